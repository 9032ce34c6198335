// Stand-in for the app's backend server: one incoming request, parsed (path, form, params JSON, signed-in user).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
	private final String method;
	private final URI uri;
	private final String path;
	private final Headers headers;
	private final byte[] body;
	private final Map<String, String> query;
	private final Map<String, String> form;
	private final Backend.User user;
	private JsonObject params;

	Request(String method, URI uri, Headers headers, byte[] body, Backend.User user) {
		this.method = method;
		this.uri = uri;
		this.path = Backend.normalize(uri.getPath());
		this.headers = headers;
		this.body = body;
		this.query = decode(uri.getRawQuery());
		String type = headers.getFirst("Content-Type");
		boolean multipart = type != null && type.toLowerCase().startsWith("multipart/");
		this.form = multipart ? Map.of() : decode(new String(body, StandardCharsets.UTF_8));
		this.user = user;
	}

	/** GET, POST... */
	public String method() {
		return method;
	}

	/** The request URI as received (absolute when it came through the proxy). */
	public URI uri() {
		return uri;
	}

	/** The path without leading/trailing slashes, e.g. "api/city/list". */
	public String path() {
		return path;
	}

	public Headers headers() {
		return headers;
	}

	/** First value of a header, or null. */
	public String header(String name) {
		return headers.getFirst(name);
	}

	/** The raw body (e.g. for multipart uploads). */
	public byte[] body() {
		return body;
	}

	/** Query string parameters, decoded. */
	public Map<String, String> query() {
		return query;
	}

	/** A query string parameter, or null. */
	public String query(String name) {
		return query.get(name);
	}

	/** URL-encoded form fields of the body (params, time, token, sign); empty for multipart bodies. */
	public Map<String, String> form() {
		return form;
	}

	/** A form field, or null. */
	public String form(String name) {
		return form.get(name);
	}

	/** The Authorization header (the session token), or null. */
	public String token() {
		return header("Authorization");
	}

	/** The signed-in user (known Authorization token), or null; never null inside {@link Backend#handle}. */
	public Backend.User user() {
		return user;
	}

	/** The call's params: the JSON object in the form field "params" (empty if absent). */
	public JsonObject params() {
		if (params == null) {
			String raw = form("params");
			if (raw == null || raw.isBlank()) {
				params = new JsonObject();
			} else {
				try {
					params = JsonParser.parseString(raw).getAsJsonObject();
				} catch (RuntimeException e) {
					throw new Backend.Failure(400, "params格式错误");
				}
			}
		}
		return params;
	}

	/** A param as a String ("" if absent or null; numbers as written). */
	public String str(String name) {
		JsonElement e = params().get(name);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A param as an int (number or numeric string), else def. */
	public int integer(String name, int def) {
		String s = str(name).trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	/** A non-empty param, or a failure with code 400. */
	public String require(String name) {
		String s = str(name);
		if (s.isEmpty()) {
			throw new Backend.Failure(400, "缺少参数" + name);
		}
		return s;
	}

	private static Map<String, String> decode(String s) {
		if (s == null || s.isEmpty()) {
			return Map.of();
		}
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// not a form (e.g. a binary body): ignore the pair
			}
		}
		return Collections.unmodifiableMap(map);
	}
}
