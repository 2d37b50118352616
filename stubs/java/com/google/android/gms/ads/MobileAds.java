/*
 * Stand-in for the ads SDK's MobileAds (the real SDK is not served here). It contacts no ad network;
 * initialisation completes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	private static InitializationStatus sStatus;

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		sStatus = new InitializationStatus();
		listener.onInitializationComplete(sStatus);
	}

	/** The status of the last initialisation; null until initialize has run. */
	public static InitializationStatus getInitializationStatus() {
		return sStatus;
	}
}
