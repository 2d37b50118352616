/*
 * Turns each app action (login, registration, menu, latest, search, cookbook, recipe detail) into
 * one POST through WebClient and fills a fresh result object from the reply. Every request runs
 * through call: it drops parameters whose value is null, checks the reply for an error element and
 * throws, then hands the same reply to the action's parser. The language picks the server's base
 * address unless a system property sets one. Tracking goes to a static MethodTracker shared by all
 * instances; search, cookbook and detail replies are tracked by their callers so that the token
 * they carry is included.
 */
package com.zalronex.android.network;

import com.zalronex.android.exception.AuthenticationException;
import com.zalronex.android.xml.SAXDataParser;
import com.zalronex.android.xml.SAXDetRecipeParser;
import com.zalronex.android.xml.SAXLatestResultParser;
import com.zalronex.android.xml.SAXMenuRecipeParser;
import com.zalronex.android.xml.SAXSearchResultParser;
import com.zalronex.android.xml.SAXUserDataParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Client of the recipe server. Every call is a form POST to the server's base address plus the
 * call's path; the XML reply is read by the xml/SAX*Parser classes. The protocol is described in
 * the README.
 */
public class RecipeClient {

	/**
	 * Receives each server call, with the analytics token its reply carried (null when none).
	 */
	public interface MethodTracker {
		public void trackMethod(String method, String ggAnalyticsToken);
	}

	/**
	 * The name() of the chosen constant is sent as recipe_type, so these names are the values the
	 * server receives.
	 */
	public enum RecipeType {
		Autre, Entree, Plat, Dessert
	}

	public static class Recipe implements Serializable {
		private static final long serialVersionUID = 1L;
		public long recipeId;
		public String title;
		public int categoryId;
		public String langIso;
		public float noteAvg;
		public int noteCount;
		public String dataAbstract;
		public String recipeUrl;
		public String photoUrl;
		/**
		 * Read by getDetailedReceipe for tracking; it stays null unless the parser sets it.
		 */
		public String ggAnalyticsToken;

		@Override
		public String toString() {
			return recipeId + " " + title;
		}
	}

	public static class RecipeMenuElement extends Recipe {
		private static final long serialVersionUID = 1L;
	}

	public static class RecipeDetailed extends Recipe {
		private static final long serialVersionUID = 1L;
		/**
		 * prepUnit and cookUnit hold Formatter's UNIT_ constants; the times stay text and are
		 * inserted into the format unchanged.
		 */
		public String prepTime;
		public String cookTime;
		public int prepUnit;
		public int cookUnit;
		public int recipeDifficulty;
		public String recipeIngredients;
		public int noServing;
		/**
		 * Formatter.formatEtapes reads direction to direction7 in this order, skipping empty ones.
		 */
		public String direction;
		public String direction1;
		public String direction2;
		public String direction3;
		public String direction4;
		public String direction5;
		public String direction6;
		public String direction7;
		public String video;
		public List<Comment> comments = new ArrayList<Comment>();
		public List<Recipe> relatedReceipes = new ArrayList<Recipe>();
	}

	public static class Comment implements Serializable {
		private static final long serialVersionUID = 1L;
		public long feedCommentId;
		public String memberUserName;
		public String feedCommentData;
		public String feedCommentTs;
		public int feedCommentNote;
	}

