/*
 * Drives the tabbed main activity under Robolectric against the local test server, which is
 * started before each test. The tests cover which child activity each tab runs and that
 * re-selecting a tab reloads its list. They also cover the rating dialog from the second start,
 * and push registration that follows the stored notification setting. Last, they cover how push
 * broadcasts and intents turn into dialogs, toasts and a switch to the home tab. The start helper
 * builds a fresh activity and drains the main looper, so that posted startup work has run before
 * any assertion.
 */
package com.zalronex.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.arellomobile.android.push.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void startServer() throws Exception {
		TestServer.start();
	}

	/**
	 * Each call builds a new activity in the same application, so what earlier starts stored
	 * carries over; the rating and push tests rely on that.
	 */
	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startsWithThreeTabsAndHomeRunning() throws Exception {
		MainActivity activity = start();
		TabHost tabHost = activity.getTabHost();

		assertEquals("tab_menu", tabHost.getCurrentTabTag());
		assertTrue(activity.getCurrentActivity() instanceof MenuFragmentHolderActivity);
		// Index 2 is the tab tagged tab_my_rec; index 1 runs the search holder.
		tabHost.setCurrentTab(2);
		assertEquals("tab_my_rec", tabHost.getCurrentTabTag());
		tabHost.setCurrentTab(1);
		assertTrue(activity.getCurrentActivity() instanceof SearchFragmentHolderActivity);
	}

	@Test
	public void tabTapSwitchesAndRefreshesIt() {
		MainActivity activity = start();
		ListView menu = activity.getCurrentActivity().findViewById(R.id.listMenu);
		// The menu loads asynchronously, so the first adapter is captured once it exists; the
		// later wait for a different adapter shows that tapping the current tab reloaded it.
		Wait.until(() -> menu.getAdapter() != null);
		ListAdapter loaded = menu.getAdapter();
		TabWidget tabs = activity.getTabWidget();

		tabs.getChildTabViewAt(1).performClick();
		assertTrue(activity.getCurrentActivity() instanceof SearchFragmentHolderActivity);
		tabs.getChildTabViewAt(0).performClick();
		assertEquals(0, activity.getTabHost().getCurrentTab());
		Wait.until(() -> menu.getAdapter() != loaded);
	}

	@Test
	public void ratingDialogFromSecondStartUntilNever() {
		start();
		// The first start shows no rating dialog and the second start does.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rating.isShowing());
		// After the negative button, a third start creates no new dialog, so the latest dialog is
		// still this same instance.
		rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		start();
		assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pushRegistersAtStartOnlyWhileNotificationsOn() {
		MainActivity activity = start();
		// With notifications on, a start registers and shows the "register" toast; after they are
		// switched off, another start must send no further broadcast, so the count stays equal.
		assertEquals("register", ShadowToast.getTextOfLatestToast());
		new ApplicationStore(activity).setNotificationEnabled(false);
		int sent = shadowOf(activity.getApplication()).getBroadcastIntents().size();
		start();
		assertEquals(sent, shadowOf(activity.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void pushMessageShowsItsDialogAndPushIntentSelectsHome() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The action is the package name plus a suffix; the same intent is reused, so the second
		// send carries the replaced JSON extra.
		Intent push = new Intent(activity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
		activity.sendBroadcast(push.putExtra("pw_data_json_string", "{\"body\":\"no title\"}"));
		shadowOf(getMainLooper()).idle();
		// A message without a title shows no dialog; a message with a title shows that title as
		// the dialog message.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.sendBroadcast(push.putExtra("pw_data_json_string", "{\"title\":\"New menu\"}"));
		shadowOf(getMainLooper()).idle();
		assertEquals("New menu", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // the receiver got it once

		activity.getTabHost().setCurrentTab(2);
		// A new intent carrying the push receive extra must switch the host from tab 2 back to tab
		// 0.
		controller.newIntent(new Intent(activity, MainActivity.class).putExtra("PUSH_RECEIVE_EVENT", "x"));
		assertEquals(0, activity.getTabHost().getCurrentTab());
	}

	@Test
	public void registrationEventHandlesOnlyItsFirstKey() {
		MainActivity activity = start();
		// Case i puts keys i through the end onto one intent, so most intents hold several events;
		// the expected toast is always the one for key i, which proves the handler checks keys in
		// this order and acts only on the first present.
		String[] keys = {"PUSH_RECEIVE_EVENT", "REGISTER_EVENT", "UNREGISTER_EVENT", "REGISTER_ERROR_EVENT", "UNREGISTER_ERROR_EVENT"};
		String[] shown = {"push message is id", "register", "unregister", "register error", "unregister error"};
		for (int i = 0; i < keys.length; i++) {
			Intent intent = new Intent(activity.getPackageName() + "." + PushManager.REGISTER_BROAD_CAST_ACTION);
			for (int j = i; j < keys.length; j++) {
				intent.putExtra(keys[j], "id");
			}
			activity.sendBroadcast(intent);
			shadowOf(getMainLooper()).idle();
			assertEquals(shown[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
