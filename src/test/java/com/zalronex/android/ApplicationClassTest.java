/*
 * Checks under Robolectric that opening a notification starts the main activity in a new task. The
 * opened-notification handler gets an empty open result, and the next activity the application
 * started is inspected.
 */
package com.zalronex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationClassTest {

	@Test
	public void openedNotificationStartsWebMainInNewTask() {
		OneSignal.handleNotificationOpened(new OSNotificationOpenResult());
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.zalronex.android.activities.MainActivity.class.getName(), opened.getComponent().getClassName());
		// Android needs the new-task flag to start an activity from a non-activity context, so the
		// flag must be set.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
