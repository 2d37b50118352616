package com.zalronex.android.util;

import android.content.Context;

import com.zalronex.android.R;

public class Formatter
{
	/**
	 * The header of a menu's dish type: 1 starter, 2 main course, 3 dessert; null for any other.
	 */
	public static String formatMenuCategory(Context context, int dayType) {
        String result = null;
        switch (dayType) {
        case 1:
            result = context.getString(R.string.Today_starter);
            break;
        case 2:
            result = context.getString(R.string.Today_main_course);
            break;
        case 3:
            result = context.getString(R.string.Today_dessert);
            break;
        }
        return result;
    }
}
