// Stand-in for the app's backend server: visit area (a supplier's visits, newest first; recording a visit).
package standin;

import static standin.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;

import standin.Backend.Failure;

public final class VisitApi implements Area {

	/** Fields of api/vt/edit kept as sent besides the checked ones. */
	private static final String[] KEPT = {"latitude", "longitude", "duration", "address", "fullName", "shopResource"};

	@Override
	public void register(Backend b) {
		JsonArray visits = b.seed("visit.json").getAsJsonArray("visits");
		b.handle("api/vt/list", req -> {
			String spId = req.require("spId");
			List<JsonElement> of = visits.asList().stream()
					.filter(v -> spId.equals(v.getAsJsonObject().get("spId").getAsString()))
					.sorted(Comparator.comparingLong((JsonElement v) -> v.getAsJsonObject().get("visitDate").getAsLong()).reversed())
					.toList();
			return Backend.page(of, req.integer("pageNo", 1), req.integer("pageSize", 10));
		});
		b.handle("api/vt/edit", req -> {
			JsonObject v = new JsonObject();
			v.addProperty("spId", req.require("mchtId"));
			v.addProperty("visitType", req.require("visitType"));
			v.addProperty("visitDate", String.valueOf(time(req.require("visitDate"))));
			v.addProperty("detail", req.str("detail"));
			String result = req.require("isCooperated");
			if (!result.matches("[0-4]")) {
				throw new Failure(400, "拜访结果错误");
			}
			v.addProperty("isCooperated", result);
			v.addProperty("contactorName", req.require("contactorName"));
			v.addProperty("contactorPhone", req.require("contactorPhone"));
			for (String k : KEPT) {
				v.addProperty(k, req.str(k));
			}
			v.addProperty("ownerUid", req.user().uid());
			visits.add(v);
			return ok(null, "拜访已添加");
		});
	}

	/** "yyyy-MM-dd HH:mm:ss" in this machine's zone (the app and the stand-in share it) to epoch ms. */
	private static long time(String date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setLenient(false);
		try {
			return f.parse(date).getTime();
		} catch (ParseException e) {
			throw new Failure(400, "拜访时间格式错误");
		}
	}
}
