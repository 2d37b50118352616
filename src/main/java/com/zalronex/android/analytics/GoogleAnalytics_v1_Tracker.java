/*
 * Forwards every tracked server call as a page view named after the method, for example "/search",
 * and, when the reply carried a token, also as a recipe_server event labelled with it and valued
 * 0.
 */
package com.zalronex.android.analytics;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zalronex.android.network.RecipeClient;

/**
 * Hands the recipe server's calls, and the analytics token of their replies, to the analytics
 * tracker.
 */
public class GoogleAnalytics_v1_Tracker implements RecipeClient.MethodTracker {

	@Override
	public void trackMethod(String method, String ggAnalyticsToken) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/" + method);
		if (ggAnalyticsToken != null) {
			tracker.trackEvent("recipe_server", method, ggAnalyticsToken, 0);
		}
	}
}
