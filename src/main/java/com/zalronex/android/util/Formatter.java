package com.zalronex.android.util;

import android.content.Context;

public class Formatter
{
	/**
	 * Returns null for every input; context and dayType are ignored.
	 */
	public static String formatMenuCategory(Context context, int dayType) {
        String result = null;
        return result;
    }
}
