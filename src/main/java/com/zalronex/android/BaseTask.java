/*
 * Runs a subclass's run() on a background thread and hands the outcome back on the UI thread to
 * either onDone or onError. doInBackground catches any exception and stores it together with a
 * failed flag, and onPostExecute then reads that flag to choose the callback. Subclasses therefore
 * only implement run and override the two callbacks, without any try/catch of their own.
 */
package com.zalronex.android;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalronex.android.util.ExceptionUtil;

public abstract class BaseTask<Rsult> extends AsyncTask<Void, Void, Rsult>{

	private Exception ex;
	private boolean failed;
	protected Context mContext;
	
	private static final String T = "Zalronex_BaseTask";
	
	public BaseTask(Context context){
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {}
	
    @Override
    protected void onPostExecute(Rsult result) {
		if(failed){
			onError(ex);
		}else{
			onDone(result);
		}
    }
    
    @Override
	protected Rsult doInBackground(Void... params) {
    	// Both flags are reset at the start of each background run.
    	ex = null;
    	failed = false;
    	Rsult result = null;
	    try {
	    	result = run();
		} catch (Exception e) {
			failed = true;
			ex = e;
		}
		// On failure this is null, and onPostExecute calls onError instead of onDone.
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
    	// Unknown-host and socket errors get the check-connection alert; every other exception
    	// gets the unknown-error alert, and all of them are logged.
    	if(ExceptionUtil.isUnknownHostException(e) || ExceptionUtil.isSocketException(e)){
    		Formatter.showAlert(mContext, R.string.General_check_internet_connection);
    	}else{
    		Formatter.showAlert(mContext, R.string.General_unknown_error);
    	}
    	Log.e(T,"error ",e);
    }
}
