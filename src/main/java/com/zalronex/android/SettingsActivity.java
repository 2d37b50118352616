/*
 * Shows the preference screen from R.xml.preferences_screen and keeps the notification_service
 * switch in step with ApplicationStore and push registration. When the screen is destroyed, and
 * whenever onSharedPreferenceChanged receives that key, it stores the flag in ApplicationStore. It
 * then either calls PushManager.onStartup when the flag is on or PushManager.unregister when it is
 * off. A missing value counts as enabled.
 */
package com.zalronex.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.arellomobile.android.push.PushManager;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener  {	
	
	private static final String KEY_NOTIFICATION_SERVICE = "notification_service";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_screen);
	}
	
	protected void onDestroy() {
		
		super.onDestroy();
		// The switch is read as the screen closes, defaulting to true, so a switch that was never
		// set turns notifications on.
		boolean checked = getPreferenceManager().getSharedPreferences().getBoolean(KEY_NOTIFICATION_SERVICE, true);
		
		final ApplicationStore applicationStore = new ApplicationStore(this);
        applicationStore.setNotificationEnabled(checked);
		// Each branch builds its own PushManager with the same app and sender ids.
		if (checked) {
			
        	PushManager pushManager = new PushManager(this, "YOUR_PUSH_APP_ID", "YOUR_PUSH_SENDER_ID");
			pushManager.onStartup(this);
		} else {
			PushManager pushManager = new PushManager(this, "YOUR_PUSH_APP_ID", "YOUR_PUSH_SENDER_ID");
			pushManager.unregister();
		}
	} 
	
	
	/**
     * {@inheritDoc}
     */
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    	Log.d("INFO", "onSharedPreferenceChanged key:" + key);
        // The key is compared ignoring case; any other key is only logged.
        if (KEY_NOTIFICATION_SERVICE.equalsIgnoreCase(key)) {
            final ApplicationStore applicationStore = new ApplicationStore(this);
            applicationStore.setNotificationEnabled(preferences.getBoolean(key, true));
            // The decision uses the value just stored in ApplicationStore, not the preferences
            // directly.
            if (applicationStore.isNotificationEnabled()){
            	PushManager pushManager = new PushManager(this, "YOUR_PUSH_APP_ID", "YOUR_PUSH_SENDER_ID");
    			pushManager.onStartup(this);
            }else{
            	PushManager pushManager = new PushManager(this, "YOUR_PUSH_APP_ID", "YOUR_PUSH_SENDER_ID");
    			pushManager.unregister();
            }
        }
    }

}
