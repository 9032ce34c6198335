// Stand-in for the app's backend server: nearby-shops area (api/shop/mynearby, api/shop/view, api/goods/view, api/goods/cate, api/city/district).
package standin;

import static standin.Backend.ok;
import static standin.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class NearbyApi implements Area {

	@Override
	public void register(Backend b) {
		JsonObject data = b.seed("nearby.json");
		b.handle("api/shop/mynearby", req -> mynearby(data, req));
		b.handle("api/shop/view", req -> ok(withGoods(shop(data, req.require("shopId")))));
		b.handle("api/goods/view", req -> ok(goods(data, req.require("goodsId"))));
		b.handle("api/goods/cate", req -> ok(listOf(data.getAsJsonObject("categories"), req.require("cityName"))));
		b.handle("api/city/district", req -> ok(listOf(data.getAsJsonObject("districts"), req.require("cityId"))));
	}

	/**
	 * The city's shops, narrowed by area, category and name (part of shopName); orderBy "0" total
	 * sales, "1" daily sales (both highest first), "2" distance from latitude/longitude. With
	 * coordinates each shop carries its distance in metres.
	 */
	static JsonObject mynearby(JsonObject data, Request req) {
		String city = req.require("cityName"), area = req.str("area"), category = req.str("category"),
				name = req.str("shopName"), orderBy = req.str("orderBy");
		boolean located = !req.str("latitude").isEmpty() && !req.str("longitude").isEmpty();
		if ("2".equals(orderBy) && !located) {
			throw new Backend.Failure(400, "缺少参数latitude");
		}
		List<JsonObject> shops = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("shops")) {
			JsonObject s = e.getAsJsonObject();
			if (!city.equals(str(s, "cityName")) || !area.isEmpty() && !area.equals(str(s, "shopArea"))
					|| !category.isEmpty() && !category.equals(str(s, "shopCate"))
					|| !name.isEmpty() && !str(s, "shopName").contains(name)) {
				continue;
			}
			JsonObject row = s.deepCopy();
			row.remove("goodsList");
			if (located) {
				row.addProperty("distance", String.valueOf(Math.round(meters(Double.parseDouble(req.str("latitude")),
						Double.parseDouble(req.str("longitude")), num(s, "shopLat"), num(s, "shopLong")))));
			}
			shops.add(row);
		}
		switch (orderBy) {
		case "0":
			shops.sort(Comparator.comparingDouble((JsonObject s) -> num(s, "boughtMoney")).reversed());
			break;
		case "1":
			shops.sort(Comparator.comparingDouble((JsonObject s) -> num(s, "boughtAddMoney")).reversed());
			break;
		case "2":
			shops.sort(Comparator.comparingDouble(s -> num(s, "distance")));
			break;
		default:
			break;
		}
		return Backend.page(shops, req.integer("pageNo", 1), req.integer("pageSize", 15));
	}

	static JsonObject shop(JsonObject data, String id) {
		for (JsonElement e : data.getAsJsonArray("shops")) {
			if (id.equals(str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		throw new Backend.Failure(404, "商家不存在");
	}

	/** The shop with its deals, each deal carrying the shop's site. */
	static JsonObject withGoods(JsonObject shop) {
		JsonObject copy = shop.deepCopy();
		for (JsonElement g : copy.getAsJsonArray("goodsList")) {
			g.getAsJsonObject().addProperty("website", str(shop, "website"));
		}
		return copy;
	}

	static JsonObject goods(JsonObject data, String goodsId) {
		for (JsonElement e : data.getAsJsonArray("shops")) {
			for (JsonElement g : withGoods(e.getAsJsonObject()).getAsJsonArray("goodsList")) {
				if (goodsId.equals(str(g.getAsJsonObject(), "goodsId"))) {
					return g.getAsJsonObject();
				}
			}
		}
		// the shop detail screen asks with the shop's id: that shop's first deal
		for (JsonElement e : data.getAsJsonArray("shops")) {
			JsonObject shop = e.getAsJsonObject();
			if (goodsId.equals(str(shop, "id")) && shop.getAsJsonArray("goodsList").size() > 0) {
				return withGoods(shop).getAsJsonArray("goodsList").get(0).getAsJsonObject();
			}
		}
		throw new Backend.Failure(404, "团购不存在");
	}

	/** The names listed under key (empty for an unknown key). */
	static JsonArray listOf(JsonObject lists, String key) {
		return lists.has(key) ? lists.getAsJsonArray(key) : new JsonArray();
	}

	/** Great-circle distance in metres. */
	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double num(JsonObject o, String key) {
		return Double.parseDouble(str(o, key));
	}
}
