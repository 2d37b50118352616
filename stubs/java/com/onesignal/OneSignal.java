/*
 * Stand-in for the push SDK's OneSignal entry point (the real SDK is not served here). It contacts
 * nothing. It keeps the opened-notification handler it is given, and an opened notification handed to
 * handleNotificationOpened reaches the app's opened-notification handler.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

	public enum LOG_LEVEL {
		NONE, VERBOSE
	}

	public enum OSInFocusDisplayOption {
		None, InAppAlert, Notification
	}

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	private static NotificationOpenedHandler sOpenedHandler;

	public static class Builder {
		private NotificationOpenedHandler mOpenedHandler;

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			mOpenedHandler = handler;
			return this;
		}

		/**
		 * Ignored here; the SDK applies this option to notifications arriving in focus.
		 */
		public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
			return this;
		}

		public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
			return this;
		}

		public void init() {
			sOpenedHandler = mOpenedHandler;
		}
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
	}

	public static void initWithContext(Context context) {
	}

	public static void setAppId(String appId) {
	}

	/**
	 * Shows no prompt, unlike the SDK, which asks for notification permission.
	 */
	public static void promptForPushNotifications() {
	}

	/** Called where the SDK sees a notification opened: hands it to the app's handler, if any. */
	public static void handleNotificationOpened(OSNotificationOpenResult result) {
		if (sOpenedHandler != null) {
			sOpenedHandler.notificationOpened(result);
		}
	}
}
