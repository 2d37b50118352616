/*
 * Shows one recipe as a list whose header holds the recipe's details, above an optional list of
 * similar recipes and comments. onCreateView reads the recipe from the arguments and calls
 * loadDetailedRecipe. With a non-zero id, that method fetches the full recipe on a background task
 * and then fills the list. With id 0, it fills the header's web view from the recipe's URL. The
 * header and its DetailedTag holder are built once and reused, and the image downloader's callback
 * later sets the header thumbnail through that tag. A full wake lock is held from onStart to
 * onStop.
 */
package com.zalronex.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalronex.android.BaseTask;
import com.zalronex.android.Constants;
import com.zalronex.android.Formatter;
import com.zalronex.android.FragmentHolderActivity;
import com.zalronex.android.R;
import com.zalronex.android.adapter.AdaptersWrapper;
import com.zalronex.android.adapter.CommentsAdapter;
import com.zalronex.android.adapter.RecipeSimilarAdapter;
import com.zalronex.android.network.RecipeClient;
import com.zalronex.android.network.RecipeClient.Recipe;
import com.zalronex.android.network.RecipeClient.RecipeDetailed;
import com.zalronex.android.util.ImageDownloader2;
import com.zalronex.android.util.ImageDownloader2.ImageDownloadListenner;

import java.util.ArrayList;
import java.util.List;

public class DetaledRecipeFragment extends Fragment
{
    /**
     * Argument key under which the Recipe to show is stored as a Serializable; onCreateView reads
     * it and the item-click handler writes it for the next fragment.
     */
    public static final String EXTRA_RECIPE = "extra_trecipe";
    private static final String T = "DetaledRecipeFragment";

    /**
     * Built lazily by getDetaildeView, so it stays null until the first fill and image callbacks
     * that arrive earlier change nothing.
     */
    private View headerDetailedView;

    /**
     * The current background fetch; it is replaced only once FINISHED, so a try-again tap during a
     * running fetch does not start a second one.
     */
    private DetailedRecipeLoader mLoader;
    public DetaledRecipeFragment(Context context)
    {
	super(context);
    }

    private Recipe mRecipe;
    private PowerManager.WakeLock wl;

    private ImageDownloader2 mImageDownloader;
    private ImageDownloadListenner mImageDownloaderListenner = new ImageDownloadListenner()
    {

	@Override
	public void onImageDownloadError(String imageUrl, Throwable e)
	{

	}

	// Looks the bitmap up in the downloader by URL and puts it in the header thumbnail, skipping
	// when the bitmap, the header or its tag is still missing.
	@Override
	public void onImageDownloaded(String imageUrl)
	{
	    Bitmap bm = mImageDownloader.getImage(imageUrl);
	    if (bm != null && headerDetailedView != null)
	    {
		DetailedTag tag = (DetailedTag) headerDetailedView
			.getTag();
		if (tag != null)
		    tag.thumbnail.setImageBitmap(bm);
	    }

	}

    };

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
	super.onCreateView(inflater, container, savedInstance);
	View content = inflater.inflate(R.layout.detailed_recipe, null);
	setContentView(content);

	ActionBar ab = getActionBar();
	ab.setTitle(getContext().getString(R.string.Recipe_title));
	
	// Recipes opened from the cookbook hide the add button; the flag defaults to false, so
	// fragments opened from the similar list show it.
	boolean isRecipeFromCoockbook =  getArguments().getBoolean("my_cookbook",false);
	if (isRecipeFromCoockbook)
	    ab.getAddRecipeButton().setVisibility(View.GONE);
	else
	    ab.getAddRecipeButton().setVisibility(View.VISIBLE);
	
	ab.getAddRecipeButton().setOnClickListener(new OnClickListener()
	{
	    
	    @Override
	    public void onClick(View v)
	    {
		// An id of 0 marks a recipe known only by its URL, which is not added.
		if(mRecipe.recipeId != 0)
		    ((FragmentHolderActivity)getFragmentHolder().getActivity()).addRecipeToCoockBook(mRecipe.recipeId);
		else
		    Log.w(T,"The ulred recipe can;t add to cookbook");
	    }
	});

	mListView = (ListView) content.findViewById(R.id.list);
	mRecipe = (Recipe) getArguments().getSerializable(EXTRA_RECIPE);

	// Must exist before loadDetailedRecipe runs, because filling the header queues the photo
	// download.
	mImageDownloader = new ImageDownloader2(mImageDownloaderListenner);

	mListView.setOnItemClickListener(mItemClickListener);

