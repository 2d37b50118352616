package com.zalronex.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void menuSettingsTurnsPushOffAndOn() throws Exception {
		TestServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main.getCurrentActivity()).clickMenuItem(FragmentHolderActivity.MENU_ITEM_NOTIFICATON_SETTINGS);
		Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		ApplicationStore store = new ApplicationStore(main);

		for (boolean on : new boolean[] {false, true}) {
			ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
			// row 0 is the category, row 1 the notifications checkbox
			settings.get().getListView().performItemClick(null, 1, 1);
			settings.pause().stop().destroy();
			shadowOf(getMainLooper()).idle();
			assertEquals(on, store.isNotificationEnabled());
			assertEquals(on ? "register" : "unregister", ShadowToast.getTextOfLatestToast());
		}
	}
}
