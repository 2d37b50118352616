package com.zalronex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalronex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void storesNotificationsAndLanguageDialogAppliesAndRestarts() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		settings.findViewById(R.id.checkboxEnableNotifications).performClick();
		assertFalse(prefs.getBoolean("notifications_preference_key", true));

		settings.findViewById(R.id.languageLayout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());
		assertEquals("fr", prefs.getString("language_preference_key", ""));
		assertEquals("fr", settings.getResources().getConfiguration().locale.getLanguage());
		assertTrue(settings.isFinishing());
		Intent restart = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());

		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.checkboxEnableNotifications)).isChecked());
		assertEquals("Français", ((TextView) again.findViewById(R.id.textViewLanguageValue)).getText().toString());
	}
}
