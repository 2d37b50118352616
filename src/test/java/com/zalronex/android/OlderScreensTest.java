/*
 * Covers the activity-based screens: StackHostActivity hosting the menu and stacked recipe
 * details, DetailedRecipeActivity showing either its fields or its web page, ActivitySearchResult
 * paging, and the fragment stack of TestFragmentActivity. A server is started before each test.
 * Screens get their input as a single Serializable extra, lists are awaited until an adapter
 * exists, and rows are built straight from the adapter.
 */
package com.zalronex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalronex.android.adapter.AdapterSearchResultPending;
import com.zalronex.android.network.RecipeClient.Recipe;
import com.zalronex.android.widget.DetaledRecipeFragment;
import com.zalronex.android.widget.FragmentHolder;
import com.zalronex.android.widget.RecipeMenuFargment;
import com.zalronex.android.widget.TestFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older stacked screens. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Before
	public void server() throws Exception {
		TestServer.start();
	}

	/**
	 * The host takes the class of its first activity from this extra, and the detail screen takes
	 * a Recipe.
	 */
	private static <T extends Activity> T start(Class<T> c, String key, java.io.Serializable value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static ListView loaded(Activity a, int id) {
		ListView list = a.findViewById(id);
		Wait.until(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void hostShowsMenuPushesRecipesBackPopsAndExitsOnSecondQuickPress() throws Exception {
		StackHostActivity host = start(StackHostActivity.class, StackHostActivity.EXTRA_FIRST_ACTIVITY_CLAZZ, MenuActivity.class);
		MenuActivity menu = (MenuActivity) host.getCurrentActivity();
		ListView list = loaded(menu, R.id.listMenu);
		assertEquals(3, list.getCount());
		// Clicking position 1 with no view makes the host push the detail activity for that menu
		// recipe and make it current.
		list.performItemClick(null, 1, 1);
		DetailedRecipeActivity detail = (DetailedRecipeActivity) host.getCurrentActivity();
		ListView details = loaded(detail, R.id.list);
		assertEquals(((Recipe) list.getItemAtPosition(1)).title, text(row(details, 0), R.id.detViewTitle));
		// a similar recipe (below the header and its section title) opens in the host too
		details.performItemClick(null, 2, 2);
		DetailedRecipeActivity similar = (DetailedRecipeActivity) host.getCurrentActivity();
		assertEquals(((Recipe) details.getItemAtPosition(2)).title,
				text(row(loaded(similar, R.id.list), 0), R.id.detViewTitle));

		// Two backs finish both details and put the menu's decor view back as the host's content
		// child.
		host.onBackPressed();
		host.onBackPressed();
		assertTrue(similar.isFinishing() && detail.isFinishing());
		assertSame(menu.getWindow().getDecorView(), ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0));
		host.onBackPressed();
		// The next back on the root only warns with a toast.
		assertEquals(host.getString(R.string.message_press_again_tpexit), ShadowToast.getTextOfLatestToast());
		Thread.sleep(600); // the app reads the real clock
		// After the pause, the press counts as a first press again, so it only warns and nothing
		// finishes; the quick press after it exits.
		host.onBackPressed();
		assertFalse(host.isFinishing() || menu.isFinishing());
		host.onBackPressed();
		assertTrue(host.isFinishing());
	}

	@Test
	public void recipeShowsFieldsSimilarAndCommentsOrItsPage() throws Exception {
		// Only the id is set, and the screen fetches the rest from the server.
		Recipe r = new Recipe();
		r.recipeId = 1;
		ListView list = loaded(start(DetailedRecipeActivity.class, DetailedRecipeActivity.EXTRA_RECIPE, r), R.id.list);
		View header = row(list, 0);
		assertEquals("Tomato Basil Soup", text(header, R.id.detViewTitle));
		assertTrue(text(header, R.id.detViewIngredients).startsWith("1 kg ripe tomatoes"));
		assertTrue(text(header, R.id.detViewEtapes).contains("Chop the onion"));
		// With a nonzero id, the standard content shows and the WebView is hidden.
		assertEquals(View.GONE, header.findViewById(R.id.contentReduced).getVisibility());
		// header, similar starters (title + 3), comments (title + 2)
		assertEquals(8, list.getCount());
		assertTrue(list.getItemAtPosition(2) instanceof Recipe);
		// Angle brackets in a comment come out as plain text.
		assertEquals("Lovely <and> simple.", text(row(list, 6), R.id.commentData));

		// id 0: the recipe's page in the header's WebView
		r.recipeId = 0;
		r.recipeUrl = TestServer.start() + "photo?id=1";
		header = row(loaded(start(DetailedRecipeActivity.class, DetailedRecipeActivity.EXTRA_RECIPE, r), R.id.list), 0);
		WebView page = header.findViewById(R.id.contentReduced);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.contentStandart).getVisibility());
		// The WebView loads the recipeUrl unchanged.
		assertEquals(r.recipeUrl, shadowOf(page).getLastLoadedUrl());
	}

	private static ActivitySearchResult search(String query) {
		// Searches titles for the query; an empty query matches every recipe.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivitySearchResult.class)
				.putExtra(ActivitySearchResult.EXTRA_QUERY, query).putExtra(ActivitySearchResult.EXTRA_SEARCH_TYPE, "title");
		return Robolectric.buildActivity(ActivitySearchResult.class, i).setup().get();
	}

	@Test
	public void searchListsResultsPageByPageOrNoResult() {
		ListView list = search("").findViewById(R.id.listResult);
		AdapterSearchResultPending adapter = (AdapterSearchResultPending) list.getAdapter();
		// The item count excludes the pending row, so the list count is one more.
		Wait.until(() -> adapter.getItemCount() == 15);
		assertEquals(16, list.getCount());
		list.layout(0, 0, 480, 20000); // the end of the list, its pending row, shows
		// Showing the pending row fetches the second page, and at 17 the total is reached, so no
		// pending row remains.
		Wait.until(() -> adapter.getItemCount() == 17);
		assertEquals(17, list.getCount());

		// A query with no match shows noResultView and hides the list.
		ActivitySearchResult none = search("zzz");
		Wait.until(() -> none.findViewById(R.id.noResultView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.listResult).getVisibility());
	}

	@Test
	public void testFragmentActivityShowsMenuAndBackPopsFragments() {
		TestFragmentActivity a = Robolectric.buildActivity(TestFragmentActivity.class).setup().get();
		// The FragmentHolder is the view with id viewSwitcher, and it starts with the menu
		// fragment.
		FragmentHolder holder = a.findViewById(R.id.viewSwitcher);
		assertTrue(holder.getToplevelFargment() instanceof RecipeMenuFargment);
		ListView list = loaded(a, R.id.listMenu);
		assertEquals(3, list.getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(holder.getToplevelFargment() instanceof DetaledRecipeFragment);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back pops the detail; the second, on the only fragment left, keeps it and does
		// not finish the activity.
		a.dispatchKeyEvent(back);
		a.dispatchKeyEvent(back);
		assertEquals(1, holder.getFragmentCount());
		assertFalse(a.isFinishing());
	}
}
