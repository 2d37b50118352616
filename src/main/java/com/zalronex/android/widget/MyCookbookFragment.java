/*
 * Shows the signed-in user's cookbook as a paged list of 15 at a time. Loading works as in the
 * latest-recipes list: loadResult chooses the offset through mIsFirstSearch, and SearchResultTask
 * fetches in the background and fills the adapter. Paging ends when the item count reaches the
 * server's totalCount. The action bar's search button pushes a cookbook search fragment. A tapped
 * recipe opens DetaledRecipeFragment marked as coming from the cookbook. If the first load needs
 * authentication, the whole stack is replaced by MyRecipeLogin.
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

import com.zalronex.android.ApplicationStore;
import com.zalronex.android.BaseTask;
import com.zalronex.android.Constants;
import com.zalronex.android.R;
import com.zalronex.android.adapter.AdapterSearchResultPending;
import com.zalronex.android.network.AutentificationNeedException;
import com.zalronex.android.network.RecipeClient;

public class MyCookbookFragment extends Fragment {

    public static final int RESULT_COUNT = 15;

    public static final String EXTRA_RECIPE_TYPE = "extra_recipe_type";

    public static final String EXTRA_QUERY = "extra_quert";

    public static final String EXTRA_SEARCH_TYPE = "extra_search_type";

    /**
     * true means a load from offset 0 with full-screen progress and error layouts. false means
     * appending a page. SearchResultTask reads it when it runs and in its callbacks.
     */
    private boolean mIsFirstSearch;

    private ListView list;

    private View noResultView;

    private SearchResultTask mSearchTask;

    private AdapterSearchResultPending mAdapter;

    private AdapterSearchResultPending.ProcessLoaderListener mProgressLoader = new AdapterSearchResultPending.ProcessLoaderListener() {

        @Override
        public void onLoadTask() {
            // The adapter calls this when it needs more rows, so loading continues from the
            // current item count.
            loadResult(false);
        }
    };

    private RecipeClient.RecipeType recipeType;

    private boolean searchInMonCarnet;

    private ApplicationStore store;

    public MyCookbookFragment(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);

        View result = inflater.inflate(R.layout.activity_search_result_layout, null);
        setContentView(result);

        initializeMonCarnet();
        store = new ApplicationStore(getContext());

        list = (ListView) result.findViewById(R.id.listResult);
        noResultView = findViewById(R.id.noResultView);
        mAdapter = new AdapterSearchResultPending(getContext(), mProgressLoader);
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
                    args.putSerializable("extra_trecipe", r);
                    // Extra flag that tells DetaledRecipeFragment the recipe was opened from the
                    // cookbook list.
                    args.putBoolean("my_cookbook", true);
                    rec.setArguments(args);
                    host.addFragment(rec);
                }

            }

        });

        getContentManager().setOnTryAgainListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResult(true);
            }
        });

        loadResult(true);
        return result;
    }

    /**
     * Sets the title and makes the action bar's search button visible. The button pushes a
     * cookbook search onto the holder above this list.
     */
    private void initializeMonCarnet() {
        ActionBar ab = getActionBar();
        ab.setTitle(getContext().getString(R.string.RecipeBook_title));
        ab.getmSearchButton().setVisibility(View.VISIBLE);
        ab.getmSearchButton().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FragmentHolder host = getFragmentHolder();
                        Fragment rec = SearchFragment.createMonCarnetSearchFragment(getContext());
                        host.addFragment(rec);
                    }
                });
    }

    private void loadResult(boolean isFirstSearch) {

        mIsFirstSearch = isFirstSearch;
        // Only one load runs at a time. A request made while a task is RUNNING starts no new task,
        // although it still changes mIsFirstSearch.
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
            Context context = MyCookbookFragment.this.getContext();
            // Example: after the first page of 15, the next request starts at 15.
            int start = mIsFirstSearch ? 0 : mAdapter.getItemCount();

            return client.getSearchRsultInMoncarnet(Constants.getKey(context), Constants.getLanguageISO(context),
                    start, RESULT_COUNT);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mIsFirstSearch) {
                getContentManager().showProgressLayout();
            }
        }

        @Override
        protected void onDone(RecipeClient.SearchResult result) {
            super.onDone(result);
            getContentManager().showContentLayout();

            // A totalCount of zero shows the no-result view on any page, and nothing is added to
            // the adapter.
            if (result.totalCount == 0) {
                showHideNoResult(true);
            } else {
                showHideNoResult(false);
                mAdapter.setProgressEnabled(true);
                mAdapter.onDoneProcess(result.recipes);

                // all results are loaded
                if (mAdapter.getItemCount() >= result.totalCount) {
                    mAdapter.onFinishProcess();
                }

            }
        }

        @Override
        protected void onError(Exception e) {
            if (mIsFirstSearch) {
                if (e instanceof AutentificationNeedException) {
                    // setMainFragment clears the whole stack, so the login page becomes the only
                    // fragment and not a page on top of this list.
                    getFragmentHolder().setMainFragment(new MyRecipeLogin(MyCookbookFragment.this.getContext()));
                } else {
                    getContentManager().showErrorLayout();
                }
            } else {
                // Errors on later pages go to the adapter, and the rows already loaded stay
                // visible.
                mAdapter.onError(e);
            }

        }
    }

}
