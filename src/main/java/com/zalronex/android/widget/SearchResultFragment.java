/*
 * Runs paged searches and shows the results in a list that loads more on demand. The arguments
 * from SearchFragment fix the query, search type, recipe type and cookbook flag. loadResult(true)
 * starts at index 0, while the adapter's ProcessLoaderListener calls loadResult(false) to fetch
 * the next RESULT_COUNT items from the adapter's current count. mIsFirstSearch is shared with
 * SearchResultTask and decides whether progress and errors use the full-screen content manager or
 * the adapter. Once the loaded count reaches totalCount, the adapter is told that loading has
 * finished.
 */
package com.zalronex.android.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zalronex.android.ApplicationStore;
import com.zalronex.android.BaseTask;
import com.zalronex.android.Constants;
import com.zalronex.android.R;
import com.zalronex.android.adapter.AdapterSearchResultPending;
import com.zalronex.android.adapter.AdapterSearchResultPending.ProcessLoaderListener;
import com.zalronex.android.network.RecipeClient;
import com.zalronex.android.network.RecipeClient.Recipe;
import com.zalronex.android.network.RecipeClient.RecipeType;
import com.zalronex.android.network.RecipeClient.SearchResult;

/**
 * Showing result of the search
 */
public class SearchResultFragment extends Fragment {

	public static final String EXTRA_QUERY = "extra_quert";
	public static final String EXTRA_SEARCH_TYPE = "extra_search_type";
	public static final String EXTRA_RECIPE_TYPE = "extra_recipe_type";
	
	
    /**
     * Page size per request; for example, after two pages the adapter holds 30 items, so the next
     * request starts at 30.
     */
    public static final int RESULT_COUNT = 15;

	private ListView list;
	private AdapterSearchResultPending mAdapter;
	private String mQuery;
	private String mSearchType;
	private RecipeType recipeType;
	private View noResultView;
	private SearchResultTask mSearchTask;
	/**
	 * Written by loadResult and read by the task on its worker thread and in its callbacks; a call
	 * made while a task runs still overwrites it.
	 */
	private boolean mIsFirstSearch;
	private boolean searchInMonCarnet;
    private ApplicationStore store;

	// Loads the next page of results when the adapter asks for more
	private ProcessLoaderListener mProgressLoader = new ProcessLoaderListener() {

		@Override
		public void onLoadTask() {
			loadResult(false);
		}
	};

	public SearchResultFragment(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		super.onCreateView(inflater, container, savedInstance);

		View result = inflater.inflate(R.layout.activity_search_result_layout,
				null);
		setContentView(result);
		getActionBar().setTitle(getContext().getString(R.string.SearchResult_title));

        store = new ApplicationStore(getContext());
		list = (ListView) result.findViewById(R.id.listResult);
		noResultView = findViewById(R.id.noResultView);

		// Arguments are required here; without them getArguments() returns null and these reads
		// throw.
		mQuery = getArguments().getString(EXTRA_QUERY);
		mSearchType = getArguments().getString(EXTRA_SEARCH_TYPE);
		// Null if the caller put no recipe type.
		recipeType = (RecipeType) getArguments().get(EXTRA_RECIPE_TYPE);
		searchInMonCarnet = getArguments().getBoolean("moncarnet");

		mAdapter = new AdapterSearchResultPending(getContext(), mProgressLoader);
		// The progress footer stays off until onDone enables it for a non-empty result.
		mAdapter.setProgressEnabled(false);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Object item = parent.getItemAtPosition(position);
				// Null items are ignored; any other item must be a Recipe, or the cast throws.
				if (item != null) {
					Recipe recipe = (Recipe) item;
					Log.d("SearchResultFragment",
							"the selected fragment is: " + recipe.toString());
					FragmentHolder host = getFragmentHolder();
					DetaledRecipeFragment rec = 
							new DetaledRecipeFragment(getContext());
					Bundle args = new Bundle();
					args.putSerializable("extra_trecipe",
							recipe);
					rec.setArguments(args);
					host.addFragment(rec);
				}
				
			}
		});

		// Retry restarts from index 0 with the full-screen progress layout.
		getContentManager().setOnTryAgainListenner(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadResult(true);
			}
		});

		loadResult(true);

		return result;
	}

	/**
	 * Do a query
	 * 
	 * @param isFirstSearch
	 */
	private void loadResult(boolean isFirstSearch) {
		mIsFirstSearch = isFirstSearch;
		// A task starts only when none exists or the last one is not RUNNING; a request made
		// during a run is dropped, although mIsFirstSearch has already changed.
		if (mSearchTask == null
				|| mSearchTask.getStatus() != AsyncTask.Status.RUNNING) {
			mSearchTask = new SearchResultTask(getContext());
			mSearchTask.execute();
		}
	}

	/**
	 * Showing and Hiding no result view
	 * 
	 * @param value
	 */
	private void showHideNoResult(boolean value) {
		// The no-result view and the list are always shown one at a time.
		noResultView.setVisibility(value ? View.VISIBLE : View.GONE);
		list.setVisibility(value ? View.GONE : View.VISIBLE);
	}
	
	
	/**
	 * Helper class for making search result
	 */
	class SearchResultTask extends BaseTask<RecipeClient.SearchResult> {

		public SearchResultTask(Context context) {
			super(context);
		}

		@Override
		public SearchResult run() throws Exception {
			RecipeClient client = new RecipeClient();
			Context context = SearchResultFragment.this.getContext();
			int startIndex;
			// For example, a first search asks from 0, and with 15 items loaded a follow-up asks
			// from 15 for 15 more.
			if (mIsFirstSearch) {
				startIndex = 0;
			} else {
				startIndex = mAdapter.getItemCount();
			}
            // Stays null outside cookbook mode, so the search is not tied to a member.
            String memberId = null;
            
            if(searchInMonCarnet){
                memberId = store.getMemberId();
            }
            
			RecipeClient.SearchResult result = client.getSearchResult(
					Constants.getKey(context),
					Constants.getLanguageISO(context), mQuery, mSearchType,
					recipeType, memberId,
					startIndex, RESULT_COUNT);

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Later pages keep the list visible and rely on the adapter's own progress row.
			if (mIsFirstSearch) {
				getContentManager().showProgressLayout();
			}
		}

		@Override
		protected void onDone(SearchResult result) {
			super.onDone(result);
			getContentManager().showContentLayout();

			// A total of zero swaps the list for the no-result view.
			if (result.totalCount == 0) {
				showHideNoResult(true);
			} else {
				showHideNoResult(false);
				mAdapter.setProgressEnabled(true);
				mAdapter.onDoneProcess(result.recipes);

				// For example, with totalCount 40 the pages bring the count to 15, 30, then 40,
				// and only at 40 is loading finished.
				if (mAdapter.getItemCount() >= result.totalCount) {
					mAdapter.onFinishProcess();
				}

			}
		}

		@Override
		protected void onError(Exception e) {
			super.onError(e);

			// A failed first search shows the full error layout with retry; a failed later page is
			// reported to the adapter instead.
			if (mIsFirstSearch) {
				getContentManager().showErrorLayout();
			} else {
				mAdapter.onError(e);

			}
		}
	}
	
}
