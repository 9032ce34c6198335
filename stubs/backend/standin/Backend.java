// Stand-in for the app's backend server: the HTTP server, dispatch by path, sign/token checks, envelopes, users and sessions.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves every path whatever the host, so the app reaches it as its HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort={@link #port()}). Requests are handled one at a time on the
 * server thread, so areas can keep plain mutable data.
 */
public final class Backend {

	/** The areas every backend serves: add one line per area. */
	static Area[] areas() {
		return new Area[] {
			new CoreApi(),
			new StartApi(),
			new MerchantApi(),
			new TodoApi(),
			new VisitApi(),
			new NearbyApi(),
			new SupplierApi(),
			new QualificationApi(),
		};
	}

	/** The app's server address (AppApi.BASIC_URL without the slash). */
	public static final String BASE = "http://v.groupbuy.example";
	/** AppApi.API_LASHOU_KEY. */
	public static final String API_KEY = "YOUR_API_KEY";
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** A signed-in user of core.json; json is the whole seed entry. */
	public record User(int uid, String user, String password, String name, String groupId, String groupName, JsonObject json) {
	}

	/** A JSON API call: returns the envelope (see ok, page, fail) or throws a Failure. */
	public interface Api {
		JsonObject answer(Request req) throws Exception;
	}

	/** A raw HTTP route (pages, downloads, uploads): nothing is checked. */
	public interface Route {
		Reply serve(Request req) throws Exception;
	}

