/*
 * Exercises the fragment-based screens end to end under Robolectric, against a recipe server that
 * each test or helper starts. The screens are reached through the FragmentHolder of a
 * FragmentHolderActivity, and the view helpers look up ids in its topmost fragment, so they see
 * the screen last pushed. Asynchronous loads are awaited with Wait.until on counts or adapters.
 * alertAfter waits for the progress dialog with id 1 to go before it reads the dialog left behind.
 * Accounts get unique names from System.nanoTime, so tests never share a member on the server.
 */
package com.zalronex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalronex.android.adapter.AdapterSearchResultPending;
import com.zalronex.android.network.RecipeClient;
import com.zalronex.android.network.RecipeClient.Recipe;
import com.zalronex.android.network.RecipeClient.UserData;
import com.zalronex.android.util.ImageDownloader2;
import com.zalronex.android.widget.DetaledRecipeFragment;
import com.zalronex.android.widget.Fragment;
import com.zalronex.android.widget.FragmentHolder;
import com.zalronex.android.widget.MyCookbookFragment;
import com.zalronex.android.widget.MyRecipeLogin;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The native screens against the stand-in recipe server. */
@RunWith(RobolectricTestRunner.class)
public class NativeScreensTest {

	@Test
	public void homeShowsTodaysMenuAndATapOpensTheRecipe() throws Exception {
		TestServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity home = main.getCurrentActivity();
		ListView menu = loaded(home, R.id.listMenu, 3);
		// Home lists the three menu courses in order, category ids 1 to 3, the starter first.
		for (int i = 0; i < 3; i++) {
			assertEquals(i + 1, ((Recipe) menu.getItemAtPosition(i)).categoryId);
		}
		assertEquals("Today's starter", text(row(menu, 0), R.id.menuHeaderTitle));
		// Tapping position 1 pushes a detail fragment whose header title matches the tapped
		// recipe.
		tap(menu, 1);
		assertTrue(top(home) instanceof DetaledRecipeFragment);
		assertEquals(((Recipe) menu.getItemAtPosition(1)).title, text(header(home), R.id.detViewTitle));
	}

	@Test
	public void latestRecipesLoadTheirSecondPage() throws Exception {
		Activity a = start(MenuFragmentHolderActivity.class);
		view(a, R.id.btnLastRecipe).performClick();
		ListView list = (ListView) view(a, R.id.listResult);
		// The first page holds 15 recipes plus one pending row, hence 16.
		Wait.until(() -> list.getCount() == 16);
		assertEquals("Courgette Fritters", text(row(list, 0), R.id.recipeTitle));
		list.setSelection(15); // scrolled down to the pending row: the second page loads
		// Page two adds two recipes: 17 recipes plus the pending row make 18, and row 15 is the
		// first recipe of the new page.
		Wait.until(() -> list.getCount() == 18);
		assertEquals("Roast Chicken with Lemon", text(row(list, 15), R.id.recipeTitle));
		assertEquals("Tomato Basil Soup", text(row(list, 16), R.id.recipeTitle));
		list.setSelection(17); // an empty page ends the paging
		// A count of 17 means the pending row was dropped and only recipes remain.
		Wait.until(() -> list.getCount() == 17);
	}

