package com.zalronex.android;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalronex.android.util.ExceptionUtil;

/**
 * Base task to handle stadart interactions, progress dialog, error messages
 *
 */
public abstract class BaseTaskOld<Rsult> extends AsyncTask<Void, Void, Rsult>{

	/**
	 * onShowProgress is called before run and onHideProgress after it, on both success and
	 * failure.
	 */
	public static interface ProgressListener{
		public void onShowProgress();
		public void onHideProgress();
	}
	
	private Exception ex;
	private boolean failed;
	protected Context mContext;
	private ProgressListener mProgressListener;
	
	private static final String T = "Zalronex_BaseTask";
	
	/**
	 * create task
	 * @param context context
	 * @param progressListener progress listener, can be null. Show and hide methods will be called on it.
	 */
	public BaseTaskOld(Context context,ProgressListener progressListener){
		mContext = context;
		mProgressListener = progressListener;
	}
	
    @Override
    protected void onPostExecute(Rsult result) {
    	// The progress is hidden first, so it is gone before onDone or onError change views or
    	// show an alert.
    	if(mProgressListener!=null){
        	mProgressListener.onHideProgress();
    	}
    	
		if(failed){
			onError(ex);
		}else{
			onDone(result);
		}
    }
    
    @Override
    protected void onPreExecute() {
    	if(mProgressListener!=null){
        	mProgressListener.onShowProgress();
    	}
    }
    
    @Override
	protected Rsult doInBackground(Void... params) {
    	ex = null;
    	failed = false;
    	Rsult result = null;
	    // Any Exception from run is kept here and reported on the UI thread, never thrown out of
	    // the task.
	    try {
	    	result = run();
		} catch (Exception e) {
			failed = true;
			ex = e;
		}
		return result;
	}
    
    public boolean isSuccessfull(){
    	return !failed;
    }
    
    public abstract Rsult run() throws Exception; 
    
    /**
     * override to do stuff after success
     */
    protected void onDone(Rsult result) {}
    /**
     * override to handle exception, default shows a no internet connection or an unknown error message
     */
    protected void onError(Exception e) {
    	// Unknown-host and socket failures get a connectivity message and anything else a generic
    	// one; both are logged.
    	if(ExceptionUtil.isUnknownHostException(e) || ExceptionUtil.isSocketException(e)){
    		Formatter.showAlert(mContext, "Please check your internet connection");
    	}else{
    		Formatter.showAlert(mContext, "Unknown error");
    	}
    	Log.e(T,"error ",e);
    }
}
