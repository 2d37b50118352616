/*
 * Stand-in for the ads SDK's InterstitialAd (the real SDK is not served here). It contacts no ad
 * network, so no ad is ever filled: every load fails with "no fill".
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
	private InterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		// Unlike the SDK, whose load reports its result later, this fails before load returns.
		callback.onAdFailedToLoad(new LoadAdError("No fill"));
	}

	public void show(Activity activity) {
	}
}