	@Test
	public void searchByTitleOrIngredientWithADishTypeAndNoResult() throws Exception {
		Activity a = start(SearchFragmentHolderActivity.class);
		// The keyword matches titles here, and with byIngredient set it matches ingredients, so
		// the same word finds a different recipe under searchTypeEntree.
		search(a, "lemon", false, R.id.searchTypePlat);
		assertEquals("Roast Chicken with Lemon", text(row(loaded(a, R.id.listResult, 1), 0), R.id.recipeTitle));
		// Back pops the result fragment, so the next search starts from the search form again.
		view(a, R.id.idBtnBack).performClick();
		search(a, "lemon", true, R.id.searchTypeEntree);
		assertEquals("Salmon Rillettes", text(row(loaded(a, R.id.listResult, 1), 0), R.id.recipeTitle));
		view(a, R.id.idBtnBack).performClick();
		search(a, "saffron", false, R.id.searchTypeAll);
		// A keyword with no match shows noResultView and hides the list.
		Wait.until(() -> view(a, R.id.noResultView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(a, R.id.listResult).getVisibility());
	}

	@Test
	public void searchPagingEndsOnceTheTotalIsReached() throws Exception {
		Activity a = start(SearchFragmentHolderActivity.class);
		search(a, "", false, R.id.searchTypeAll); // all 17 recipes, pages of 15
		ListView list = (ListView) view(a, R.id.listResult);
		AdapterSearchResultPending adapter = (AdapterSearchResultPending) list.getAdapter();
		Wait.until(() -> list.getCount() == 16);
		list.setSelection(15);
		// The adapter's item count excludes the pending row; once 17 reaches the total, no pending
		// row is added after the second page.
		Wait.until(() -> adapter.getItemCount() == 17);
		assertEquals(17, list.getCount()); // the pending row is gone
	}

	@Test
	public void recipeDetailShowsItsPartsAndOpensASimilarRecipe() throws Exception {
		Activity a = start(SearchFragmentHolderActivity.class);
		search(a, "Roast Chicken", false, R.id.searchTypeAll);
		tap(loaded(a, R.id.listResult, 1), 0);
		View header = header(a);
		assertEquals("Roast Chicken with Lemon", text(header, R.id.detViewTitle));
		// Type and portions share one view on two lines; times and difficulty follow the same
		// formats as FormatterTest.
		assertEquals("Type: Main course\nPortions: 4", text(header, R.id.detViewTypeParts));
		assertEquals("Preparation: 15 min", text(header, R.id.detViewTimePreg));
		assertEquals("Cooking: 1 h", text(header, R.id.detViewTimeCook));
		assertEquals("Difficulty: Easy", text(header, R.id.detViewDificite));
		// Steps are numbered from 1 and joined with newlines, and ingredients are listed one per
		// line.
		assertTrue(text(header, R.id.detViewEtapes).startsWith("1. Heat the oven to 200 °C.\n2. Put the halved"));
		assertTrue(text(header, R.id.detViewEtapes).endsWith("\n5. Rest for 10 minutes before carving."));
		assertTrue(text(header, R.id.detViewIngredients).startsWith("1 chicken (1.5 kg)\n2 lemons"));
		ImageView photo = header.findViewById(R.id.detViewThumbnail);
		// The photo loads separately, so the test waits until the ImageView holds a bitmap.
		Wait.until(() -> photo.getDrawable() instanceof BitmapDrawable);
		// header, similar recipes (same dish type) under their title, then the comments
		ListView list = (ListView) view(a, R.id.list);
		// The nine rows are the header, the similar-recipes title, three similar recipes, the
		// comments title and three comments, so position 2 is the first similar recipe.
		assertEquals(9, list.getCount());
		assertEquals("Similar recipes", text(row(list, 1), R.id.adapterHeaderTitle));
		assertEquals("Vegetable Curry", text(row(list, 3), R.id.recipeTitle));
		assertEquals("Comments", text(row(list, 5), R.id.adapterHeaderTitle));
		assertEquals("Juicy, I added potatoes.", text(row(list, 7), R.id.commentData));
		assertEquals("Posted on 2024-02-02 18:20 by paul", text(row(list, 7), R.id.commentTS));
		tap(list, 2);
		// Opening the similar recipe pushes a fourth fragment on top of the search form, the
		// results and the first detail.
		assertEquals(4, holder(a).getFragmentCount());
		assertEquals("Beef Stew", text(header(a), R.id.detViewTitle));
		assertEquals("Cooking: 3 h", text(header(a), R.id.detViewTimeCook));
		// Back: the first recipe starts again and keeps the screen on
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, holder(a).getFragmentCount());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void photoDownloaderReportsEachUrlsOwnResultAndTakesALateOne() throws Exception {
		String photo = TestServer.start() + "photo?id=";
		String missing = TestServer.start() + "missing";
		List<Runnable> tasks = new ArrayList<>();
		// Async tasks are collected in the list instead of run, so the test decides when each
		// download task executes.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		List<String> reported = new ArrayList<>();
		ImageDownloader2 downloader = new ImageDownloader2(new ImageDownloader2.ImageDownloadListenner() {
			public void onImageDownloaded(String url) {
				reported.add("done " + url);
			}

			public void onImageDownloadError(String url, Throwable e) {
				reported.add("error " + url);
			}
		});
		// The first URL is not served and must report an error, and the second must report done,
		// in queue order.
		downloader.addToQueque(missing);
		downloader.addToQueque(photo + 1);
		tasks.remove(0).run(); // both downloads; the main thread hears of them afterwards
		downloader.addToQueque(photo + 2); // the loop has ended, the task is not yet finished
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("error " + missing, "done " + photo + 1), reported);
		// The late URL started a second task instead of being dropped, so one task is queued
		// again.
		assertEquals(1, tasks.size());
		tasks.remove(0).run();
		shadowOf(getMainLooper()).idle();
		assertEquals("done " + photo + 2, reported.get(2));
	}

