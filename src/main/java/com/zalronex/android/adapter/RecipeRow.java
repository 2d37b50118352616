/*
 * Binds a Recipe's title, average rating and vote count into a row; getView makes or reuses a
 * short_recipe_item row, and fill writes into any view holding the same three ids.
 */
package com.zalronex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalronex.android.Formatter;
import com.zalronex.android.R;
import com.zalronex.android.network.RecipeClient.Recipe;

/**
 * Fills the short_recipe_item row of a recipe: title, rating and number of votes.
 */
class RecipeRow {

	static View getView(Context context, View convertView, ViewGroup parent, Recipe recipe) {
		View row = convertView;
		// A recycled view without recipeTitle came from another layout, so a fresh row is inflated
		// instead of reusing it.
		if (row == null || row.findViewById(R.id.recipeTitle) == null) {
			row = LayoutInflater.from(context).inflate(R.layout.short_recipe_item, parent, false);
		}
		fill(context, row, recipe);
		return row;
	}

	static void fill(Context context, View row, Recipe recipe) {
		((TextView) row.findViewById(R.id.recipeTitle)).setText(recipe.title);
		((RatingBar) row.findViewById(R.id.rating)).setRating(recipe.noteAvg);
		((TextView) row.findViewById(R.id.votes)).setText(Formatter.formatNumVotes(context, recipe.noteCount));
	}
}
