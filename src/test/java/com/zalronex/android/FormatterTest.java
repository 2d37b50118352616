/*
 * Checks the recipe text formatters against the app's English strings: preparation and cooking
 * times with their units, and the label for each difficulty level.
 */
package com.zalronex.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalronex.android.network.RecipeClient.RecipeDetailed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

	@Test
	public void timesInEachUnitAndEachDifficulty() {
		Context context = RuntimeEnvironment.getApplication();
		RecipeDetailed recipe = new RecipeDetailed();
		recipe.prepTime = "20";
		recipe.prepUnit = Formatter.UNIT_MINUTES;
		recipe.cookTime = "2";
		recipe.cookUnit = Formatter.UNIT_HOURS;
		assertEquals("Preparation: 20 min", Formatter.formatTempPrep(context, recipe));
		assertEquals("Cooking: 2 h", Formatter.formatTempCooking(context, recipe));
		String[] difficulties = { "Very easy", "Easy", "Difficult" };
		for (int i = 0; i < 3; i++) {
			// Difficulty is one-based: levels 1, 2 and 3 map to the labels at indexes 0, 1 and 2
			// of the expected array.
			recipe.recipeDifficulty = i + 1;
			assertEquals("Difficulty: " + difficulties[i], Formatter.formatDificity(context, recipe));
		}
	}
}
