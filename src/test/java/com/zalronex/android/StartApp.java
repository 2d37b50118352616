package com.zalronex.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start entry (README): plays the host's part only. It starts stubs/recipe-server, launches
 * the launcher activity, lets its loads finish and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View screen = activity.getWindow().getDecorView();
		try {
			// The home tab's activity is nested: its views are searched through it.
			Wait.until(() -> ((ListView) activity.getCurrentActivity().findViewById(R.id.listMenu)).getCount() > 0);
		} finally {
			System.out.println("=== " + activity.getClass().getName() + " ===");
			print(screen);
		}
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