	// The error layout's try-again button reruns the same load.
	getContentManager().setOnTryAgainListenner(new OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		loadDetailedRecipe();
	    }
	});

	// Loading runs on a fresh creation and after a restore, whose arguments hold the recipe.
	loadDetailedRecipe();
	return content;
    }

    /**
     * On the first call it inflates the header and caches its child views in a DetailedTag set as
     * the header's tag; later calls reuse them and only rebind. A RecipeDetailed shows the
     * standard view with formatted fields; any other recipe hides it and loads recipeUrl into the
     * web view instead.
     */
    private View getDetaildeView(Recipe recipe)
    {
	DetailedTag tag;
	if (headerDetailedView == null)
	{
	    headerDetailedView = LayoutInflater.from(getContext()).inflate(R.layout.orig__view_det_recipe, null);
	    tag = new DetailedTag();
	    tag.rating = (RatingBar) headerDetailedView.findViewById(R.id.detViewRating);
	    tag.thumbnail = (ImageView) headerDetailedView.findViewById(R.id.detViewThumbnail);
	    tag.tvEtapes = (TextView) headerDetailedView.findViewById(R.id.detViewEtapes);
	    tag.tvIngredients = (TextView) headerDetailedView.findViewById(R.id.detViewIngredients);
	    tag.tvNumVotes = (TextView) headerDetailedView.findViewById(R.id.detViewNoteCount);
	    tag.tvTempCook = (TextView) headerDetailedView.findViewById(R.id.detViewTimeCook);
	    tag.tvTempPreparation = (TextView) headerDetailedView.findViewById(R.id.detViewTimePreg);
	    tag.tvTitle = (TextView) headerDetailedView.findViewById(R.id.detViewTitle);
	    tag.tvTypeNumPart = (TextView) headerDetailedView.findViewById(R.id.detViewTypeParts);
	    tag.tvDificite = (TextView) headerDetailedView.findViewById(R.id.detViewDificite);
	    tag.tvReducetView = (WebView) headerDetailedView.findViewById(R.id.contentReduced);

	    tag.tvReducetView.setWebViewClient(new MyWebViewClient());
	    tag.tvReducetView.setWebChromeClient(new WebChromeClient()
	    {

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
		    super.onProgressChanged(view, newProgress);
		    Log.d(T, "onProgressChanged newProgress:" + newProgress);
		    // Only a finished page swaps the progress layout, shown before loadUrl below, back for
		    // the content.
		    if (newProgress == 100)
			getContentManager().showContentLayout();
		}

	    });

	    tag.tvStandartView = headerDetailedView.findViewById(R.id.contentStandart);

	    headerDetailedView.setTag(tag);
	} else
	    tag = (DetailedTag) headerDetailedView.getTag();

	tag.tvTitle.setText(recipe.title);

	if (recipe instanceof RecipeDetailed)
	{
	    RecipeDetailed detRecipe = (RecipeDetailed) recipe;

	    tag.tvReducetView.setVisibility(View.GONE);
	    tag.tvStandartView.setVisibility(View.VISIBLE);

	    // The rating and vote count are hidden but still bound, so the values are in place if they
	    // are made visible.
	    tag.rating.setEnabled(false);
	    tag.rating.setVisibility(View.GONE);
	    tag.tvNumVotes.setVisibility(View.GONE);
	    tag.rating.setRating(detRecipe.noteAvg);

	    tag.tvEtapes.setText(Formatter.formatEtapes(getContext(), detRecipe));
	    tag.tvIngredients.setText(detRecipe.recipeIngredients.trim());
	    // The photo arrives asynchronously through mImageDownloaderListenner.
	    mImageDownloader.addToQueque(detRecipe.photoUrl);
	    tag.tvNumVotes.setText(Formatter.formatNumVotes(getContext(), detRecipe.noteCount));
	    tag.tvTempCook.setText(Formatter.formatTempCooking(getContext(), detRecipe));
	    tag.tvTempPreparation.setText(Formatter.formatTempPrep(getContext(), detRecipe));

	    tag.tvTypeNumPart.setText(Formatter.formatTypeNumPart(getContext(), detRecipe));
	    tag.tvDificite.setText(Formatter.formatDificity(getContext(), detRecipe));
	} else
	{
	    tag.tvReducetView.setVisibility(View.VISIBLE);
	    tag.tvStandartView.setVisibility(View.GONE);

	    // Placeholder text shown until the real page replaces it.
	    tag.tvReducetView.loadData("Loading...", "text/html", "utf-8");
	    tag.tvReducetView.getSettings().setJavaScriptEnabled(true);
	    tag.tvReducetView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
	    getContentManager().showProgressLayout();
	    tag.tvReducetView.loadUrl(mRecipe.recipeUrl);
	}
	return headerDetailedView;
    }

    /**
     * Tapping a row whose item is a Recipe pushes a new instance of this fragment for it; rows
     * whose items are not Recipe objects are ignored.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id)
	{
	    Object obj = listView.getItemAtPosition(position);

	    if (obj instanceof Recipe)
	    {
		Recipe recipe = (Recipe) obj;
		DetaledRecipeFragment detFragment = new DetaledRecipeFragment(getContext());

		Bundle args = new Bundle();

		// No "my_cookbook" flag is set, so the new fragment shows its add button.
		args.putSerializable(EXTRA_RECIPE, recipe);
		detFragment.setArguments(args);

		getFragmentHolder().addFragment(detFragment);
	    }
	}

    };

    /**
     * Builds the header, then the adapter: similar recipes come before comments in the wrapper,
     * null or empty lists are skipped, and with neither list the adapter is null so only the
     * header shows.
     */
    private void fillActivity(Recipe recipe)
    {
	if (recipe instanceof RecipeDetailed)
	{
	    RecipeDetailed detRecipe = (RecipeDetailed) recipe;
	    if (detRecipe != null)
	    {
		List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
		BaseAdapter tAdapter;

		// Add similar recepes
		if (detRecipe.relatedReceipes != null && detRecipe.relatedReceipes.size() > 0)
		{
		    tAdapter = new RecipeSimilarAdapter(this.getContext(), detRecipe.relatedReceipes);
		    adapters.add(tAdapter);
		}

		if (detRecipe.comments != null && detRecipe.comments.size() > 0)
		{
		    tAdapter = new CommentsAdapter(this.getContext(), detRecipe.comments);
		    adapters.add(tAdapter);
		}

		// The header is added before setAdapter, which older Android releases require for
		// addHeaderView.
		mListView.addHeaderView(getDetaildeView(detRecipe));

		if (adapters.size() > 0)
		{
		    BaseAdapter adapter = new AdaptersWrapper(adapters);
		    mListView.setAdapter(adapter);
		} else
		    mListView.setAdapter(null);
	    }
	} else
	{
	    mListView.addHeaderView(getDetaildeView(recipe));
	    mListView.setAdapter(null);
	}
    }

    /**
     * A non-zero id triggers a network fetch, and id 0 fills straight from the URL. An AsyncTask
     * that has FINISHED cannot execute again, so a new loader is made then. For example, after a
     * failed fetch a try-again tap builds and runs a fresh loader, while a tap during a RUNNING
     * fetch does nothing.
     */
    private void loadDetailedRecipe()
    {
	if (mRecipe != null)
	{
	    if (mRecipe.recipeId != 0)
	    {
		if (mLoader == null || mLoader.getStatus() == AsyncTask.Status.FINISHED)
		    mLoader = new DetailedRecipeLoader(getContext());

		if (mLoader.getStatus() != AsyncTask.Status.RUNNING)
		    mLoader.execute();
	    }else
		fillActivity(mRecipe);
	}
	else
	    Log.w(T,"Recipte is null!!!");
    }

    private ListView mListView;

    /**
     * Fetches the full recipe by id with the key and language from Constants; onPreExecute shows
     * progress, onDone shows content and fills the list, and onError shows the error layout with
     * its try-again button.
     */
    private class DetailedRecipeLoader extends BaseTask<RecipeDetailed>
    {
	public DetailedRecipeLoader(Context context)
	{
	    super(context);
	}

	@Override
	public RecipeDetailed run() throws Exception
	{
	    RecipeClient client = new RecipeClient();
	    RecipeDetailed res = client.getDetailedReceipe(mRecipe.recipeId, Constants.getKey(mContext),
		    Constants.getLanguageISO(mContext));
	    return res;
	}

	@Override
	protected void onDone(RecipeDetailed result)
	{
	    getContentManager().showContentLayout();
	    fillActivity(result);
	}

	@Override
	protected void onPreExecute()
	{
	    getContentManager().showProgressLayout();
	}

	@Override
	protected void onError(Exception e)
	{
	    getContentManager().showErrorLayout();
	}
    }

    /**
     * Acquires a new full wake lock on each start so the screen stays on while the recipe is
     * shown; onStop releases it.
     */
    @Override
    protected void onStart()
    {
	Log.i(T, "onAStart");
	PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
	wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
	wl.acquire();

	super.onStart();
    }
    
    @Override
    protected void onStop()
    {

	try
	{
	    // Any exception from release is swallowed, such as when the lock is no longer held.
	    wl.release();
	} catch (Exception e)
	{
	}
	Log.i(T, "onStop");
	super.onStop();
    }

    @Override
    protected void onDestroy()
    {
	Log.i(T, "onDestroy");
	super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
	super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
	super.onRestoreInstanceState(state);
    }

    /**
     * Holder for the header's child views, stored as the header's tag so getDetaildeView finds
     * them again without lookups.
     */
    private static class DetailedTag
    {
	TextView tvTitle;
	TextView tvTempPreparation;
	TextView tvTempCook;
	TextView tvTypeNumPart;
	TextView tvDificite;
	TextView tvEtapes;
	TextView tvIngredients;
	ImageView thumbnail;
	RatingBar rating;
	TextView tvNumVotes;
	WebView tvReducetView;
	View tvStandartView;
    }

    private class MyWebViewClient extends WebViewClient
    {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
	    return false;
	}
    }
}
