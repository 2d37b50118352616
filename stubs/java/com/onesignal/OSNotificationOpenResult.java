/* Stand-in for the push SDK's opened-notification result (the real SDK is not served here). */
package com.onesignal;

public class OSNotificationOpenResult {
}
