/* Stand-in server: guide customer orders and feedback. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GuideApi {
	static void register(final Server s) {
		s.on("api/order/listGuideUserOrder.htm", p -> {
			JsonObject guide = s.find("users", "id", p.get("userId"));
			int type = guide == null ? 0 : guide.get("tourUserType").getAsInt();
			if (type < 2 || type > 5) {
				JsonObject fail = Server.obj("code", "0001");
				fail.addProperty("msg", "不是领队或导游");
				return fail;
			}
			JsonArray infos = new JsonArray();
			for (JsonElement e : s.list("orders")) {
				JsonObject order = e.getAsJsonObject();
				JsonObject buyer = s.find("users", "id", order.get("userId").getAsString());
				if (buyer == null || !buyer.has("guideId") || !buyer.get("guideId").getAsString().equals(p.get("userId"))) {
					continue;
				}
				JsonArray lines = new JsonArray();
				for (JsonElement l : order.getAsJsonArray("subOrderDetails")) {
					JsonObject line = Server.obj("orderNumber", order.get("subOrderNumber"));
					line.add("orderTime", order.get("createDate"));
					line.add("goodsName", l.getAsJsonObject().get("goodsName"));
					line.add("goodsNum", l.getAsJsonObject().get("goodsCount"));
					line.add("receiverPerson", order.get("recUserName"));
					line.add("receiverPersonPhone", order.get("recMobile"));
					lines.add(line);
				}
				JsonObject info = Server.obj("receiverAddress", order.get("recAddress"));
				info.add("merchandiseNewsInfos", lines);
				infos.add(info);
			}
			JsonObject ok = Server.obj("code", "0000");
			ok.add("data", infos);
			return ok;
		});
		s.on("mobile/feedback.htm", p -> {
			if (s.find("users", "id", p.get("userId")) == null || p.get("content") == null || p.get("content").trim().isEmpty()) {
				return Server.fail(1, "请输入评价内容");
			}
			JsonObject row = Server.obj("id", s.nextId("feedbacks"));
			row.addProperty("userId", Integer.parseInt(p.get("userId")));
			row.addProperty("content", p.get("content"));
			s.list("feedbacks").add(row);
			return Server.ok(null);
		});
	}
}
