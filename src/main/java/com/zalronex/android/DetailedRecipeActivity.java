/*
 * Shows one recipe as a list: a header built from the recipe, followed by related recipes and
 * comments. onCreate takes the recipe from the intent. A recipe with id 0 is shown as passed, and
 * any other id starts DetailedRecipeLoader, which fetches a RecipeDetailed by recipeId and hands
 * it to fillActivity. The header is inflated once, and its child views are cached in a
 * DetailedTag. The image download callback reads that tag later to set the thumbnail. Tapping a
 * related recipe pushes a new instance of this screen onto the parent's stack.
 */
package com.zalronex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalronex.android.BaseTaskOld.ProgressListener;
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

public class DetailedRecipeActivity extends HostedActivity {

	/**
	 * Holds the header's child views, found once with findViewById and stored as the header's tag,
	 * so later fills and the image callback reuse them without searching again.
	 */
	private static class DetailedTag {
		RatingBar rating;
		TextView tvNumVotes;
		TextView tvTitle;
		TextView tvIngredients;
		TextView tvEtapes;
		TextView tvTypeNumPart;
		TextView tvDificite;
		TextView tvTempCook;
		TextView tvTempPreparation;
		ImageView thumbnail;
		WebView tvReducetView;
		View tvStandartView;
	}

	public static final String T = "Zalronex_DetailedRecipeActivity";
	public static final String EXTRA_RECIPE = "extra_recipe";
	public static final String EXTRA_RECIPE_ID = "extra_recipe_id";
	
	private ImageDownloader2 mImageDownloader;

	/**
	 * Handed to the loader, so that the load shows and hides the progress dialog that
	 * HostedActivity manages.
	 */
	private ProgressListener mProgressListener = new ProgressListener() {
		public void onShowProgress() {
			DetailedRecipeActivity.this.showProgressDialog();
		};

		public void onHideProgress() {
			DetailedRecipeActivity.this.hideProgressDialog();
		};
	};

	private DetailedRecipeLoader mLoader;
	// Needed for adapter
	private ListView mListView;

	/**
	 * The recipe from the intent. The web view branch of getDetaildeView always loads this
	 * recipe's recipeUrl, whatever recipe it is given.
	 */
	private Recipe mRecipe;

	/**
	 * Null until the first getDetaildeView call, then reused for every later fill. The image
	 * callback checks it for null.
	 */
	private View headerDetailedView;

	private long recipeId;

	/**
	 * Download errors are ignored, so on failure the thumbnail is left unchanged.
	 */
	private ImageDownloadListenner mImageDownloaderListenner = new ImageDownloadListenner() {

		public void onImageDownloadError(String imageUrl, Throwable e) {
		}

		// Any reported URL is put into the single thumbnail. The only image queued in this class
		// is the detailed recipe's photo from getDetaildeView.
		public void onImageDownloaded(String imageUrl) {
			Bitmap bm = mImageDownloader.getImage(imageUrl);
			if (bm == null) {
				return;
			}
			if (headerDetailedView == null) {
				return;
			}
			DetailedTag tag = (DetailedTag) headerDetailedView.getTag();
			if (tag == null) {
				return;
			}
			tag.thumbnail.setImageBitmap(bm);
		}
	};

