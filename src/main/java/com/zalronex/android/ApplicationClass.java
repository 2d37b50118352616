/*
 * Configures the OneSignal push SDK once at process start, before any activity runs, so tapped
 * notifications can reopen the app.
 */
package com.zalronex.android;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.zalronex.android.activities.MainActivity;

public class ApplicationClass extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        // Set up the push notification SDK; opening a notification launches the main activity.
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenResult result) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Required because the intent starts from the application context rather than an
                // activity, which Android rejects without a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Foreground notifications still appear in the tray.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        // Runs after every option is set.
        builder.init();

    }
}