	public static class SearchResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public int totalCount;
		public List<Recipe> recipes = new ArrayList<Recipe>();
		public String ggAnalyticsToken;
	}

	public static class UserData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String memberId;
		public String userName;
		public String authToken;
	}

	/** Set this system property to the server's base address, e.g. http://127.0.0.1:8765/ */
	public static final String SERVER_URL_PROPERTY = "recipes.server.url";
	static final String URL_PATTERN = "http://[lang_iso].recipes.example/";

	/**
	 * Static so that one tracker set at start serves every RecipeClient; while it is null, calls
	 * are not tracked.
	 */
	private static MethodTracker sMethodTracker;

	private final WebClient mWebClient = new WebClient();

	public static void setMethodTracker(MethodTracker tracker) {
		sMethodTracker = tracker;
	}

	public UserData login(String email, String password) throws Exception {
		UserData data = new UserData();
		// login passes no language, so its address uses the default locale's language.
		call("mobile/login", null, new SAXUserDataParser(data), "email", email, "password", password);
		return data;
	}

	public UserData createUpdateProfile(String username, String email, String password1, String password2, String lang)
			throws Exception {
		UserData data = new UserData();
		call("mobile/register", lang, new SAXUserDataParser(data), "username", username, "email", email, "password1",
				password1, "password2", password2, "lang", lang);
		return data;
	}

	public void passwordReminde(String email, String key, String lang) throws Exception {
		call("mobile/password_reminder", lang, null, "email", email, "key", key, "lang", lang);
	}

	public void addRecipe(String key, long recipeId) throws Exception {
		call("mobile/cookbook_add", null, null, "key", key, "recipe_id", String.valueOf(recipeId));
	}

	public void logout() throws Exception {
		call("mobile/logout", null, null);
	}

	public List<RecipeMenuElement> getMenu(String key, String lang) throws Exception {
		List<RecipeMenuElement> menu = new ArrayList<RecipeMenuElement>();
		call("mobile/menu", lang, new SAXMenuRecipeParser(menu), "key", key, "lang", lang);
		return menu;
	}

	public SearchResult getLatestRecipes(String key, String lang, int start, int count) throws Exception {
		SearchResult result = new SearchResult();
		call("mobile/latest", lang, new SAXLatestResultParser(result), "key", key, "lang", lang, "start",
				String.valueOf(start), "count", String.valueOf(count));
		return result;
	}

	public SearchResult getSearchResult(String key, String lang, String query, String searchType, RecipeType recipeType,
			String memberId, int start, int count) throws Exception {
		SearchResult result = new SearchResult();
		// recipeType must not be null since name() is called on it; a null query or memberId is
		// simply left out of the post.
		call("mobile/search", lang, new SAXSearchResultParser(result), "key", key, "lang", lang, "query", query,
				"search_type", searchType, "recipe_type", recipeType.name(), "member_id", memberId, "start",
				String.valueOf(start), "count", String.valueOf(count));
		track("search", result.ggAnalyticsToken);
		return result;
	}

	public SearchResult getSearchRsultInMoncarnet(String key, String lang, int start, int count) throws Exception {
		SearchResult result = new SearchResult();
		call("mobile/cookbook", lang, new SAXSearchResultParser(result), "key", key, "lang", lang, "start",
				String.valueOf(start), "count", String.valueOf(count));
		track("cookbook", result.ggAnalyticsToken);
		return result;
	}

	public RecipeDetailed getDetailedReceipe(long recipeId, String key, String lang) throws Exception {
		RecipeDetailed recipe = new RecipeDetailed();
		call("mobile/recipe", lang, new SAXDetRecipeParser(recipe), "recipe_id", String.valueOf(recipeId), "key", key,
				"lang", lang);
		track("recipe", recipe.ggAnalyticsToken);
		return recipe;
	}

	/**
	 * Posts the parameters (name, value pairs; null values are left out), throws the server's
	 * error, and otherwise fills the parser. Calls whose reply carries no analytics token are
	 * tracked here; the others by their caller once the token is read.
	 */
	private void call(String path, String lang, SAXDataParser parser, String... parameters) throws Exception {
		List<String> sent = new ArrayList<String>();
		// Pairs are read two at a time: ("key", null, "lang", "fr") sends only lang=fr, and an odd
		// trailing name is ignored.
		for (int i = 0; i + 1 < parameters.length; i += 2) {
			if (parameters[i + 1] != null) {
				sent.add(parameters[i]);
				sent.add(parameters[i + 1]);
			}
		}
		String reply = mWebClient.doPostRequest(getBaseUrl(lang) + path, sent.toArray(new String[sent.size()]));
		// The reply is checked for an error before any parser sees it, so a parser is never filled
		// from an error reply.
		ErrorParser error = new ErrorParser();
		error.parse(reply);
		if (error.code != null) {
			// auth and login_needed get their own types so callers can tell refused credentials
			// and a needed login from other server errors.
			if ("auth".equals(error.code)) {
				throw new AuthenticationException(error.message);
			} else if ("login_needed".equals(error.code)) {
				throw new AutentificationNeedException(error.message);
			}
			throw new Exception(error.message);
		}
		if (parser != null) {
			parser.parse(reply);
		}
		// The tracked name is the path's last segment, so mobile/cookbook_add becomes
		// cookbook_add. Search and detail parsers are skipped since their callers track with the
		// reply's token; getSearchRsultInMoncarnet uses the search parser and reports itself as
		// cookbook.
		if (!(parser instanceof SAXSearchResultParser || parser instanceof SAXDetRecipeParser)) {
			track(path.substring(path.lastIndexOf('/') + 1), null);
		}
	}

	private static void track(String method, String ggAnalyticsToken) {
		if (sMethodTracker != null) {
			sMethodTracker.trackMethod(method, ggAnalyticsToken);
		}
	}

	static String getBaseUrl(String lang) {
		String url = System.getProperty(SERVER_URL_PROPERTY);
		// A non-empty property wins and gets a trailing slash if it lacks one, so path can be
		// appended directly; otherwise the [lang_iso] placeholder takes lang, or the default
		// locale's language when lang is null.
		if (url != null && url.length() > 0) {
			return url.endsWith("/") ? url : url + "/";
		}
		return URL_PATTERN.replace("[lang_iso]", lang != null ? lang : Locale.getDefault().getLanguage());
	}

	/**
	 * Reads an error reply: a root element named error, with its code attribute and message text.
	 */
	private static class ErrorParser extends SAXDataParser {
		String code;
		String message;
		/**
		 * True only until the first element starts, so code is read from the root element alone; a
		 * reply whose root is not error leaves code null and counts as success.
		 */
		private boolean mRoot = true;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (mRoot && "error".equals(localName)) {
				code = attributes.getValue("code");
			}
			mRoot = false;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// The message is taken when an error element closes, but only once the root gave a
			// code.
			if (code != null && "error".equals(localName)) {
				message = getStringValue();
			}
		}
	}
}
