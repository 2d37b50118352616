/*
 * Concatenates child adapters into one list by walking them in order and subtracting each child's
 * count until the position falls inside one; that child then answers with its local position. View
 * types are offset by the type counts of the children before it, so recycled views stay with the
 * child that made them.
 */
package com.zalronex.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows several adapters one after the other in one list.
 */
public class AdaptersWrapper extends BaseAdapter {

	private final List<BaseAdapter> mAdapters;

	public AdaptersWrapper(List<BaseAdapter> adapters) {
		mAdapters = adapters;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (BaseAdapter adapter : mAdapters) {
			count += adapter.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (BaseAdapter adapter : mAdapters) {
			if (position < adapter.getCount()) {
				return adapter.getItem(position);
			}
			position -= adapter.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (BaseAdapter adapter : mAdapters) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: two children of 2 types each, with counts 3 and 4; position 5 is the second
		// child's position 2, and its type 1 becomes 3.
		int typeOffset = 0;
		for (BaseAdapter adapter : mAdapters) {
			if (position < adapter.getCount()) {
				return typeOffset + adapter.getItemViewType(position);
			}
			position -= adapter.getCount();
			typeOffset += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Children mark headers and pending rows disabled, so ListView must ask isEnabled for each
		// row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (BaseAdapter adapter : mAdapters) {
			if (position < adapter.getCount()) {
				return adapter.isEnabled(position);
			}
			position -= adapter.getCount();
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (BaseAdapter adapter : mAdapters) {
			if (position < adapter.getCount()) {
				return adapter.getView(position, convertView, parent);
			}
			position -= adapter.getCount();
		}
		return null;
	}
}
