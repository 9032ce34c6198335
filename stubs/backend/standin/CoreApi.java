// Stand-in for the app's backend server: core area (sign-in pages, api/geturl, api/user/app, api/city/list).
package standin;

import static standin.Backend.BASE;
import static standin.Backend.ok;

import com.google.gson.JsonObject;

import standin.Backend.Reply;

public final class CoreApi implements Area {

	@Override
	public void register(Backend b) {
		JsonObject data = b.seed("core.json");
		b.route("login", req -> {
			if (!"POST".equals(req.method())) {
				return Reply.html(loginPage("", ""));
			}
			String user = req.form().getOrDefault("user", ""), password = req.form().getOrDefault("password", "");
			String token = b.signIn(user, password);
			if (token == null) {
				return Reply.html(loginPage(user, "用户名或密码错误"));
			}
			return Reply.redirect(BASE + "/login/success?token=" + token + "&uid=" + b.session(token).uid());
		});
		b.route("login/success", req -> {
			Backend.User u = b.session(req.query("token"));
			return Reply.html(page("已登录", u == null ? "<p>登录已失效</p>" : "<p>已登录：" + escape(u.name()) + "</p>"));
		});
		b.handleOpen("api/geturl", req -> ok(BASE + "/login"));
		b.handle("api/user/app", req -> ok(upgrade(data.getAsJsonObject("version"), req.str("v"))));
		b.handle("api/city/list", req -> ok(data.getAsJsonArray("cities")));
	}

	/** UpdateVersion for client version v: prompt when v is older than newest, force when older than minVersion. */
	static JsonObject upgrade(JsonObject version, String v) {
		String newest = version.get("newestVersion").getAsString();
		JsonObject o = new JsonObject();
		o.addProperty("isForceUpgrade", older(v, version.get("minVersion").getAsString()) ? "1" : "0");
		o.addProperty("isPromptUpgrade", older(v, newest) ? "1" : "0");
		o.addProperty("versionDescript", version.get("versionDescript").getAsString());
		o.addProperty("newestVersion", newest);
		o.addProperty("url", version.get("url").getAsString());
		o.addProperty("imageDealHost", version.get("imageDealHost").getAsString());
		o.addProperty("imageCtHost", version.get("imageCtHost").getAsString());
		return o;
	}

	/** Compares dotted numeric versions ("1.0.9" < "1.0.10"); missing or non-numeric parts count as 0. */
	static boolean older(String v, String than) {
		String[] a = v.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = part(a, i), y = part(b, i);
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static String loginPage(String user, String message) {
		return page("登录", (message.isEmpty() ? "" : "<p id=\"message\" style=\"color:red\">" + escape(message) + "</p>")
				+ "<form method=\"post\" action=\"/login\">"
				+ "<p><input id=\"user\" name=\"user\" placeholder=\"用户名\" value=\"" + escape(user) + "\"></p>"
				+ "<p><input id=\"password\" name=\"password\" type=\"password\" placeholder=\"密码\"></p>"
				+ "<p><input id=\"submit\" type=\"submit\" value=\"登录\"></p>"
				+ "</form>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>\n";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
