package com.zalronex.android.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SearchView;

import com.zalronex.android.R;
import com.zalronex.android.helpers.ExiterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebMainActivityTest {
	private static final String HOME = "https://www.recipes.example/";

	private static ShadowWebView web(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView));
	}

	@Test
	public void loadsHomeAndToolbarSearchesOpensCookbookAndShares() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWebView web = web(activity);
		assertEquals(HOME + "?pc_app=1", web.getLastLoadedUrl());

		activity.findViewById(R.id.toolbarSearch).performClick();
		((SearchView) activity.findViewById(R.id.toolbarSearchView)).setQuery("soup", true);
		assertEquals(HOME + "search?q=soup&pc_app=1", web.getLastLoadedUrl());
		activity.findViewById(R.id.toolbarSearch).performClick();
		((SearchView) activity.findViewById(R.id.toolbarSearchView)).setQuery("a b&c#d", true);
		assertEquals(HOME + "search?q=a%20b%26c%23d&pc_app=1", web.getLastLoadedUrl());
		activity.findViewById(R.id.toolbarMyCookbook).performClick();
		assertEquals(HOME + "my-cookbook?pc_app=1", web.getLastLoadedUrl());

		// the page's address is shared without the app marker, with or without a query
		String[][] shared = {{HOME + "r?id=3&pc_app=1", HOME + "r?id=3"}, {HOME + "?pc_app=1", HOME}};
		for (String[] page : shared) {
			web.getWebViewClient().onPageStarted((WebView) activity.findViewById(R.id.webView), page[0], null);
			activity.findViewById(R.id.toolbarShare).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(page[1], send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void urlExtraLoadsOnlyOnTheHomeSite() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("url", HOME + "r?id=3")).setup();
		assertEquals(HOME + "r?id=3&pc_app=1", web(controller.get()).getLastLoadedUrl());
		String[][] cases = {
				{"https://fr.www.recipes.example/r", "https://fr.www.recipes.example/r?pc_app=1"},
				{"https://other.example/r", HOME + "?pc_app=1"},
				{"https://xwww.recipes.example/r", HOME + "?pc_app=1"}};
		for (String[] url : cases) {
			controller.newIntent(new Intent().putExtra("url", url[0]));
			assertEquals(url[1], web(controller.get()).getLastLoadedUrl());
		}
		// a link to the site stays in the app; one to another site opens outside it
		WebView webView = controller.get().findViewById(R.id.webView);
		WebViewClient client = web(controller.get()).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(webView, HOME + "r?id=4"));
		for (String other : new String[] {"https://other.example/r", "https://ipes.example/r"}) {
			assertTrue(client.shouldOverrideUrlLoading(webView, other));
			Intent opened = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(other, opened.getDataString());
		}
	}

	@Test
	public void backGoesBackClosesPopupThenAsksToExit() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = activity.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(webView);
		web.pushEntryToHistory(HOME);
		web.pushEntryToHistory(HOME + "r");
		WebView.WebViewTransport transport = webView.new WebViewTransport();
		web.getWebChromeClient().onCreateWindow(webView, false, true, Message.obtain(new Handler(), 0, transport));
		assertSame(activity.findViewById(R.id.container), transport.getWebView().getParent());

		activity.findViewById(R.id.toolbarBackButton).performClick();
		assertNull(transport.getWebView().getParent());
		// a popup that the page closes itself goes away too
		transport = webView.new WebViewTransport();
		web.getWebChromeClient().onCreateWindow(webView, false, true, Message.obtain(new Handler(), 0, transport));
		web.getWebChromeClient().onCloseWindow(transport.getWebView());
		assertNull(transport.getWebView().getParent());
		assertEquals(0, web.getGoBackInvocations());
		activity.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_question), shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(ExiterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void consentOnFirstStartOnlyAndNoInternetView() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(first.getString(R.string.consent_question), shadowOf(consent).getMessage());
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		shadowOf(first.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, second.findViewById(R.id.noInternetView).getVisibility());
		assertNull(web(second).getLastLoadedUrl());
	}
}
