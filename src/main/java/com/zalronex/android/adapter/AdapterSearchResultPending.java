/*
 * Backs a paged recipe list with rows for loaded recipes plus, while paging goes on, one last row
 * that shows progress and triggers the next load. The owner answers onLoadTask by fetching a page
 * and calling onDoneProcess, onFinishProcess or onError, each of which clears the loading flag and
 * refreshes the list. mLoading, mError and mFinished decide what the last row shows and whether
 * binding it starts a request.
 */
package com.zalronex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalronex.android.R;
import com.zalronex.android.network.RecipeClient.Recipe;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipe rows loaded page by page. While progress is enabled and not finished, a last row shows
 * progress and asks the listener for the next page; after an error it shows the error with a
 * retry instead.
 */
public class AdapterSearchResultPending extends BaseAdapter {

	/**
	 * Called when the pending row is bound and no request is running; the implementer must answer
	 * with one of the three callbacks, or no further page is asked for.
	 */
	public interface ProcessLoaderListener {
		public void onLoadTask();
	}

	private static final int TYPE_RECIPE = 0;
	private static final int TYPE_PENDING = 1;

	private final Context mContext;
	private final ProcessLoaderListener mListener;
	private final List<Recipe> mItems = new ArrayList<Recipe>();
	private boolean mProgressEnabled = true;
	private boolean mFinished;
	private boolean mLoading;
	private Exception mError;

	public AdapterSearchResultPending(Context context, ProcessLoaderListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setProgressEnabled(boolean enabled) {
		mProgressEnabled = enabled;
		notifyDataSetChanged();
	}

	/** A page has arrived. */
	public void onDoneProcess(List<Recipe> recipes) {
		mLoading = false;
		mError = null;
		mItems.addAll(recipes);
		notifyDataSetChanged();
	}

	/** Every page has arrived: the pending row goes. */
	public void onFinishProcess() {
		mLoading = false;
		mFinished = true;
		notifyDataSetChanged();
	}

	public void onError(Exception e) {
		mLoading = false;
		mError = e;
		notifyDataSetChanged();
	}

	/** The number of recipes loaded, without the pending row. */
	public int getItemCount() {
		return mItems.size();
	}

	private boolean hasPendingRow() {
		return mProgressEnabled && !mFinished;
	}

	@Override
	public int getCount() {
		// The pending row is still counted after an error, since it then carries the error view
		// and its retry.
		return mItems.size() + (hasPendingRow() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < mItems.size() ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Separate view types keep ListView from handing a recipe row as convertView for the
		// pending row, and the reverse.
		return position < mItems.size() ? TYPE_RECIPE : TYPE_PENDING;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < mItems.size()) {
			return RecipeRow.getView(mContext, convertView, parent, mItems.get(position));
		}
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.short_recipe_adapter_item, parent, false);
			// Retry only clears the error; the refresh rebinds this row, which then starts the
			// request below.
			row.findViewById(R.id.errorRetry).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mError = null;
					notifyDataSetChanged();
				}
			});
		}
		row.findViewById(R.id.shortRecipeAdapterProgressView).setVisibility(mError == null ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.shortRecipeErrorView).setVisibility(mError == null ? View.GONE : View.VISIBLE);
		// mLoading is set before asking so that rebinding this row during layout does not request
		// the same page twice.
		if (mError == null && !mLoading) {
			mLoading = true;
			mListener.onLoadTask();
		}
		return row;
	}
}
