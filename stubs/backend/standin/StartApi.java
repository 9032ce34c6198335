// Stand-in for the app's backend server: start area (api/weblogin, stat/user/sales/rank, api/user/push, the crash log upload).
package standin;

import static standin.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.Backend.Failure;
import standin.Backend.Reply;

public final class StartApi implements Area {

	/** Days of sales in the rank reply (the day before the last one gives the last one's change). */
	private static final int DAYS = 3;

	/** Web sessions of api/weblogin: JSESSIONID -> uid. */
	private final Map<String, Integer> webSessions = new HashMap<>();

	@Override
	public void register(Backend b) {
		JsonObject data = b.seed("start.json");
		b.handle("api/weblogin", req -> {
			String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			webSessions.put(id, req.user().uid());
			return ok(id);
		});
		b.handle("stat/user/sales/rank", req -> {
			if (!webSessions.containsKey(cookie(req.header("Cookie"), "JSESSIONID"))) {
				throw new Failure(403, "请先登录CRM");
			}
			return ok(rank(data.getAsJsonObject("sales"), req.require("userId")));
		});
		b.handle("api/user/push", req -> {
			JsonObject device = new JsonObject();
			for (String key : new String[] { "type", "userId", "appId", "channerId" }) {
				device.addProperty(key, req.str(key));
			}
			data.getAsJsonObject("devices").add(String.valueOf(req.user().uid()), device);
			return ok(null);
		});
		b.route("groupbuy.php/Log/logs", req -> {
			JsonObject log = new JsonObject();
			log.addProperty("traceinfo", req.header("traceinfo"));
			log.add("files", unzip(part(req, "errorfile")));
			data.getAsJsonArray("logs").add(log);
			return Reply.json(ok(null));
		});
	}

	/** The seller's RankBeans for the last DAYS days, newest first. */
	static JsonArray rank(JsonObject sales, String uid) {
		JsonArray seller = sales.getAsJsonArray(uid);
		if (seller == null) {
			throw new Failure(404, "没有该销售的业绩");
		}
		String group = seller.get(0).getAsString();
		JsonArray list = new JsonArray();
		for (int day = 0; day < DAYS; day++) {
			int nationRank = place(sales, seller, day, null), groupRank = place(sales, seller, day, group);
			JsonObject o = new JsonObject();
			o.addProperty("statDate", LocalDate.now().minusDays(day).toString());
			o.addProperty("groupSales", amount(seller, day));
			o.addProperty("groupRank", groupRank);
			o.addProperty("groupChange", place(sales, seller, day + 1, group) - groupRank);
			o.addProperty("nationSales", amount(seller, day));
			o.addProperty("nationRank", nationRank);
			o.addProperty("nationChange", place(sales, seller, day + 1, null) - nationRank);
			o.addProperty("nationSellerCount", sales.size());
			list.add(o);
		}
		return list;
	}

	/** 1 + the number of sellers (of the group, or all for null) who sold more that day. */
	private static int place(JsonObject sales, JsonArray seller, int day, String group) {
		int place = 1;
		for (Map.Entry<String, JsonElement> e : sales.entrySet()) {
			JsonArray other = e.getValue().getAsJsonArray();
			if ((group == null || group.equals(other.get(0).getAsString())) && amount(other, day) > amount(seller, day)) {
				place++;
			}
		}
		return place;
	}

	private static double amount(JsonArray seller, int day) {
		return seller.get(1 + day).getAsDouble();
	}

	private static String cookie(String header, String name) {
		if (header != null) {
			for (String pair : header.split(";")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	/** The bytes of the named file part of a multipart/form-data body. */
	private static byte[] part(Request req, String name) {
		String type = String.valueOf(req.header("Content-Type"));
		String boundary = "--" + type.replaceAll(".*boundary=", "");
		String body = new String(req.body(), StandardCharsets.ISO_8859_1);
		int at = body.indexOf("name=\"" + name + "\"");
		if (!type.startsWith("multipart/") || at < 0) {
			throw new Failure(400, "缺少文件" + name);
		}
		int from = body.indexOf("\r\n\r\n", at) + 4;
		return body.substring(from, body.indexOf("\r\n" + boundary, from)).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** {entry name: text} of a zip file. */
	private static JsonObject unzip(byte[] zip) throws IOException {
		JsonObject files = new JsonObject();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				files.addProperty(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return files;
	}
}
