/*
 * Lists today's menu elements in headered_recipe_item rows, whose recipe part is filled by
 * RecipeRow.fill and whose header part is shown only on the first element of each category run.
 * The list is copied on construction, and getItemsData hands out that copy itself, so callers that
 * change it must call notifyDataSetChanged.
 */
package com.zalronex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalronex.android.R;
import com.zalronex.android.network.RecipeClient.RecipeMenuElement;
import com.zalronex.android.util.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's menu: each element under the header of its dish type, shown where the type changes.
 */
public class RecipeMenuAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<RecipeMenuElement> mItems;

	public RecipeMenuAdapter(Context context, List<RecipeMenuElement> items) {
		mContext = context;
		mItems = new ArrayList<RecipeMenuElement>(items);
	}

	public List<RecipeMenuElement> getItemsData() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are recipe ids, so the id a click listener receives is the recipe of that row.
		return mItems.get(position).recipeId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.headered_recipe_item, parent, false);
		}
		RecipeMenuElement item = mItems.get(position);
		String header = Formatter.formatMenuCategory(mContext, item.categoryId);
		// Headers depend on the element before: categories 1, 1, 2 show headers at positions 0 and
		// 2, and a null header is never shown. The title is still set on every bind because rows
		// are recycled.
		boolean showHeader = header != null
				&& (position == 0 || mItems.get(position - 1).categoryId != item.categoryId);
		((TextView) row.findViewById(R.id.menuHeaderTitle)).setText(header);
		row.findViewById(R.id.menuHeaderBackground).setVisibility(showHeader ? View.VISIBLE : View.GONE);
		RecipeRow.fill(mContext, row.findViewById(R.id.headeredRecipeRecipeView), item);
		return row;
	}
}
