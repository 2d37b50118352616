/*
 * Lists a recipe's similar recipes as a SectionAdapter section under the related-recipes label,
 * each row bound by RecipeRow.getView into a short_recipe_item view.
 */
package com.zalronex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalronex.android.R;
import com.zalronex.android.network.RecipeClient.Recipe;

import java.util.List;

/**
 * The similar recipes of a recipe's detail, under their header.
 */
public class RecipeSimilarAdapter extends SectionAdapter<Recipe> {

	public RecipeSimilarAdapter(Context context, List<Recipe> recipes) {
		super(context, recipes, R.string.RecipeRelated_label);
	}

	@Override
	protected View getRowView(Recipe item, View convertView, ViewGroup parent) {
		return RecipeRow.getView(mContext, convertView, parent, item);
	}
}
