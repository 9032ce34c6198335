// Stand-in for the app's backend server: supplier area (api/sp/indexfilter, api/sp/private, api/sp/check, api/sp/edit,
// api/sp/duplicate, api/user/group).
package standin;

import static standin.Backend.ok;
import static standin.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Backend.Failure;

public final class SupplierApi implements Area {

	/** The supplier fields api/sp/edit and api/sp/duplicate take from the params. */
	private static final String[] FIELDS = {"fullName", "address", "contactorName", "contactorPhone", "businessLicenseid",
			"groupId", "level", "mainPage", "background", "feedback", "status"};

	@Override
	public void register(Backend b) {
		JsonArray suppliers = b.seed("supplier.json").getAsJsonArray("suppliers");
		b.handle("api/sp/indexfilter", req -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : suppliers) {
				if (matches(e.getAsJsonObject(), req)) {
					list.add(e.getAsJsonObject());
				}
			}
			list.sort(Comparator.comparing((JsonObject s) -> Integer.parseInt(str(s, "id"))).reversed());
			return Backend.page(list, req.integer("pageNo", 1), req.integer("pageSize", 10));
		});
		b.handle("api/sp/private", req -> {
			JsonObject s = find(suppliers, req.require("id"));
			if (!"1".equals(str(s, "isPublic"))) {
				throw new Failure(400, "该供应商是私有供应商，不能捡回");
			}
			s.addProperty("isPublic", 0);
			s.addProperty("ownerUid", String.valueOf(req.user().uid()));
			s.addProperty("groupId", req.user().groupId());
			s.addProperty("mtime", now());
			return ok(null, "捡回成功");
		});
		b.handle("api/sp/check", req -> {
			List<JsonObject> clashes = new ArrayList<>();
			for (JsonElement e : suppliers) {
				JsonObject s = e.getAsJsonObject();
				if (!str(s, "id").equals(req.str("id")) && clashes(s, req)) {
					clashes.add(s);
				}
			}
			if (clashes.isEmpty()) {
				throw new Failure(201, "无重复供应商");
			}
			return Backend.page(clashes, 1, clashes.size());
		});
		b.handle("api/sp/edit", req -> ok(null, save(suppliers, req, false)));
		b.handle("api/sp/duplicate", req -> ok(null, save(suppliers, req, true)));
		b.handle("api/user/group", req -> {
			Map<String, String> groups = new LinkedHashMap<>();
			for (Backend.User u : b.users()) {
				groups.put(u.groupId(), u.groupName());
			}
			return ok(groups);
		});
	}

	/** The list filters: owners (userIds, comma-separated), isPublic, isOnLine ("2" = not online), status, isNewSp, level, name. */
	private static boolean matches(JsonObject s, Request req) {
		String userIds = req.str("userIds");
		if (!userIds.isEmpty() && !Arrays.asList(userIds.split(",")).contains(str(s, "ownerUid"))) {
			return false;
		}
		String online = req.str("isOnLine");
		if (!online.isEmpty() && "1".equals(online) != "1".equals(str(s, "isOnline"))) {
			return false;
		}
		for (String k : new String[] {"isPublic", "status", "isNewSp", "level"}) {
			if (!req.str(k).isEmpty() && !req.str(k).equals(str(s, k))) {
				return false;
			}
		}
		return str(s, "fullName").contains(req.str("searchContent").trim());
	}

	/** Same name, address or licence, or a phone number in common. */
	private static boolean clashes(JsonObject s, Request req) {
		for (String k : new String[] {"fullName", "address", "businessLicenseid"}) {
			String v = req.str(k).trim();
			if (!v.isEmpty() && v.equals(str(s, k))) {
				return true;
			}
		}
		List<String> phones = Arrays.asList(str(s, "contactorPhone").split(","));
		for (String phone : req.str("contactorPhone").split(",")) {
			if (!phone.isEmpty() && phones.contains(phone)) {
				return true;
			}
		}
		return false;
	}

	/** Adds a supplier of the caller (no id) or changes the one of id; duplicate keeps it marked as such. */
	private static String save(JsonArray suppliers, Request req, boolean duplicate) {
		req.require("fullName");
		JsonObject s;
		if (req.str("id").isEmpty()) {
			int id = 0;
			for (JsonElement e : suppliers) {
				id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "id")));
			}
			s = new JsonObject();
			s.addProperty("id", String.valueOf(id + 1));
			s.addProperty("status", "1");
			s.addProperty("isPublic", 0);
			s.addProperty("isOnline", 0);
			s.addProperty("isNewSp", 1);
			s.addProperty("ownerUid", String.valueOf(req.user().uid()));
			s.addProperty("disOpenTIme", "0");
			suppliers.add(s);
		} else {
			s = find(suppliers, req.str("id"));
		}
		for (String k : FIELDS) {
			if (req.params().has(k)) {
				s.addProperty(k, req.str(k));
			}
		}
		s.addProperty("mtime", now());
		if (duplicate) {
			s.addProperty("duplicate", 1);
			return "已提交，标记为重复供应商";
		}
		return req.str("id").isEmpty() ? "添加成功" : "修改成功";
	}

	private static JsonObject find(JsonArray suppliers, String id) {
		for (JsonElement e : suppliers) {
			if (id.equals(str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		throw new Failure(400, "供应商不存在");
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
