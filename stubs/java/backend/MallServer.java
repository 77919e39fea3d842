/*
 * Stand-in for the app's backend (the community mall server), which can't be had here.
 * A small HTTP server on loopback that answers the routes of Config/ServersPort under /mall/,
 * with its state in memory, loaded at start from the seed file backend/seed.json.
 * Answers are computed from the request and the state, in the JSON shape the app's beans parse:
 * {"status":1|0,"showMessage":"...","data":...}. The `ticket` form field or cookie names the user.
 * Pages that screens open in a web view are plain HTML: fixed ones set with page(), computed ones
 * answered by a route as html(...).
 * Run on its own: mvn -q compile exec:java -Dexec.mainClass=backend.MallServer -Dexec.args=8080
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MallServer {

	/** A route: computes the answer from the request and the state. */
	public interface Route {
		Object answer(Req req) throws Exception;
	}

	/** One request: its route, its form/query fields and its uploaded files. */
	public static class Req {
		public String route;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** the uploaded files' names, in the order sent */
		public final List<String> files = new ArrayList<String>();
		public String cookieTicket;
		/** a ticket the answer hands to the client as a cookie */
		public String setTicket;
		/** the HTTP status of the answer, when a route answers with an error code */
		public int httpCode = 200;

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String ticket() {
			String t = params.get("ticket");
			return t == null || t.isEmpty() ? cookieTicket : t;
		}
	}

	/** The state: the seed's collections, changed by the routes. */
	public final JsonObject db;
	/** ticket -> user id */
	public final Map<String, String> tickets = new HashMap<String, String>();
	/** phone -> last verification code sent */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** the routes asked for, in order */
	public final List<String> requests = new ArrayList<String>();
	final Map<String, Route> routes = new HashMap<String, Route>();
	final Map<String, String> pages = new HashMap<String, String>();
	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Random random = new Random();
	static final Gson GSON = new Gson();

	public MallServer(int port) throws IOException {
		InputStream in = MallServer.class.getResourceAsStream("/backend/seed.json");
		db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		Accounts.register(this);
		Addresses.register(this);
		Orders.register(this);
		Balance.register(this);
		Goods.register(this);
		Shops.register(this);
		News.register(this);
		Services.register(this);
		Jobs.register(this);
		Help.register(this);
		Property.register(this);
		Forum.register(this);
		Profile.register(this);
		Home.register(this);
		Feedback.register(this);
		Pages.register(this);
		PayChannels.register(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
	}

	public static MallServer start(int port) throws IOException {
		MallServer s = new MallServer(port);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** What the app's ServersPort.port_serve_web is set to. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mall/";
	}

	public static void main(String[] args) throws IOException {
		MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in at " + s.baseUrl());
	}

	// ---- helpers for the routes ----

	void route(String path, Route r) {
		routes.put(path, r);
	}

	void page(String path, String title, String body) {
		pages.put(path, html(title, body).text);
	}

	/** A page computed by a route: a route answering one is served as HTML. */
	static final class Html {
		final String text;

		Html(String text) {
			this.text = text;
		}
	}

	static Html html(String title, String body) {
		return new Html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>");
	}

	static JsonObject ok(String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("showMessage", message);
		if (data != null) {
			o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		}
		return o;
	}

	static JsonObject notLoggedIn() {
		return fail("请先登录");
	}

	static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("showMessage", message);
		return o;
	}

	JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** The first row of the table whose field equals the value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement e : table(table)) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Every row of the table whose field equals the value, in table order. */
	public List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The user that the request's ticket names, or null. */
	JsonObject user(Req req) {
		String id = req.ticket() == null ? null : tickets.get(req.ticket());
		return id == null ? null : find("users", "userid", id);
	}

	String newTicket(String userId) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tickets.put(t, userId);
		return t;
	}

	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	int nextId(String table, String field) {
		int max = 0;
		for (JsonElement e : table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), field)));
			} catch (NumberFormatException ignored) {
			}
		}
		return max + 1;
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		Req req = new Req();
		req.route = path.startsWith("/mall/") ? path.substring(6) : path.substring(1);
		parseQuery(ex.getRequestURI().getRawQuery(), req.params);
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("ticket")) {
					req.cookieTicket = kv[1];
				}
			}
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, req);
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
		}
		String answer;
		String contentType = "application/json; charset=utf-8";
		int code = 200;
		try {
			synchronized (this) {
				requests.add(req.route);
				if (pages.containsKey(req.route)) {
					answer = pages.get(req.route);
					contentType = "text/html; charset=utf-8";
				} else if (routes.containsKey(req.route)) {
					Object o = routes.get(req.route).answer(req);
					if (o instanceof Html) {
						answer = ((Html) o).text;
						contentType = "text/html; charset=utf-8";
					} else {
						answer = o instanceof String ? (String) o : GSON.toJson(o);
					}
					code = req.httpCode;
					if (req.setTicket != null) {
						ex.getResponseHeaders().add("Set-Cookie", "ticket=" + req.setTicket + "; Path=/");
					}
				} else {
					code = 404;
					answer = GSON.toJson(fail("no such route: " + req.route));
				}
			}
		} catch (Exception e) {
			code = 500;
			answer = GSON.toJson(fail(String.valueOf(e)));
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	static void parseQuery(String q, Map<String, String> into) throws IOException {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!kv[0].isEmpty()) {
				into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}
}
