/*
 * Builds the app's user-facing texts and small actions: OK-only alerts, the default locale and
 * resource language, a stored-token login test, and the header and step strings of a
 * RecipeDetailed. Server codes for units, category and difficulty are mapped to resource ids here,
 * and unknown codes fall back to a default text rather than failing.
 */
package com.zalronex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.zalronex.android.network.RecipeClient;

import java.util.Locale;

/**
 * Alerts, the language switch, the login test and the texts of a recipe's header.
 */
public class Formatter {

	/** Units of recipe_prep_unit and recipe_cook_unit. */
	public static final int UNIT_MINUTES = 0;
	public static final int UNIT_HOURS = 1;

	public static void showAlert(Context context, int messageId) {
		showAlert(context, context.getString(messageId));
	}

	public static void showAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.OK, null).show();
	}

	/**
	 * Makes the language of the three-letter code (e.g. "fra") the default one, so that
	 * Constants.getLanguageISO and the resources follow it.
	 */
	public static void changeLanguage(Context context, String iso3) {
		// Starts from the three-letter code itself, then looks for the two-letter language whose
		// ISO3 form matches, so "fra" ends as "fr". When no language matches, the locale stays
		// built on the three-letter code.
		Locale locale = new Locale(iso3);
		for (String language : Locale.getISOLanguages()) {
			if (new Locale(language).getISO3Language().equals(iso3)) {
				locale = new Locale(language);
			}
		}
		Locale.setDefault(locale);
		Resources res = context.getResources();
		// The configuration is copied before the locale is set, then pushed back through
		// updateConfiguration so that this Resources object resolves strings in the new language.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static boolean testUserLogged(Context context) {
		// Logged in means only that some token is stored; nothing here asks the server whether it
		// is still valid.
		return new ApplicationStore(context).getAuthToken() != null;
	}

	/** The steps, numbered, one a line. */
	public static String formatEtapes(Context context, RecipeClient.RecipeDetailed recipe) {
		// Steps are read in field order; null or blank ones are skipped and numbering counts only
		// the kept steps, so direction "Mix", direction1 " " and direction2 "Bake" give "1.
		// Mix\n2. Bake". With no step the result is empty.
		String[] steps = { recipe.direction, recipe.direction1, recipe.direction2, recipe.direction3,
				recipe.direction4, recipe.direction5, recipe.direction6, recipe.direction7 };
		StringBuilder result = new StringBuilder();
		int number = 0;
		for (String step : steps) {
			if (step != null && step.trim().length() > 0) {
				if (number > 0) {
					result.append('\n');
				}
				result.append(++number).append(". ").append(step.trim());
			}
		}
		return result.toString();
	}

	public static String formatNumVotes(Context context, int noteCount) {
		return context.getString(R.string.Recipe_ratingCountFormat, noteCount);
	}

	public static String formatTempCooking(Context context, RecipeClient.RecipeDetailed recipe) {
		return context.getString(R.string.Recipe_metadata_cook_time_label,
				formatTime(context, recipe.cookTime, recipe.cookUnit));
	}

	public static String formatTempPrep(Context context, RecipeClient.RecipeDetailed recipe) {
		return context.getString(R.string.Recipe_metadata_preparation_time_label,
				formatTime(context, recipe.prepTime, recipe.prepUnit));
	}

	private static String formatTime(Context context, String time, int unit) {
		// Only UNIT_HOURS picks the hours format; any other unit, UNIT_MINUTES or an unknown
		// value, is shown in minutes, and time is inserted unchanged.
		return context.getString(unit == UNIT_HOURS ? R.string.Time_hours_format : R.string.Time_minutes_format, time);
	}

	/** The dish type and the number of portions. */
	public static String formatTypeNumPart(Context context, RecipeClient.RecipeDetailed recipe) {
		int type;
		// Category 1 is starter, 2 main course and 3 dessert; 0 and any other value fall to Other.
		switch (recipe.categoryId) {
		case 1:
			type = R.string.DishType_Starter;
			break;
		case 2:
			type = R.string.DishType_Main_course;
			break;
		case 3:
			type = R.string.DishType_Dessert;
			break;
		default:
			type = R.string.DishType_Other;
		}
		return context.getString(R.string.Recipe_metadata_type_label, context.getString(type)) + "\n"
				+ context.getString(R.string.Recipe_metadata_portions_label, recipe.noServing);
	}

	public static String formatDificity(Context context, RecipeClient.RecipeDetailed recipe) {
		int difficulty;
		// Difficulty 1 is very easy and 2 easy; every other value, 0 included, reads as difficult.
		switch (recipe.recipeDifficulty) {
		case 1:
			difficulty = R.string.Recipe_Difficulty_very_easy;
			break;
		case 2:
			difficulty = R.string.Recipe_Difficulty_easy;
			break;
		default:
			difficulty = R.string.Recipe_Difficulty_difficult;
		}
		return context.getString(R.string.Recipe_metadata_difficulty_label, context.getString(difficulty));
	}
}
