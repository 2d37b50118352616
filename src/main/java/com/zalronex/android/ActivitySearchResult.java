/*
 * Shows paged recipe search results for a query and search type taken from the launching intent,
 * fetching RESULT_COUNT items per request. The first page is loaded from onCreate behind a
 * progress dialog. Later pages are requested by the adapter through the loader listener, which
 * clears mIsFirstSearch so no dialog appears and the next request starts at the adapter's current
 * item count. Each SearchResultTask shares the activity's query, adapter and first-search flag.
 * Its result either shows the no-result view, or appends recipes and tells the adapter once the
 * reported total has been reached.
 */
package com.zalronex.android;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalronex.android.adapter.AdapterSearchResultPending;
import com.zalronex.android.network.RecipeClient;

public class ActivitySearchResult extends HostedActivity{
	public static final String EXTRA_SEARCH_TYPE = "extra_search_type";
	public static final String EXTRA_QUERY = "extra_quert";
	/**
	 * Page size sent with every search request.
	 */
	public static final int RESULT_COUNT = 15;
	
	private ListView list;
	private String mSearchType;
	private String mQuery;
	private AdapterSearchResultPending mAdapter;
	private SearchResultTask mSearchTask;
	private View noResultView;
	/**
	 * True only while the first page is loading; it decides the start offset, whether the progress
	 * dialog shows, and whether errors are passed to the adapter.
	 */
	private boolean mIsFirstSearch;
	private BaseTaskOld.ProgressListener mProgressListener = new BaseTaskOld.ProgressListener() {
		
		@Override
		public void onShowProgress() {
			if(mIsFirstSearch)
				showProgressDialog();
		}
		
		@Override
		public void onHideProgress() {
			if(mIsFirstSearch)
				hideProgressDialog();
		}
	};
	
	private AdapterSearchResultPending.ProcessLoaderListener mProgressLoader = new AdapterSearchResultPending.ProcessLoaderListener() {
		
		@Override
		public void onLoadTask() {
			// Called by the adapter when it wants another page. A new task is built each time
			// because an AsyncTask can execute only once, and the request is dropped while a task
			// is still running. The new task gets no progress listener, so later pages load
			// without a dialog.
			mIsFirstSearch = false;
			if(mSearchTask != null)
				if(mSearchTask.getStatus() != AsyncTask.Status.RUNNING){
					mSearchTask = new SearchResultTask(ActivitySearchResult.this,null);
					mSearchTask.execute();
				}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search_result_layout);
		list = (ListView) findViewById(R.id.listResult);
		noResultView = findViewById(R.id.noResultView);
		mQuery = getIntent().getStringExtra(EXTRA_QUERY);
		mSearchType = getIntent().getStringExtra(EXTRA_SEARCH_TYPE);
		
		mAdapter = new AdapterSearchResultPending(this,mProgressLoader);
		// The progress row stays off until a first page has arrived, and onDone turns it on.
		mAdapter.setProgressEnabled(false);
		list.setAdapter(mAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				// Only non-null items are cast to recipes and opened in a stacked detail screen.
				if(object!=null){
					RecipeClient.Recipe r = (RecipeClient.Recipe)object;
					Intent intent = DetailedRecipeActivity.createIntent(getParent(),r);
					
					startStackedActivity(intent);
				}
			}
		});
		loadFirstResult();
	}
	
	private void loadFirstResult(){
		mIsFirstSearch = true;
		
		// A task is created here only if none exists yet. It gets the progress listener so the
		// first load shows the dialog, and execute is skipped while a task is running.
		if(mSearchTask==null){
			mSearchTask = new SearchResultTask(this,mProgressListener);
		}
		
		if(mSearchTask.getStatus() != AsyncTask.Status.RUNNING){
			mSearchTask.execute();
		}
	}
	
  /**
   * Passing true swaps the list for the no-result view; false does the reverse.
   */
  private void showHideNoResult(boolean value){
    noResultView.setVisibility(value ? View.VISIBLE : View.GONE);
    list.setVisibility(value ? View.GONE : View.VISIBLE);
  }
	
	class SearchResultTask extends BaseTaskOld<RecipeClient.SearchResult>{
		
		public SearchResultTask(Context context,
				BaseTaskOld.ProgressListener progressListener) {
			super(context,progressListener);
		}

		@Override
		public RecipeClient.SearchResult run() throws Exception {
			RecipeClient client = new RecipeClient();
			// A further page starts after the items already loaded.
			int start = mIsFirstSearch ? 0 : mAdapter.getItemCount();
			return client.getSearchResult(Constants.getKey(mContext), 
					Constants.getLanguageISO(mContext),
					mQuery, mSearchType, RecipeClient.RecipeType.Autre, null, start, RESULT_COUNT);
		}
	    
	    @Override
	    protected void onDone(RecipeClient.SearchResult result) {
	    	super.onDone(result);
	    	
	    	if(result.totalCount==0){
			showHideNoResult(true);
	    	}else{
			showHideNoResult(false);
	    		mAdapter.setProgressEnabled(true);
	    		mAdapter.onDoneProcess(result.recipes);
	    		
		    	// Example: totalCount 40 with pages of 15 leaves the adapter at 15, then 30, then
		    	// 40 items after a last page of 10; at 40 >= 40 onFinishProcess stops further
		    	// loading.
		    	if(mAdapter.getItemCount() >= result.totalCount){
		    		mAdapter.onFinishProcess();
		    	}
	    	}
	    }
	    
	    @Override
	    protected void onError(Exception e) {
	    	super.onError(e);
	    	
	    	// Errors on later pages only get the default alert from super; on the first page the
	    	// adapter also receives the exception.
	    	if(mIsFirstSearch){
	    		mAdapter.onError(e);
	    	}
	    }
	}
}
