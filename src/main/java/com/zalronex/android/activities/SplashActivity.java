/*
 * Shows a splash screen for three seconds, then opens MainActivity and closes itself. onCreate
 * fixes the orientation, applies any saved language, inflates the layout and starts ad SDK setup.
 * Last, it posts the delayed hand-off on a Handler.
 */
package com.zalronex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.zalronex.android.R;

import java.util.Locale;

import util.ScreenUtils;

public final class SplashActivity extends Activity {

    /**
     * Milliseconds before openMainActivity runs.
     */
    private static final int splashDelayMs = 3000;

    /**
     * Ad setup callback; the status is ignored, so the hand-off never waits on ad setup.
     */
    private static final void onAdsInitialized(InitializationStatus status) {
    }

    private static final void openMainActivity(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back in MainActivity does not
        // return here.
        activity.finish();
    }

    public final void setAppLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        // Changes the base context's resources, so later string lookups in this activity resolve
        // in the new locale.
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape on devices that prefer it, portrait otherwise
        if (ScreenUtils.Companion.prefersLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = sharedPrefs.getString("language_preference_key", "");
        // An empty string is the default when nothing is stored, so the device locale stays in
        // that case.
        if (language != null && language.length() > 0) {
            setAppLanguage(language);
        }
        // Inflated after the language is applied, so the layout's strings use the chosen locale.
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, status -> onAdsInitialized(status));
        Handler handler = new Handler();
        handler.postDelayed(() -> openMainActivity(this), splashDelayMs);
        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_preference_key", true);
    }
}
