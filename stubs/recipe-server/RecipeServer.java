// Stand-in for the app's recipe server: a small local server that speaks the "Recipe server
// protocol" of README.md to network.RecipeClient. Recipes and members come from an XML data file;
// members registered, sessions, cookbooks and sent password reminders live in memory while it runs.
// Run from the project root: java stubs/recipe-server/RecipeServer.java PORT [DATA_FILE]
// (PORT 0 picks a free port; DATA_FILE defaults to stubs/recipe-server/recipes.xml).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One instance holds all state in plain collections, and answer runs each request under the
 * instance's lock. load must fill recipes and members before the HTTP server starts; no recipe is
 * removed afterwards, so a recipe id once found stays valid.
 */
public class RecipeServer {

	/** Values of the search parameter recipe_type, indexed by dish type (0 = any). */
	private static final String[] RECIPE_TYPES = { "Autre", "Entree", "Plat", "Dessert" };
	/** Photo colour per dish type: starter green, main course brown, dessert pink. */
	private static final int[] PHOTO_COLOURS = { 0x808080, 0x6aa84f, 0x8b5a2b, 0xe06688 };
	private static final String XML = "text/xml; charset=utf-8";
	private static final String SESSION_COOKIE = "session";

	record Comment(long id, String author, String text, String date, int note) {}

	/**
	 * Immutable after load, which accepts only type 1 to 3 and 1 to 8 steps; time units,
	 * difficulty and rating are passed through as read.
	 */
	record Recipe(long id, int type, String lang, String title, String summary, String ingredients,
			List<String> steps, int prep, int prepUnit, int cook, int cookUnit, int difficulty,
			int portions, float ratingAvg, int ratingCount, LocalDate added, List<Comment> comments) {}

	/**
	 * A member from the data file or from register; register parses every id as an int, so ids are
	 * decimal numbers.
	 */
	static final class Member {
		final String id, username, email, password;
		/**
		 * Recipe ids in the order added, each at most once; the list starts empty for every
		 * member, those from the data file included, and lives only in memory.
		 */
		final List<Long> cookbook = new ArrayList<>();

		Member(String id, String username, String email, String password) {
			this.id = id;
			this.username = username;
			this.email = email;
			this.password = password;
		}
	}

	/** A refused call, answered with HTTP 200 and {@code <error code="CODE">message</error>}. */
	static final class ProtocolError extends Exception {
		final String code;

		ProtocolError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	record Reply(int status, String contentType, byte[] body, String cookie) {
		static Reply xml(String xml, String cookie) {
			return new Reply(200, XML, xml.getBytes(StandardCharsets.UTF_8), cookie);
		}
	}

	/** Writes an XML reply; every text value is escaped. */
	static final class Xml {
		/**
		 * Every builder starts with the XML declaration, which handle's error reply relies on.
		 */
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

		Xml open(String name) {
			sb.append('<').append(name).append(">\n");
			return this;
		}

		Xml close(String name) {
			sb.append("</").append(name).append(">\n");
			return this;
		}

		/**
		 * The value goes through String.valueOf, so a float rating of 4 is written as 4.0 and a
		 * null as the text null.
		 */
		Xml el(String name, Object value) {
			sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
					.append("</").append(name).append(">\n");
			return this;
		}

		@Override
		public String toString() {
			return sb.toString();
		}

