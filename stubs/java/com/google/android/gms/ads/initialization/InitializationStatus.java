/* Stand-in for the ads SDK's InitializationStatus (the real SDK is not served here). */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
