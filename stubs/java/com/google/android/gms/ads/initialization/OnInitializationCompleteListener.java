/* Stand-in for the ads SDK's initialisation listener (the real SDK is not served here). */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
