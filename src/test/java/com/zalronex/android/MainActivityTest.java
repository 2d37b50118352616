package com.zalronex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithThreeTabsAndHomeRunning() throws Exception {
		TestServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabHost = activity.getTabHost();

		assertEquals("tab_menu", tabHost.getCurrentTabTag());
		assertTrue(activity.getCurrentActivity() instanceof MenuFragmentHolderActivity);
		tabHost.setCurrentTab(2);
		assertEquals("tab_my_rec", tabHost.getCurrentTabTag());
		tabHost.setCurrentTab(1);
		assertTrue(activity.getCurrentActivity() instanceof SearchFragmentHolderActivity);
	}
}
