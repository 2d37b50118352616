/* Stand-in for the ads SDK's LoadAdError (the real SDK is not served here). */
package com.google.android.gms.ads;

public class LoadAdError {
	private final String mMessage;

	public LoadAdError(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
