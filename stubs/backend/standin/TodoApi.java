// Stand-in for the app's backend server: to-do area (the signed-in user's open to-do items, resending the contract
// e-mail of an item, voiding the deal of an item).
package standin;

import static standin.Backend.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.Backend.Failure;

public final class TodoApi implements Area {

	@Override
	public void register(Backend b) {
		List<JsonElement> items = b.seed("todo.json").getAsJsonArray("items").asList();
		Set<String> sentIds = new HashSet<>();
		Set<String> voidedDeals = new HashSet<>();
		b.handle("api/todo/type/db/page", req -> Backend.page(open(items, voidedDeals, req.user().uid()),
				req.integer("pageNo", 1), req.integer("pageSize", 10)));
		b.handle("api/ect/sendEcontMsg", req -> {
			String id = req.require("eContId");
			JsonObject item = open(items, voidedDeals, req.user().uid()).stream()
					.filter(o -> id.equals(o.get("id").getAsString())).findFirst()
					.orElseThrow(() -> new Failure(400, "没有这条待办"));
			if (!sentIds.add(id)) {
				throw new Failure(400, "确认邮件已发送过，请勿重复发送");
			}
			return ok(null, "确认邮件已发送至" + item.get("confirmEmail").getAsString());
		});
		b.handle("api/deal/supplierRemind/suspend", req -> {
			String dealId = req.require("dealId");
			if (voidedDeals.contains(dealId)) {
				throw new Failure(400, "该团购单已作废");
			}
			open(items, voidedDeals, req.user().uid()).stream()
					.filter(o -> dealId.equals(o.get("dealId").getAsString())).findFirst()
					.orElseThrow(() -> new Failure(400, "没有这个团购单"));
			voidedDeals.add(dealId);
			return ok(null, "作废成功");
		});
	}

	/** The user's items whose deal is not voided, newest mtime first. */
	private static List<JsonObject> open(List<JsonElement> items, Set<String> voidedDeals, int uid) {
		List<JsonObject> open = new ArrayList<>();
		for (JsonElement e : items) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("ownerUid").getAsInt() == uid && !voidedDeals.contains(o.get("dealId").getAsString())) {
				open.add(o);
			}
		}
		open.sort(Comparator.comparingLong((JsonObject o) -> o.get("mtime").getAsLong()).reversed());
		return open;
	}
}
