/*
 * Base of the detail list's sections: position 0 is a disabled header with a fixed title, and
 * position p shows item p-1 through the subclass's getRowView. Subclasses only bind rows; counts,
 * view types and header binding live here, so a section with no items still shows its header.
 */
package com.zalronex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalronex.android.R;

import java.util.List;

/**
 * A section of the recipe detail list: its header (adapter_header_item), then a row per item.
 * The header's item is null.
 */
abstract class SectionAdapter<T> extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	protected final Context mContext;
	private final List<T> mItems;
	private final int mTitleId;

	SectionAdapter(Context context, List<T> items, int titleId) {
		mContext = context;
		mItems = items;
		mTitleId = titleId;
	}

	protected abstract View getRowView(T item, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 items the count is 4, and position 2 is item index 1.
		return position == 0 ? null : mItems.get(position - 1);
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
		// Two view types keep recycled headers and rows apart, so getRowView never gets a header
		// as convertView.
		return position == 0 ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean isEnabled(int position) {
		return position > 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > 0) {
			return getRowView(mItems.get(position - 1), convertView, parent);
		}
		View header = convertView;
		if (header == null) {
			header = LayoutInflater.from(mContext).inflate(R.layout.adapter_header_item, parent, false);
		}
		((TextView) header.findViewById(R.id.adapterHeaderTitle)).setText(mTitleId);
		return header;
	}
}