	/** A raw HTTP reply. */
	public record Reply(int status, String type, byte[] body, Map<String, String> headers) {
		public static Reply json(JsonElement json) {
			return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8), Map.of());
		}

		public static Reply html(String html) {
			return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), Map.of());
		}

		public static Reply bytes(String type, byte[] body) {
			return new Reply(200, type, body, Map.of());
		}

		public static Reply redirect(String location) {
			return new Reply(302, "text/plain; charset=UTF-8", new byte[0], Map.of("Location", location));
		}
	}

	/** Thrown anywhere in a handler: answered as fail(code, msg). */
	public static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int code;

		public Failure(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> seeds = new ConcurrentHashMap<>();
	private final Map<String, User> sessions = new ConcurrentHashMap<>();
	private final List<User> users = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private boolean verbose;

	/** A backend with all areas. */
	public Backend() {
		this(areas());
	}

	/** A backend with only the given areas (users and sessions are always there). */
	public Backend(Area... areas) {
		for (JsonElement e : seed("core.json").getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			users.add(new User(u.get("uid").getAsInt(), u.get("user").getAsString(), u.get("password").getAsString(),
					u.get("name").getAsString(), u.get("groupId").getAsString(), u.get("groupName").getAsString(), u));
		}
		for (Area area : areas) {
			area.register(this);
		}
	}

	// ---- registration

	/** A signed API call: POST, sign and Authorization token checked, req.user() set. */
	public void handle(String path, Api api) {
		route(path, req -> {
			checkSign(req);
			checkToken(req);
			return Reply.json(api.answer(req));
		});
	}

	/** A signed API call that needs no sign-in (api/geturl); a token that names no session still gets 401. */
	public void handleOpen(String path, Api api) {
		route(path, req -> {
			checkSign(req);
			if (req.token() != null && !req.token().isEmpty()) {
				checkToken(req);
			}
			return Reply.json(api.answer(req));
		});
	}

	/** A raw route, any method; path like "login" or "api/fileupload/download". */
	public void route(String path, Route route) {
		if (routes.putIfAbsent(normalize(path), route) != null) {
			throw new IllegalStateException("path registered twice: " + path);
		}
	}

	// ---- checks

	/** POST with sign == md5(params + time + API_KEY), else Failure 405/400. */
	public void checkSign(Request req) {
		if (!"POST".equals(req.method())) {
			throw new Failure(405, "请使用POST");
		}
		String params = req.form("params"), time = req.form("time"), sign = req.form("sign");
		if (params == null || time == null || sign == null || !sign.equalsIgnoreCase(sign(params, time))) {
			throw new Failure(400, "签名错误");
		}
	}

	/** The user of the Authorization token, else Failure 401. */
	public User checkToken(Request req) {
		if (req.user() == null) {
			throw new Failure(401, "请重新登录");
		}
		return req.user();
	}

	public static String sign(String paramsJson, String time) {
		return md5(paramsJson + time + API_KEY);
	}

	/** A seed record's member as text, "" when it is absent or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- envelopes

	public static JsonObject ok(Object businessObj) {
		return ok(businessObj, "成功");
	}

	public static JsonObject ok(Object businessObj, String msg) {
		JsonObject o = envelope(200, msg);
		o.add("businessObj", tree(businessObj));
		return o;
	}

	/** The envelope with "page": the slice pageNo (from 1) of all. */
	public static JsonObject page(Collection<?> all, int pageNo, int pageSize) {
		JsonObject o = envelope(200, "成功");
		o.add("page", pageOf(all, pageNo, pageSize));
		return o;
	}

	public static JsonObject page(JsonArray all, int pageNo, int pageSize) {
		return page(all.asList(), pageNo, pageSize);
	}

	/** {pageNo, pageSize, totalPages, totalCount, result:[...]}; pageNo < 1 counts as 1, pageSize < 1 as 10. */
	public static JsonObject pageOf(Collection<?> all, int pageNo, int pageSize) {
		pageNo = Math.max(pageNo, 1);
		pageSize = pageSize < 1 ? 10 : pageSize;
		List<?> list = new ArrayList<>(all);
		int from = (int) Math.min((long) (pageNo - 1) * pageSize, list.size());
		int to = Math.min(from + pageSize, list.size());
		JsonObject page = new JsonObject();
		page.addProperty("pageNo", pageNo);
		page.addProperty("pageSize", pageSize);
		page.addProperty("totalPages", (list.size() + pageSize - 1) / pageSize);
		page.addProperty("totalCount", list.size());
		page.add("result", tree(list.subList(from, to)));
		return page;
	}

	public static JsonObject fail(int code, String msg) {
		return envelope(code, msg);
	}

	private static JsonObject envelope(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		JsonObject message = new JsonObject();
		message.addProperty("msg", msg);
		o.add("message", message);
		return o;
	}

	private static JsonElement tree(Object o) {
		return o instanceof JsonElement e ? e : GSON.toJsonTree(o);
	}

	// ---- seed data, users, sessions

	/** The JSON object in resource standin/<name>, loaded once per backend: mutable, shared by areas and tests. */
	public JsonObject seed(String name) {
		return seeds.computeIfAbsent(name, n -> {
			try (InputStream in = Backend.class.getResourceAsStream(n)) {
				if (in == null) {
					throw new IllegalArgumentException("no seed resource standin/" + n);
				}
				return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	public List<User> users() {
		return List.copyOf(users);
	}

	public User user(int uid) {
		return users.stream().filter(u -> u.uid() == uid).findFirst().orElse(null);
	}

	/** A new token for the pair, or null if it is wrong. */
	public String signIn(String user, String password) {
		for (User u : users) {
			if (u.user().equals(user) && u.password().equals(password)) {
				return signIn(u);
			}
		}
		return null;
	}

	public String signIn(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = HexFormat.of().formatHex(b);
		sessions.put(token, u);
		return token;
	}

	/** The user of a token, or null. */
	public User session(String token) {
		return token == null ? null : sessions.get(token);
	}

	public void signOut(String token) {
		sessions.remove(token);
	}

	// ---- server

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public Backend start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::exchange);
		server.start();
		return this;
	}

	public Backend start() throws IOException {
		return start(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Logs each request to stderr. */
	public Backend verbose(boolean on) {
		verbose = on;
		return this;
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try (InputStream in = ex.getRequestBody()) {
			Request req = new Request(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), in.readAllBytes(),
					session(ex.getRequestHeaders().getFirst("Authorization")));
			reply = dispatch(req);
			if (verbose) {
				System.err.println(req.method() + " " + req.uri() + " " + req.form() + " -> " + reply.status() + " "
						+ new String(reply.body(), StandardCharsets.UTF_8).lines().findFirst().orElse(""));
			}
		}
		reply.headers().forEach(ex.getResponseHeaders()::set);
		ex.getResponseHeaders().set("Content-Type", reply.type());
		ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
		try (var out = ex.getResponseBody()) {
			out.write(reply.body());
		}
	}

	private Reply dispatch(Request req) {
		Route route = routes.get(req.path());
		if (route == null) {
			Reply r = Reply.json(fail(404, "no such path: " + req.path()));
			return new Reply(404, r.type(), r.body(), r.headers());
		}
		try {
			return route.serve(req);
		} catch (Failure f) {
			return Reply.json(fail(f.code, f.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			Reply r = Reply.json(fail(500, String.valueOf(e)));
			return new Reply(500, r.type(), r.body(), r.headers());
		}
	}

	static String normalize(String path) {
		String p = path == null ? "" : path;
		int a = 0, z = p.length();
		while (a < z && p.charAt(a) == '/') {
			a++;
		}
		while (z > a && p.charAt(z - 1) == '/') {
			z--;
		}
		return p.substring(a, z);
	}

	/** Starts on the port in args[0] (or a free one) and prints it. */
	public static void main(String[] args) throws IOException {
		Backend b = new Backend().verbose(true).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in backend on 127.0.0.1:" + b.port() + " (use it as the HTTP proxy)");
		System.out.println("sign-in page: " + BASE + "/login; users: "
				+ b.users().stream().map(u -> u.user() + "/" + u.password()).toList());
	}
}
