/*
 * Shows the latest recipes as a paged list of 15 at a time. onCreateView builds the list and
 * starts the first load. When the adapter asks for more, its listener calls loadResult(false).
 * SearchResultTask fetches a page in the background from the offset that loadResult selected
 * through mIsFirstSearch, then updates the list or the content manager's progress, error and
 * no-result views. Tapping a recipe pushes a DetaledRecipeFragment onto the holder.
 */
package com.zalronex.android.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalronex.android.BaseTask;
import com.zalronex.android.Constants;
import com.zalronex.android.R;
import com.zalronex.android.adapter.AdapterSearchResultPending;
import com.zalronex.android.network.RecipeClient;

public class LastsReceipesFragment extends Fragment {

    public static final int RESULT_COUNT = 15;

    /**
     * Shared between loadResult and SearchResultTask. true means a load from offset 0 with
     * full-screen progress and error layouts. false means appending a page through the adapter.
     */
    private boolean mIsFirstSearch;

    private ListView list;

    private View noResultView;

    private SearchResultTask mSearchTask;

    private AdapterSearchResultPending mAdapter;

    private AdapterSearchResultPending.ProcessLoaderListener mProgressLoader = new AdapterSearchResultPending.ProcessLoaderListener() {

        @Override
        public void onLoadTask() {
            // The adapter calls this when it needs the next page, so the load appends from the
            // current item count.
            loadResult(false);
        }
    };

    public LastsReceipesFragment(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);

        // Inflated with no parent and added to this fragment, so findViewById on the fragment can
        // also find views inside it.
        View result = inflater.inflate(R.layout.activity_search_result_layout, null);
        setContentView(result);

        getActionBar().setTitle(getContext().getString(R.string.SearchResult_title));

        list = (ListView) result.findViewById(R.id.listResult);
        noResultView = findViewById(R.id.noResultView);
        mAdapter = new AdapterSearchResultPending(getContext(), mProgressLoader);
        // No loading row is shown until the first page has arrived. onDone enables it.
        mAdapter.setProgressEnabled(false);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                Object item = listView.getItemAtPosition(position);
                if (item != null) {
                    RecipeClient.Recipe r = (RecipeClient.Recipe) item;
                    FragmentHolder host = getFragmentHolder();
                    DetaledRecipeFragment rec = new DetaledRecipeFragment(getContext());
                    Bundle args = new Bundle();
                    // DetaledRecipeFragment reads the tapped recipe from its arguments under this
                    // key.
                    args.putSerializable("extra_trecipe", r);
                    rec.setArguments(args);
                    host.addFragment(rec);
                }

            }

        });

        // The retry button on the error layout restarts from the first page.
        getContentManager().setOnTryAgainListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResult(true);
            }
        });

        // Set after the list setup, so it replaces the search-result title set earlier.
        String title = getContext().getString(R.string.Home_last_recipes);
        getActionBar().setTitle(title);

        loadResult(true);
        return result;
    }

    /**
     * The flag is written before the running check, and the task reads it when it runs and in its
     * callbacks. A new task starts only when none exists or the previous one is not RUNNING, so
     * pages don't load in parallel.
     */
    private void loadResult(boolean isFirstSearch) {

        mIsFirstSearch = isFirstSearch;
        if (mSearchTask == null || mSearchTask.getStatus() != AsyncTask.Status.RUNNING) {
            mSearchTask = new SearchResultTask(getContext());
            mSearchTask.execute();
        }
    }

    private void showHideNoResult(boolean value) {
        noResultView.setVisibility(value ? View.VISIBLE : View.GONE);
        list.setVisibility(value ? View.GONE : View.VISIBLE);
    }

    class SearchResultTask extends BaseTask<RecipeClient.SearchResult> {

        public SearchResultTask(Context context) {
            super(context);
        }

        @Override
        public RecipeClient.SearchResult run() throws Exception {
            RecipeClient client = new RecipeClient();
            Context context = LastsReceipesFragment.this.getContext();
            // Offset paging. Example: after a first page of 15 items, the next request asks for 15
            // starting at 15.
            int start = mIsFirstSearch ? 0 : mAdapter.getItemCount();
            RecipeClient.SearchResult result = client.getLatestRecipes(Constants.getKey(context), Constants.getLanguageISO(context), start,
                    RESULT_COUNT);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mIsFirstSearch) {
                // Only the first load replaces the content with a progress layout. Later pages
                // leave the list in place.
                getContentManager().showProgressLayout();
            }
        }

        @Override
        protected void onDone(RecipeClient.SearchResult result) {
            super.onDone(result);
            getContentManager().showContentLayout();

            // An empty first reply switches to the no-result view; an empty later page ends paging.
            if (mIsFirstSearch && (result.recipes == null || result.recipes.size() == 0)) {
                showHideNoResult(true);
            } else {
                showHideNoResult(false);
                mAdapter.setProgressEnabled(true);
                if (result.recipes != null && result.recipes.size() != 0) {
                    mAdapter.onDoneProcess(result.recipes);
                } else {
                    mAdapter.onFinishProcess();
                }
            }
        }

        @Override
        protected void onError(Exception e) {
            super.onError(e);
            // A failed first load shows the error layout with its retry button. A failed later
            // page is passed to the adapter, and the items already shown stay.
            if (mIsFirstSearch) {
                getContentManager().showErrorLayout();
            } else {
                mAdapter.onError(e);
            }
        }
    }
}