	/**
	 * Only Recipe rows open a new screen. Header and comment rows do nothing. The new screen gets
	 * the recipe and its id, and the parent's stack starts it.
	 */
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object obj = parent.getItemAtPosition(position);
			if (obj instanceof Recipe) {
				Recipe recipe = (Recipe) obj;
				Intent intent = new Intent(getParent(),
						DetailedRecipeActivity.class);
				// The id extra is set explicitly here, while startActivity and createIntent leave
				// it out and rely on onCreate's fallback to the recipe's own id.
				intent.putExtra(DetailedRecipeActivity.EXTRA_RECIPE_ID,
						recipe.recipeId);
				intent.putExtra(EXTRA_RECIPE, recipe);
				startStackedActivity(intent);
			}
		};

	};

	/**
	 * Starts the screen as a standalone activity rather than through the parent stack. Only the
	 * recipe is passed, so recipeId comes from the recipe itself.
	 */
	public static void startActivity(Activity starter, Recipe recipe) {
		Intent intent = new Intent(starter, DetailedRecipeActivity.class);
		intent.putExtra(EXTRA_RECIPE, recipe);
		starter.startActivity(intent);
	}

	/**
	 * Builds the same intent as startActivity but leaves the launch to the caller.
	 */
	public static Intent createIntent(Activity starter, Recipe recipe) {
		Intent intent = new Intent(starter, DetailedRecipeActivity.class);
		intent.putExtra(EXTRA_RECIPE, recipe);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_recipe);
		Log.v(T, "onCreate");
		mListView = (ListView) findViewById(R.id.list);
		mRecipe = (Recipe) getIntent().getSerializableExtra(EXTRA_RECIPE);
		// Defaults to mRecipe's id when the extra is absent. The loader requests this id.
		recipeId = getIntent().getLongExtra(EXTRA_RECIPE_ID, mRecipe != null ? mRecipe.recipeId : 0L);
		// The downloader reports back through mImageDownloaderListenner, which puts the bitmap
		// into the header's thumbnail.
		mImageDownloader = new ImageDownloader2(mImageDownloaderListenner);
		mListView.setOnItemClickListener(mItemClickListener);
		// Without a recipe the screen stays empty apart from the error log. A recipe with id 0 is
		// shown without a network request. Any other id goes through the loader, whose result is
		// shown instead.
		if (mRecipe != null) {
			if (mRecipe.recipeId == 0) {
				fillActivity(mRecipe);
			} else {
				loadDetailedRecipe();
			}
		} else {
			Log.e(T, " error, no provided recipe!!!");
		}
	}

	/**
	 * Returns the single header view, filled for the given recipe. A RecipeDetailed shows the
	 * native layout with its text fields and queues its photo. Any other recipe, including null,
	 * hides that layout and shows the WebView instead.
	 */
	private View getDetaildeView(Recipe recipe) {
		DetailedTag tag;
		if (headerDetailedView == null) {
			headerDetailedView = LayoutInflater.from(this).inflate(
					R.layout.view_det_recipe, null);
			tag = new DetailedTag();
			tag.rating = (RatingBar) headerDetailedView
					.findViewById(R.id.detViewRating);
			tag.thumbnail = (ImageView) headerDetailedView
					.findViewById(R.id.detViewThumbnail);
			tag.tvEtapes = (TextView) headerDetailedView
					.findViewById(R.id.detViewEtapes);
			tag.tvIngredients = (TextView) headerDetailedView
					.findViewById(R.id.detViewIngredients);
			tag.tvNumVotes = (TextView) headerDetailedView
					.findViewById(R.id.detViewNoteCount);
			tag.tvTempCook = (TextView) headerDetailedView
					.findViewById(R.id.detViewTimeCook);
			tag.tvTempPreparation = (TextView) headerDetailedView
					.findViewById(R.id.detViewTimePreg);
			tag.tvTitle = (TextView) headerDetailedView
					.findViewById(R.id.detViewTitle);
			tag.tvTypeNumPart = (TextView) headerDetailedView
					.findViewById(R.id.detViewTypeParts);
			tag.tvDificite = (TextView) headerDetailedView
					.findViewById(R.id.detViewDificite);
			tag.tvReducetView = (WebView) headerDetailedView
					.findViewById(R.id.contentReduced);
			tag.tvStandartView = headerDetailedView
					.findViewById(R.id.contentStandart);
			headerDetailedView.setTag(tag);
		} else {
			tag = (DetailedTag) headerDetailedView.getTag();
		}
		if (recipe instanceof RecipeDetailed) {
			RecipeDetailed detRecipe = (RecipeDetailed) recipe;
			tag.tvReducetView.setVisibility(View.GONE);
			tag.tvStandartView.setVisibility(View.VISIBLE);

			// The rating bar and vote count are hidden and the bar disabled, but both still
			// receive values below.
			tag.rating.setEnabled(false);
			tag.rating.setVisibility(View.GONE);
			tag.tvNumVotes.setVisibility(View.GONE);

			tag.rating.setRating(detRecipe.noteAvg);
			tag.tvEtapes.setText(Formatter.formatEtapes(this, detRecipe));
			// trim strips leading and trailing whitespace. A null recipeIngredients would throw a
			// NullPointerException here.
			tag.tvIngredients.setText(detRecipe.recipeIngredients.trim());
			// The thumbnail is not set here. It arrives later through onImageDownloaded, once the
			// photo has been fetched.
			mImageDownloader.addToQueque(detRecipe.photoUrl);
			tag.tvNumVotes.setText(Formatter.formatNumVotes(this,
					detRecipe.noteCount));
			tag.tvTempCook.setText(Formatter.formatTempCooking(this, detRecipe));
			tag.tvTempPreparation.setText(Formatter.formatTempPrep(this,
					detRecipe));
			tag.tvTitle.setText(detRecipe.title);
			tag.tvTypeNumPart.setText(Formatter
					.formatTypeNumPart(this, detRecipe));
			tag.tvDificite.setText(Formatter.formatDificity(this, detRecipe));
		} else {
			tag.tvReducetView.setVisibility(View.VISIBLE);
			tag.tvStandartView.setVisibility(View.GONE);
			tag.tvReducetView.loadUrl(mRecipe.recipeUrl);
		}
		return headerDetailedView;
	}

	/**
	 * Related recipes come first, then comments, each only when its list is non-empty, combined in
	 * one AdaptersWrapper under the header. Example: 3 related recipes and no comments give one
	 * adapter, and neither list gives a null adapter, so only the header shows. Called from
	 * onCreate for id-0 recipes and from the loader's onDone.
	 */
	private void fillActivity(Recipe recipe) {
		if (recipe instanceof RecipeDetailed) {
			RecipeDetailed detRecipe = (RecipeDetailed) recipe;
			if (detRecipe != null) {
				List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
				if (detRecipe.relatedReceipes != null
						&& detRecipe.relatedReceipes.size() > 0) {
					RecipeSimilarAdapter tAdapter = new RecipeSimilarAdapter(
							this, detRecipe.relatedReceipes);
					adapters.add(tAdapter);
				}

				if (detRecipe.comments != null && detRecipe.comments.size() > 0) {
					CommentsAdapter tAdapter = new CommentsAdapter(this,
							detRecipe.comments);
					adapters.add(tAdapter);
				}
				// The header is added before setAdapter, because older ListView versions reject
				// addHeaderView once an adapter is set.
				mListView.addHeaderView(getDetaildeView(detRecipe));
				if (adapters.size() > 0) {
					AdaptersWrapper adapter = new AdaptersWrapper(adapters);

					mListView.setAdapter(adapter);
				} else {
					mListView.setAdapter(null);
				}
			}
		} else {
			// A plain Recipe or a null result shows only the header, in its web page form.
			mListView.addHeaderView(getDetaildeView(recipe));
			mListView.setAdapter(null);
		}

	}

	/**
	 * Keeps a single loader and does not call execute again while that loader is running.
	 */
	private void loadDetailedRecipe() {
		if (mLoader == null) {
			mLoader = new DetailedRecipeLoader(this, mProgressListener);
		}
		if (mLoader.getStatus() != AsyncTask.Status.RUNNING) {
			mLoader.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(T, "onDestroy");
	}

	/**
	 * run requests the detailed recipe for recipeId, with the key and language read from Constants
	 * for this context. onDone passes the result to fillActivity.
	 */
	private class DetailedRecipeLoader extends
			BaseTaskOld<RecipeDetailed> {

		public DetailedRecipeLoader(Context context,
				ProgressListener progressListener) {
			super(context, progressListener);
		}

		@Override
		public RecipeDetailed run() throws Exception {
			RecipeClient client = new RecipeClient();
			RecipeDetailed res = client.getDetailedReceipe(recipeId,
					Constants.getKey(mContext),
					Constants.getLanguageISO(mContext));
			return res;
		}

		protected void onDone(RecipeDetailed result) {
			fillActivity(result);
		};
	}

}
