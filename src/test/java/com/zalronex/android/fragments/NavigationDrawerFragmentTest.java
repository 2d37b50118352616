package com.zalronex.android.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalronex.android.R;
import com.zalronex.android.TestServer;
import com.zalronex.android.Wait;
import com.zalronex.android.activities.MainActivity;
import com.zalronex.android.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import helpers.HtmlViewerInterface;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {

	@Test
	public void itemsOpenTheirAddressesAndSettingsItsScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] items = {R.id.naviHome, R.id.naviMyCookBook, R.id.naviLastRecipes, R.id.naviAdvancedSearch,
				R.id.naviMyAccount, R.id.naviStarter, R.id.naviMainDish, R.id.naviDessert, R.id.naviSignIn};
		int[] urls = {R.string.url_home, R.string.url_my_cookbook, R.string.url_last_recipes, R.string.url_advanced_search,
				R.string.url_account, R.string.url_starter, R.string.url_main_dish, R.string.url_dessert, R.string.url_login};
		for (int i = 0; i < items.length; i++) {
			activity.findViewById(items[i]).performClick();
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(activity.getString(urls[i]), opened.getStringExtra("url"));
		}
		activity.findViewById(R.id.naviSettings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void memberFromThePageFillsTheDrawerAndSignOutClearsIt() throws Exception {
		String photo = TestServer.start() + "photo?id=1";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = activity.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(webView);
		ImageView picture = activity.findViewById(R.id.naviUserImg);
		CookieManager.getInstance().setCookie("https://www.recipes.example/", "session=abc");

		web.getWebViewClient().onPageFinished(webView, "https://www.recipes.example/?pc_app=1");
		assertTrue(web.getLastLoadedUrl().startsWith("javascript:window.HtmlViewer.showHTML("));
		((HtmlViewerInterface) web.getJavascriptInterface("HtmlViewer")).showHTML(
				"<html><span data-member-name=\"Jane Doe\" data-member-image=\"" + photo + "\"></span></html>");
		shadowOf(getMainLooper()).idle();
		assertEquals("Jane Doe", ((TextView) activity.findViewById(R.id.naviUserName)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.naviLoggedInLayout).getVisibility());
		Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable);

		activity.findViewById(R.id.naviSignOut).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.naviLoggedInLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.naviLoggedOutLayout).getVisibility());
		assertNull(CookieManager.getInstance().getCookie("https://www.recipes.example/"));
		assertEquals(1, web.getReloadInvocations());
	}
}
