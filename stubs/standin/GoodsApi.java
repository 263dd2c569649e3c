/* Stand-in server: goods lists, goods detail, follow, browse history, the shop's page. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GoodsApi {

	static void register(final Server s) {
		s.on("mobile/searchGoods.htm", p -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String keyword = p.getOrDefault("keyword", "");
			for (JsonElement e : s.list("goods")) {
				JsonObject g = e.getAsJsonObject();
				if (is(g, "firstCateId", p) && is(g, "secondCateId", p) && is(g, "city", p)
						&& g.get("goodsName").getAsString().contains(keyword)) {
					rows.add(g);
				}
			}
			return Server.ok(Server.page(rows, p));
		});
		s.on("mobile/goodsFshop.htm", p -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("goods")) {
				if (e.getAsJsonObject().get("userId").getAsString().equals(p.get("userId"))) {
					rows.add(e.getAsJsonObject());
				}
			}
			return Server.ok(Server.page(rows, p));
		});
		s.on("mobile/goodsDetail.htm", p -> {
			JsonObject goods = s.find("goods", "id", p.get("goodsId"));
			if (goods == null) {
				return Server.fail(1, "商品不存在");
			}
			JsonArray browses = s.list("browses");
			JsonObject seen = mark(s, "browses", p);
			if (seen != null) {
				browses.remove(seen);
			}
			JsonObject view = Server.obj("id", s.nextId("browses"));
			view.addProperty("userId", Integer.parseInt(p.get("userId")));
			view.addProperty("goodsId", goods.get("id").getAsInt());
			browses.add(view);
			JsonObject data = Server.obj("goods", goods);
			data.add("customer", Server.user(s.find("users", "id", goods.get("userId").getAsString())));
			data.addProperty("favourite", mark(s, "favourites", p) != null);
			JsonArray appraises = new JsonArray();
			for (JsonElement e : s.list("appraises")) {
				if (e.getAsJsonObject().get("goodsId").getAsString().equals(p.get("goodsId"))) {
					appraises.add(e);
				}
			}
			data.add("appraises", appraises);
			return Server.ok(data);
		});
		s.on("mobile/favourite.htm", p -> {
			if (s.find("goods", "id", p.get("goodsId")) == null) {
				return Server.fail(1, "商品不存在");
			}
			if (mark(s, "favourites", p) == null) {
				JsonObject row = Server.obj("userId", Integer.parseInt(p.get("userId")));
				row.addProperty("goodsId", Integer.parseInt(p.get("goodsId")));
				s.list("favourites").add(row);
			}
			return Server.ok(null);
		});
		s.on("mobile/unfavourite.htm", p -> {
			s.list("favourites").remove(mark(s, "favourites", p));
			return Server.ok(null);
		});
		s.on("mobile/favouriteList.htm", p -> Server.ok(Server.page(marked(s, "favourites", p, false), p)));
		s.on("mobile/browseList.htm", p -> Server.ok(Server.page(marked(s, "browses", p, true), p)));
	}

	/** Whether the goods row matches the request's filter on this field; an absent, empty or 0 filter takes all. */
	private static boolean is(JsonObject g, String field, Map<String, String> p) {
		String want = p.get(field);
		return want == null || want.isEmpty() || want.equals("0") || g.get(field).getAsString().equals(want);
	}

	/** The user's row of this list (favourites, browses) for the requested goods, or null. */
	private static JsonObject mark(Server s, String list, Map<String, String> p) {
		for (JsonElement e : s.list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("userId").getAsString().equals(p.get("userId")) && o.get("goodsId").getAsString().equals(p.get("goodsId"))) {
				return o;
			}
		}
		return null;
	}

	/** The goods the user marked in this list, as goods rows; a history row keeps its own id and the goodsId, newest first. */
	private static List<JsonObject> marked(Server s, String list, Map<String, String> p, boolean history) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : s.list(list)) {
			JsonObject o = e.getAsJsonObject();
			JsonObject goods = s.find("goods", "id", o.get("goodsId").getAsString());
			if (o.get("userId").getAsString().equals(p.get("userId")) && goods != null) {
				JsonObject row = goods.deepCopy();
				if (history) {
					row.add("id", o.get("id"));
					row.add("goodsId", o.get("goodsId"));
				}
				rows.add(history ? 0 : rows.size(), row);
			}
		}
		return rows;
	}

}