	@Test
	public void addingWhileLoggedOutOpensLoginAndRetries() throws Exception {
		TestServer.start();
		// The unique member is registered but its login is never stored, so the app stays logged
		// out.
		String name = "add" + System.nanoTime();
		new RecipeClient().createUpdateProfile(name, name + "@t.example", "pw", "pw", "en");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity home = main.getCurrentActivity();
		ListView menu = loaded(home, R.id.listMenu, 3);
		long id = ((Recipe) menu.getItemAtPosition(0)).recipeId;
		tap(menu, 0);
		header(home);
		view(home, R.id.actionBarAddrecipe).performClick();
		// Adding while logged out starts the login screen for a result from the home child
		// activity.
		Wait.until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// The login activity is built from the captured intent, so it gets the extras the app
		// sent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		type(login, R.id.loginEmail, name + "@t.example");
		type(login, R.id.loginPassword, "pw");
		login.findViewById(R.id.loginBtnLogin).performClick();
		Wait.until(login::isFinishing);
		// As ActivityThread delivers it: to the tab host, with the asking child's id; the host hands it on.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(home, "mEmbeddedID")), from(int.class, started.requestCode),
				from(int.class, shadowOf(login).getResultCode()), from(Intent.class, null),
				from(Class.forName("android.app.ComponentCaller"), null), from(String.class, "result"));
		// The key exists only once the login stored it; the test then polls the server until the
		// recipe is in that member's cookbook.
		String key = Constants.getKey(home);
		Wait.until(() -> cookbookHas(key, id));
	}

	@Test
	public void recipeScreenRecreatedDuringLoginReloadsAndRetriesTheAdd() throws Exception {
		TestServer.start();
		ActivityController<MenuFragmentHolderActivity> controller = Robolectric.buildActivity(MenuFragmentHolderActivity.class).setup();
		Activity a = controller.get();
		ListView menu = loaded(a, R.id.listMenu, 3);
		Recipe recipe = (Recipe) menu.getItemAtPosition(2);
		tap(menu, 2);
		header(a);
		view(a, R.id.actionBarAddrecipe).performClick();
		Wait.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		// recreate rebuilds the activity as a configuration change would, so the detail has to be
		// restored in the new instance.
		Activity b = controller.recreate().get();
		assertEquals(recipe.title, text(header(b), R.id.detViewTitle));
		// The login is stored directly, then the result is delivered to the new instance with the
		// holder's login request code, which must retry the add.
		loggedIn();
		shadowOf(b).callOnActivityResult(FragmentHolderActivity.REQUEST_CODE_LOGIN, Activity.RESULT_OK, null);
		String key = Constants.getKey(b);
		Wait.until(() -> cookbookHas(key, recipe.recipeId));
	}

	@Test
	public void addingThatFailsOtherwiseShowsTheErrorAndOpensNoLogin() throws Exception {
		// Logged in, so the add fails only for lack of a server, which must show the connection
		// alert and start no login.
		loggedIn();
		Activity a = start(MenuFragmentHolderActivity.class);
		tap(loaded(a, R.id.listMenu, 3), 0);
		header(a);
		offline(() -> assertEquals(a.getString(R.string.General_check_internet_connection),
				alertAfter(a, () -> view(a, R.id.actionBarAddrecipe).performClick())));
		assertNull(shadowOf(a).peekNextStartedActivityForResult());
	}

	@Test
	public void recipeBookListsTheCookbookAndSearchesInIt() throws Exception {
		// The member's cookbook holds recipes 1 and 6, so the book lists exactly two.
		loggedIn(1, 6);
		Activity a = start(MyRecipeActivity.class);
		ListView list = loaded(a, R.id.listResult, 2);
		assertEquals("Tomato Basil Soup", text(row(list, 0), R.id.recipeTitle));
		assertEquals("Roast Chicken with Lemon", text(row(list, 1), R.id.recipeTitle));
		// The search action opens a search form whose results come from this cookbook only.
		view(a, R.id.actionBarSearch).performClick();
		search(a, "soup", false, R.id.searchTypeAll); // Leek and Potato Soup is not in this cookbook
		assertEquals("Tomato Basil Soup", text(row(loaded(a, R.id.listResult, 1), 0), R.id.recipeTitle));
	}

	@Test
	public void recipeBookWithAnInvalidLoginShowsTheLoginPage() throws Exception {
		// A stored login whose token the server rejects must lead to the login page, not the
		// cookbook.
		UserData stale = new UserData();
		stale.memberId = "1";
		stale.authToken = "no-such-token";
		new ApplicationStore(RuntimeEnvironment.getApplication()).saveUserData(stale);
		Activity a = start(MyRecipeActivity.class);
		Wait.until(() -> top(a) instanceof MyRecipeLogin);
	}

	@Test
	public void logoutFromTheOptionsMenuShowsTheLoginPage() throws Exception {
		loggedIn();
		Activity a = start(MyRecipeActivity.class);
		assertTrue(top(a) instanceof MyCookbookFragment);
		// RoboMenu lets the options menu be built and its logout item selected without a menu on
		// screen.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		MenuItem logout = menu.findItem(FragmentHolderActivity.MENU_ITEM_LOGOUT);
		// offline, the logout fails visibly and the member stays logged in
		offline(() -> assertEquals(a.getString(R.string.General_check_internet_connection),
				alertAfter(a, () -> a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, logout))));
		assertNotNull(Constants.getKey(a));
		assertTrue(top(a) instanceof MyCookbookFragment);
		// Online, logout clears the stored key and leaves only the login fragment.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, logout);
		Wait.until(() -> top(a) instanceof MyRecipeLogin);
		assertEquals(1, holder(a).getFragmentCount());
		assertNull(Constants.getKey(a));
	}

	@Test
	public void loginWithAWrongPasswordShowsTheAlert() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		CheckBox remember = a.findViewById(R.id.loginRemember);
		remember.performClick(); // toggles the option, logs nobody in
		assertTrue(remember.isChecked());
		assertNull(ShadowDialog.getLatestDialog());
		type(a, R.id.loginEmail, "demo@recipes.example");
		type(a, R.id.loginPassword, "wrong");
		// Wrong credentials end in an alert and keep the login screen open.
		assertEquals("Wrong e-mail or password", alertAfter(a, R.id.loginBtnLogin));
		assertFalse(a.isFinishing());
		// The reminder and register buttons each start their own activity.
		a.findViewById(R.id.loginBtnForregPAsswd).performClick();
		assertEquals(PasswordRemindeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.loginBtnRegister).performClick();
		assertEquals(BecomeMemberActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationValidatesTheFormAndCreatesTheAccount() throws Exception {
		BecomeMemberActivity a = start(BecomeMemberActivity.class);
		String name = "reg" + System.nanoTime();
		type(a, R.id.uuEmail, name + "@t.example");
		type(a, R.id.uuPass1, "pw");
		type(a, R.id.uuPass2, "pw");
		// With the user name empty, the dialog appears at once without a progress dialog, so its
		// message is read directly.
		a.findViewById(R.id.uuValidate).performClick();
		assertEquals("Please fill in every field", message(ShadowDialog.getLatestDialog()));
		type(a, R.id.uuUser, name);
		// With every field filled, the account is created, the screen finishes with RESULT_OK and
		// the login key is stored.
		assertEquals("Your account has been created", alertAfter(a, R.id.uuValidate));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertNotNull(Constants.getKey(a));
	}

	@Test
	public void passwordReminderNeedsAnEmailAndSendsIt() throws Exception {
		PasswordRemindeActivity a = start(PasswordRemindeActivity.class);
		// With no e-mail no dialog is shown, so the latest dialog does not change and alertAfter
		// returns null; a toast asks for the e-mail instead.
		assertNull(alertAfter(a, R.id.btnValidate));
		assertEquals("Please give your e-mail", ShadowToast.getTextOfLatestToast());
		type(a, R.id.email, "demo@recipes.example");
		assertEquals("Your request sended", alertAfter(a, R.id.btnValidate));
	}

	@Test
	public void backPopsTheFragmentsThenTwiceQuicklyExits() throws Exception {
		Activity a = start(MenuFragmentHolderActivity.class);
		// Opening the latest recipes pushes a second fragment.
		view(a, R.id.btnLastRecipe).performClick();
		assertEquals(2, holder(a).getFragmentCount());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back pops that fragment without a toast; the next back on the root only warns,
		// and a quick third back finishes the activity.
		a.dispatchKeyEvent(back);
		assertEquals(1, holder(a).getFragmentCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		a.dispatchKeyEvent(back);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
	}

	/**
	 * The server is started before the build so the screen's first requests reach it.
	 */
	private static <T extends Activity> T start(Class<T> type) throws Exception {
		TestServer.start();
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Registers a new member holding these recipes and stores the login, as a login would. */
	private static void loggedIn(long... recipeIds) throws Exception {
		TestServer.start();
		String name = "book" + System.nanoTime();
		RecipeClient client = new RecipeClient();
		// createUpdateProfile returns the member's login data, whose token adds each recipe; with
		// no ids the cookbook stays empty.
		UserData user = client.createUpdateProfile(name, name + "@t.example", "pw", "pw", "en");
		for (long id : recipeIds) {
			client.addRecipe(user.authToken, id);
		}
		new ApplicationStore(RuntimeEnvironment.getApplication()).saveUserData(user);
	}

	/**
	 * Reads only the first 50 cookbook entries for the key, so a recipe past them reads as absent;
	 * a client failure becomes an AssertionError and fails the test instead of returning false.
	 */
	private static boolean cookbookHas(String key, long id) {
		try {
			for (Recipe r : new RecipeClient().getSearchRsultInMoncarnet(key, "en", 0, 50).recipes) {
				if (r.recipeId == id) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static FragmentHolder holder(Activity a) {
		// Every screen passed here must be a FragmentHolderActivity, or the cast fails.
		return ((FragmentHolderActivity) a).mFragmanetHolder;
	}

	private static Fragment top(Activity a) {
		return holder(a).getToplevelFargment();
	}

	private static View view(Activity a, int id) {
		// Ids are looked up in the top fragment only, so views in fragments beneath it are not
		// found.
		return top(a).findViewById(id);
	}

	private static ListView loaded(Activity a, int id, int count) {
		ListView list = (ListView) view(a, id);
		// Waits for an exact count, which includes any pending row.
		Wait.until(() -> list.getCount() == count);
		return list;
	}

	/** The loaded recipe detail's header. */
	private static View header(Activity a) {
		// Waits only for an adapter; row 0 of the detail list is its header.
		ListView list = (ListView) view(a, R.id.list);
		Wait.until(() -> list.getAdapter() != null);
		return row(list, 0);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view from the adapter instead of reading an on-screen child, so rows that
		// are not laid out work too.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void search(Activity a, String query, boolean byIngredient, int dishType) {
		((EditText) view(a, R.id.searchEdtKeyword)).setText(query);
		((CheckBox) view(a, R.id.searchChxParIngredients)).setChecked(byIngredient);
		// The dish type option is clicked before search so the search uses it.
		view(a, dishType).performClick();
		view(a, R.id.searchBtnSearch).performClick();
	}

	/** Runs the server calls with no server listening, then points them at it again. */
	private static void offline(Runnable calls) throws Exception {
		int port;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so the client's connections fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		// The client takes its server address from this system property.
		System.setProperty(RecipeClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
		try {
			calls.run();
		} finally {
			// finally starts the server again even when an assertion inside calls fails, so later
			// calls reach it.
			TestServer.start();
		}
	}

	/** Clicks a button that runs a task behind a progress dialog; the alert it left, or null. */
	private static String alertAfter(Activity a, int button) {
		return alertAfter(a, () -> a.findViewById(button).performClick());
	}

	private static String alertAfter(Activity a, Runnable action) {
		// Right after the action, the latest dialog is the progress dialog, if the task showed
		// one.
		action.run();
		Dialog progress = ShadowDialog.getLatestDialog();
		Wait.until(() -> shadowOf(a).getDialogById(1) == null); // the task removed its progress dialog
		Dialog latest = ShadowDialog.getLatestDialog();
		// If no dialog appeared after the progress one, nothing was alerted and null is returned.
		return latest == progress ? null : message(latest);
	}

	private static String message(Dialog alert) {
		// Fails unless the alert is still showing, then returns its message text.
		assertTrue(alert.isShowing());
		return shadowOf((AlertDialog) alert).getMessage().toString();
	}
}