		/**
		 * Replaces the five XML special characters, so a<b becomes a&lt;b, and drops other control
		 * characters below 0x20 instead of escaping them.
		 */
		static String escape(String s) {
			StringBuilder out = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default:
					// Control characters other than tab and line breaks are not allowed in XML 1.0.
					if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') out.append(c);
				}
			}
			return out.toString();
		}
	}

	/**
	 * Keyed by recipe id in data-file order; menu and the related list of recipe pick recipes by
	 * that order.
	 */
	private final Map<Long, Recipe> recipes = new LinkedHashMap<>();
	private final List<Member> members = new ArrayList<>();
	/**
	 * Auth token to member; a token lasts until logout names it, and one member may hold several
	 * tokens.
	 */
	private final Map<String, Member> sessions = new HashMap<>();
	private final List<String> sentReminders = new ArrayList<>();
	private final Map<Integer, byte[]> photos = new HashMap<>();

	public static void main(String[] args) throws Exception {
		if (args.length < 1 || args.length > 2) {
			System.err.println("usage: java stubs/recipe-server/RecipeServer.java PORT [DATA_FILE]");
			System.exit(2);
		}
		// Headless mode lets BufferedImage and ImageIO draw photos on a machine without a display.
		System.setProperty("java.awt.headless", "true");
		int port = Integer.parseInt(args[0]);
		RecipeServer server = new RecipeServer();
		// Loading before start means no request sees a partly read file; a bad file throws out of
		// main and the server never listens.
		server.load(new File(args.length > 1 ? args[1] : "stubs/recipe-server/recipes.xml"));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", server::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		// The bound port is printed because PORT 0 picks it; the flush lets a reading process see
		// it at once.
		System.out.println("RecipeServer listening on port " + http.getAddress().getPort());
		System.out.flush();
	}

	// ---- data file ----

	private void load(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With secure processing on and DOCTYPE declarations refused, a data file that declares a
		// DOCTYPE fails to parse.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		for (Element m : children(root, "member")) {
			members.add(new Member(m.getAttribute("id"), m.getAttribute("username"), m.getAttribute("email"),
					m.getAttribute("password")));
		}
		for (Element r : children(root, "recipe")) {
			List<String> steps = new ArrayList<>();
			for (Element s : children(r, "step")) steps.add(text(s));
			List<Comment> comments = new ArrayList<>();
			for (Element c : children(r, "comment")) {
				comments.add(new Comment(Long.parseLong(c.getAttribute("id")), c.getAttribute("author"), text(c),
						c.getAttribute("date"), Integer.parseInt(c.getAttribute("note"))));
			}
			// Every numeric attribute must be present and well formed, as parseInt and parseFloat
			// throw on the empty string; added must be an ISO date.
			Recipe recipe = new Recipe(Long.parseLong(r.getAttribute("id")), Integer.parseInt(r.getAttribute("type")),
					r.getAttribute("lang"), text(child(r, "title")), text(child(r, "abstract")),
					text(child(r, "ingredients")), steps, Integer.parseInt(r.getAttribute("prep")),
					Integer.parseInt(r.getAttribute("prepUnit")), Integer.parseInt(r.getAttribute("cook")),
					Integer.parseInt(r.getAttribute("cookUnit")), Integer.parseInt(r.getAttribute("difficulty")),
					Integer.parseInt(r.getAttribute("portions")), Float.parseFloat(r.getAttribute("ratingAvg")),
					Integer.parseInt(r.getAttribute("ratingCount")), LocalDate.parse(r.getAttribute("added")),
					comments);
			// The put runs last in the condition, so a recipe is stored only after its type and
			// step count pass; a repeated id makes put return the earlier recipe and aborts the
			// load.
			if (recipe.type() < 1 || recipe.type() > 3 || steps.isEmpty() || steps.size() > 8
					|| recipes.put(recipe.id(), recipe) != null) {
				throw new IllegalArgumentException("bad recipe " + recipe.id() + " in " + file);
			}
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element e && e.getTagName().equals(name)) list.add(e);
		}
		return list;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		if (list.isEmpty()) throw new IllegalArgumentException("missing " + name + " in recipe " + parent.getAttribute("id"));
		return list.get(0);
	}

	/** The element's text, each line stripped of the file's indentation. */
	private static String text(Element e) {
		StringBuilder sb = new StringBuilder();
		for (String line : e.getTextContent().split("\n")) {
			if (!line.isBlank()) sb.append(sb.length() > 0 ? "\n" : "").append(line.strip());
		}
		return sb.toString();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			Reply reply;
			// A ProtocolError becomes an XML error reply with status 200, a RuntimeException a
			// plain 500 with its stack trace printed; an IOException from answer sends nothing and
			// only closes the exchange.
			try {
				reply = answer(ex);
			} catch (ProtocolError e) {
				// new Xml().toString() is just the declaration, so the reply is the declaration
				// followed by one error element.
				reply = Reply.xml(new Xml().toString() + "<error code=\"" + Xml.escape(e.code) + "\">"
						+ Xml.escape(e.getMessage()) + "</error>\n", null);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain; charset=utf-8", "Internal error".getBytes(StandardCharsets.UTF_8), null);
			}
			ex.getResponseHeaders().set("Content-Type", reply.contentType());
			if (reply.cookie() != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie());
			// Every body here has at least one byte; to HttpServer a length of 0 would mean a
			// chunked reply of unknown length.
			ex.sendResponseHeaders(reply.status(), reply.body().length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body());
			}
		} finally {
			ex.close();
		}
	}

	private Reply answer(HttpExchange ex) throws IOException, ProtocolError {
		// Paths must match exactly, so a trailing slash gives 404; the request method is not
		// checked.
		String path = ex.getRequestURI().getPath();
		// The body is read before taking the lock, so a slow upload holds up no other request.
		Map<String, String> p = params(ex);
		String host = ex.getRequestHeaders().getFirst("Host");
		// Host is echoed into every photo and recipe URL; without it the loopback address and
		// local port are used.
		if (host == null || host.isBlank()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
		synchronized (this) {
			switch (path) {
			case "/photo": return photo(p);
			case "/mobile/login": return login(p);
			case "/mobile/register": return register(p);
			case "/mobile/password_reminder": return passwordReminder(p);
			case "/mobile/logout": return logout(ex);
			case "/mobile/menu": return Reply.xml(menu(host), null);
			case "/mobile/latest": return Reply.xml(latest(p, host), null);
			case "/mobile/search": return Reply.xml(search(p, host), null);
			case "/mobile/cookbook": return Reply.xml(cookbook(p, host), null);
			case "/mobile/cookbook_add": return Reply.xml(cookbookAdd(p), null);
			case "/mobile/recipe": return Reply.xml(recipe(p, host), null);
			default: return new Reply(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8), null);
			}
		}
	}

	/** Query parameters and the form-encoded body (UTF-8); the first value of a name counts. */
	private static Map<String, String> params(HttpExchange ex) throws IOException, ProtocolError {
		Map<String, String> p = new HashMap<>();
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			try {
				String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
				p.putIfAbsent(name, value);
			} catch (IllegalArgumentException e) {
				throw new ProtocolError("invalid", "Badly encoded parameter: " + part);
			}
		}
		return p;
	}

	private static String param(Map<String, String> p, String name) {
		return p.getOrDefault(name, "").trim();
	}

	/**
	 * An empty value gives the fallback; a negative value, a non-number or one beyond int range
	 * such as 2147483648 is refused as invalid.
	 */
	private static int intParam(Map<String, String> p, String name, int fallback) throws ProtocolError {
		String value = param(p, name);
		if (value.isEmpty()) return fallback;
		try {
			int n = Integer.parseInt(value);
			if (n >= 0) return n;
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new ProtocolError("invalid", "Parameter " + name + " must be a number from 0: " + value);
	}

	// ---- members ----

	private Reply login(Map<String, String> p) throws ProtocolError {
		// E-mail matches ignoring case, but the password is compared exactly and untrimmed; an
		// unknown e-mail and a wrong password give the same auth error.
		Member member = memberByEmail(param(p, "email"));
		if (member == null || !member.password.equals(p.getOrDefault("password", ""))) {
			throw new ProtocolError("auth", "Wrong e-mail or password");
		}
		return loggedIn(member);
	}

	private Reply register(Map<String, String> p) throws ProtocolError {
		// A field of only spaces counts as missing. Checks run in order: missing field, differing
		// passwords, e-mail taken, username taken ignoring case.
		for (String name : new String[] { "username", "email", "password1", "password2", "lang" }) {
			if (param(p, name).isEmpty()) throw new ProtocolError("invalid", "The field " + name + " is missing");
		}
		String username = param(p, "username"), email = param(p, "email");
		if (!p.get("password1").equals(p.get("password2"))) {
			throw new ProtocolError("invalid", "The two passwords differ");
		}
		if (memberByEmail(email) != null) throw new ProtocolError("invalid", "This e-mail is already registered");
		for (Member m : members) {
			if (m.username.equalsIgnoreCase(username)) throw new ProtocolError("invalid", "This username is taken");
		}
		// The new id is one above the highest so far, and 1 when there are no members: ids 1, 2
		// and 5 give 6.
		int id = 1;
		for (Member m : members) id = Math.max(id, Integer.parseInt(m.id) + 1);
		// Username and e-mail are stored trimmed, the password exactly as sent; a new member is
		// logged in at once.
		Member member = new Member(String.valueOf(id), username, email, p.get("password1"));
		members.add(member);
		return loggedIn(member);
	}

	private Reply loggedIn(Member member) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, member);
		String xml = new Xml().open("member").el("member_id", member.id).el("member_username", member.username)
				.el("auth_token", token).close("member").toString();
		// Each login makes a fresh random token, leaving earlier ones valid; it goes out in the
		// body, for the key parameter, and as a cookie, which logout reads.
		return Reply.xml(xml, SESSION_COOKIE + "=" + token + "; Path=/");
	}

	private Reply passwordReminder(Map<String, String> p) throws ProtocolError {
		Member member = memberByEmail(param(p, "email"));
		if (member == null) throw new ProtocolError("unknown_email", "No member has this e-mail");
		sentReminders.add(member.email);
		return Reply.xml(new Xml().el("status", "sent").toString(), null);
	}

	/**
	 * Reads tokens from the Cookie header, not the key parameter, and ends every session cookie
	 * found; it answers ok even with no session and expires the cookie.
	 */
	private Reply logout(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String cookie : header.split(";")) {
					cookie = cookie.trim();
					if (cookie.startsWith(SESSION_COOKIE + "=")) sessions.remove(cookie.substring(SESSION_COOKIE.length() + 1));
				}
			}
		}
		return Reply.xml(new Xml().el("status", "ok").toString(),
				SESSION_COOKIE + "=; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
	}

	private Member memberByEmail(String email) {
		for (Member m : members) {
			// An empty e-mail never matches, so a blank login fails with auth even against a
			// member whose e-mail is empty.
			if (!email.isEmpty() && m.email.equalsIgnoreCase(email)) return m;
		}
		return null;
	}

	private Member session(Map<String, String> p) throws ProtocolError {
		// The token comes from the key parameter; a missing key reads as the empty string, which
		// no UUID token equals.
		Member member = sessions.get(param(p, "key"));
		if (member == null) throw new ProtocolError("login_needed", "Please log in first");
		return member;
	}

	// ---- recipes ----

	private String menu(String host) {
		Xml xml = new Xml().open("documents");
		int day = LocalDate.now().getDayOfYear();
		for (int type = 1; type <= 3; type++) {
			List<Recipe> ofType = new ArrayList<>();
			for (Recipe r : recipes.values()) if (r.type() == type) ofType.add(r);
			if (!ofType.isEmpty()) listed(xml, "document", ofType.get(day % ofType.size()), host);
		}
		return xml.close("documents").toString();
	}

	private String latest(Map<String, String> p, String host) throws ProtocolError {
		List<Recipe> all = new ArrayList<>(recipes.values());
		// reversed applies to the whole comparator: newest added date first, and between equal
		// dates the higher id first.
		all.sort(Comparator.comparing(Recipe::added).thenComparing(Recipe::id).reversed());
		Xml xml = new Xml().open("documents").el("no_recipes", all.size());
		for (Recipe r : page(all, p)) listed(xml, "document", r, host);
		return xml.close("documents").toString();
	}

	private String search(Map<String, String> p, String host) throws ProtocolError {
		String searchType = param(p, "search_type");
		if (searchType.isEmpty()) searchType = "title";
		if (!searchType.equals("title") && !searchType.equals("ingredient")) {
			throw new ProtocolError("invalid", "Unknown search_type: " + searchType);
		}
		String typeName = param(p, "recipe_type");
		// The name's index in RECIPE_TYPES is the dish type, matched with case: Plat gives 2,
		// Autre gives 0 and so any type, plat is refused.
		int type = typeName.isEmpty() ? 0 : List.of(RECIPE_TYPES).indexOf(typeName);
		if (type < 0) throw new ProtocolError("invalid", "Unknown recipe_type: " + typeName);
		Iterable<Recipe> candidates = recipes.values();
		String memberId = param(p, "member_id");
		// With member_id set, only that member's cookbook is searched, and the key's session must
		// be that member's.
		if (!memberId.isEmpty()) {
			Member member = session(p);
			if (!member.id.equals(memberId)) throw new ProtocolError("login_needed", "Please log in first");
			candidates = cookbookRecipes(member);
		}
		// Both sides are lower-cased with Locale.ROOT and matched as a substring, so an empty
		// query matches every candidate.
		String query = param(p, "query").toLowerCase(Locale.ROOT);
		List<Recipe> found = new ArrayList<>();
		for (Recipe r : candidates) {
			String text = searchType.equals("title") ? r.title() : r.ingredients();
			if ((type == 0 || r.type() == type) && text.toLowerCase(Locale.ROOT).contains(query)) found.add(r);
		}
		return result("search-" + searchType, found, p, host);
	}

	private String cookbook(Map<String, String> p, String host) throws ProtocolError {
		return result("cookbook", cookbookRecipes(session(p)), p, host);
	}

	private String cookbookAdd(Map<String, String> p) throws ProtocolError {
		// The session is checked before the recipe, so a bad key gives login_needed even with a
		// bad id; adding a recipe twice still answers ok.
		Member member = session(p);
		Recipe recipe = recipeById(param(p, "recipe_id"));
		if (!member.cookbook.contains(recipe.id())) member.cookbook.add(recipe.id());
		return new Xml().el("status", "ok").toString();
	}

	private List<Recipe> cookbookRecipes(Member member) {
		List<Recipe> list = new ArrayList<>();
		for (Long id : member.cookbook) list.add(recipes.get(id));
		return list;
	}

	/** A search result: the result's token first, then the total and one page of recipes. */
	private String result(String token, List<Recipe> found, Map<String, String> p, String host) throws ProtocolError {
		Xml xml = new Xml().open("result").el("gg_analytics_token", token).el("no_recipes", found.size());
		for (Recipe r : page(found, p)) listed(xml, "recipes_data", r, host);
		return xml.close("result").toString();
	}

	private static List<Recipe> page(List<Recipe> list, Map<String, String> p) throws ProtocolError {
		// start is clamped to the list size and count defaults to 15; the long sum stops a huge
		// count overflowing. With 20 recipes, start 15 gives the last five, start 30 an empty
		// page.
		int start = Math.min(intParam(p, "start", 0), list.size());
		int count = intParam(p, "count", 15);
		return list.subList(start, (int) Math.min((long) start + count, list.size()));
	}

	private Recipe recipeById(String id) throws ProtocolError {
		Recipe recipe = null;
		try {
			// A non-numeric or empty id throws here and ends as not_found, like an unknown one.
			recipe = recipes.get(Long.parseLong(id));
		} catch (NumberFormatException e) {
			// answered below
		}
		if (recipe == null) throw new ProtocolError("not_found", "No recipe with id " + id);
		return recipe;
	}

	private String recipe(Map<String, String> p, String host) throws ProtocolError {
		Recipe r = recipeById(param(p, "recipe_id"));
		Xml xml = new Xml().open("document").el("recipe_id", r.id()).el("recipe_title", r.title())
				.el("recipe_type_id", r.type()).el("lang_iso", r.lang()).el("recipe_prep_time", r.prep())
				.el("recipe_prep_unit", r.prepUnit()).el("recipe_cook_time", r.cook())
				.el("recipe_cook_unit", r.cookUnit()).el("recipe_difficulty", r.difficulty())
				.el("recipe_no_serving", r.portions()).el("recipe_ingredients", r.ingredients());
		// The first step is recipe_direction, later ones add their index: three steps give
		// recipe_direction, recipe_direction1 and recipe_direction2.
		for (int i = 0; i < r.steps().size(); i++) xml.el("recipe_direction" + (i == 0 ? "" : i), r.steps().get(i));
		xml.el("recipe_photo", photoUrl(host, r)).el("gg_analytics_token", "recipe-" + r.id()).open("comments");
		for (Comment c : r.comments()) {
			xml.open("comments_data").el("feed_comment_id", c.id()).el("member_usename", c.author())
					.el("feed_comment_data", c.text()).el("feed_comment_ts", c.date())
					.el("feed_comment_note", c.note()).close("comments_data");
		}
		xml.close("comments").open("related");
		// Up to three other recipes of the same dish type, the first ones in file order.
		List<Recipe> related = new ArrayList<>();
		for (Recipe other : recipes.values()) {
			if (other.type() == r.type() && other.id() != r.id() && related.size() < 3) related.add(other);
		}
		for (Recipe other : related) listed(xml, "related_data", other, host);
		return xml.close("related").close("document").toString();
	}

	/** A recipe as an entry of a list (document, recipes_data or related_data). */
	private static void listed(Xml xml, String element, Recipe r, String host) {
		xml.open(element).el("recipe_id", r.id()).el("feed_data_title", r.title()).el("feed_cat_id", r.type())
				.el("lang_iso", r.lang()).el("feed_data_note_avg", r.ratingAvg())
				.el("feed_data_note_count", r.ratingCount()).el("feed_data_abstract", r.summary())
				.el("feed_data_url", "http://" + host + "/recipe/" + r.id()).el("photo", photoUrl(host, r))
				.close(element);
	}

	private static String photoUrl(String host, Recipe r) {
		return "http://" + host + "/photo?id=" + r.id();
	}

	// ---- photo ----

	private Reply photo(Map<String, String> p) throws IOException {
		Recipe recipe;
		// The parameter here is id, not recipe_id, and an unknown id gives a plain-text 404 rather
		// than an XML error.
		try {
			recipe = recipeById(param(p, "id"));
		} catch (ProtocolError e) {
			return new Reply(404, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8), null);
		}
		// All recipes of one dish type share a 64 by 48 image of one colour, drawn on the first
		// request for that type and cached in photos.
		byte[] png = photos.get(recipe.type());
		if (png == null) {
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, PHOTO_COLOURS[recipe.type()]);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			photos.put(recipe.type(), png);
		}
		return new Reply(200, "image/png", png, null);
	}
}
