/* Stand-in server, the buy flow: orders from the cart (one a shop), payment with points and VIP balance, the points rule, VIP recharge orders, the bank-card page (a billing stand-in that always reports failure). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class BuyApi {
	static void register(final Server s) {
		s.on("mobile/makeOrder.htm", p -> {
			JsonObject where = JsonParser.parseString(p.get("whereJson")).getAsJsonObject();
			JsonArray made = new JsonArray();
			int tourOrderId = s.nextId("orders");
			String now = Server.now();
			String orderNumber = "T" + System.currentTimeMillis();
			for (JsonElement e : JsonParser.parseString(p.get("ordersJson")).getAsJsonArray()) {
				JsonObject shop = e.getAsJsonObject();
				JsonArray details = new JsonArray();
				double total = 0;
				for (JsonElement g : shop.getAsJsonArray("goods")) {
					JsonObject goods = s.find("goods", "id", g.getAsJsonObject().get("goodsId").getAsString());
					int count = g.getAsJsonObject().get("goodsCount").getAsInt();
					double price = goods.getAsJsonObject("price").get("value").getAsDouble();
					JsonObject d = new JsonObject();
					d.addProperty("id", s.nextId("orders") * 10 + details.size() + 1);
					d.addProperty("goodsId", goods.get("id").getAsInt());
					d.addProperty("userId", goods.get("userId").getAsInt());
					d.addProperty("merchantId", goods.get("userId").getAsInt());
					d.addProperty("goodsCount", count);
					d.addProperty("refundStatus", "INIT");
					d.add("goodsName", goods.get("goodsName"));
					d.add("desInfo", goods.get("desInfo"));
					d.add("scoreUpper", Server.obj("value", price * count));
					d.add("unitPrice", Server.obj("value", price));
					d.add("goodsImg", goods.get("goodsPicArray"));
					details.add(d);
					total += price * count;
				}
				JsonObject order = new JsonObject();
				order.addProperty("id", s.nextId("orders"));
				order.addProperty("tourOrderId", tourOrderId);
				order.addProperty("merchantId", shop.get("merchantId").getAsString());
				order.addProperty("subOrderNumber", orderNumber + "-" + (made.size() + 1));
				order.add("totalPrice", Server.obj("value", total));
				order.add("subOrderDetails", details);
				order.addProperty("orderStatus", "INIT");
				order.addProperty("refundStatus", "INIT");
				order.add("recUserName", where.get("contacts"));
				order.add("recAddress", where.get("address"));
				order.add("recMobile", where.get("mobile"));
				order.add("freight", Server.obj("value", 0.0));
				order.addProperty("createDate", now);
				order.add("note", where.get("note"));
				order.addProperty("orderNumber", orderNumber);
				order.addProperty("userId", p.get("userId"));
				order.addProperty("appraiseStatus", 0);
				s.list("orders").add(order);
				made.add(order);
			}
			return made.size() == 0 ? Server.fail(1, "请选择商品") : Server.ok(made);
		});
		s.on("mobile/pay.htm", p -> {
			JsonObject user = s.find("users", "id", p.get("userId"));
			List<JsonObject> orders = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("tourOrderId").getAsString().equals(p.get("orderId")) && o.get("userId").getAsString().equals(p.get("userId"))
						&& (!p.containsKey("subOrderId") || o.get("id").getAsString().equals(p.get("subOrderId")))
						&& o.get("orderStatus").getAsString().equals("INIT")) {
					orders.add(o);
				}
			}
			double score = Double.parseDouble(p.get("score")), vipScore = Double.parseDouble(p.get("vipScore"));
			JsonObject balance = user.getAsJsonObject("vipScore");
			if (orders.isEmpty()) {
				return Server.fail(1, "订单不存在或已支付");
			} else if (score > user.get("score").getAsDouble()) {
				return Server.fail(2, "积分不足");
			} else if (vipScore > 0 && (user.get("vip").getAsInt() != 1 || vipScore > balance.get("value").getAsDouble())) {
				return Server.fail(3, "vip积分余额不足");
			}
			user.addProperty("score", user.get("score").getAsDouble() - score);
			balance.addProperty("value", balance.get("value").getAsDouble() - vipScore);
			JsonObject tourOrder = Server.obj("orderNumber", orders.get(0).get("orderNumber"));
			if (score > 0) {
				MeApi.record(s, user.get("id"), 0, -score, 1, tourOrder);
			}
			if (vipScore > 0) {
				MeApi.record(s, user.get("id"), 1, -vipScore, 1, tourOrder);
			}
			for (JsonObject o : orders) {
				o.addProperty("orderStatus", "PAID");
			}
			return Server.ok(null);
		});
		s.on("mobile/scoreRule.htm", p -> Server.ok(s.db.get("scoreRule")));
		s.on("mobile/vipRecharge.htm", p -> {
			double amount = Double.parseDouble(p.get("amount"));
			if (amount <= 0) {
				return Server.fail(1, "请输入充值金额");
			}
			JsonObject order = new JsonObject();
			order.addProperty("id", s.nextId("vipOrders"));
			order.addProperty("userId", p.get("userId"));
			order.addProperty("rechargeOrderNumber", "V" + System.currentTimeMillis());
			order.add("amount", Server.obj("value", amount));
			order.addProperty("status", "INIT");
			s.list("vipOrders").add(order);
			return Server.ok(order);
		});
		s.on("mobile/buyVipScore.htm", p -> {
			JsonObject order = s.find("vipOrders", "rechargeOrderNumber", p.get("orderNumber"));
			if (order == null || !order.get("status").getAsString().equals("INIT") || !order.get("userId").getAsString().equals(p.get("userId"))) {
				return Server.fail(1, "充值订单不存在或已支付");
			}
			order.addProperty("status", "PAID");
			JsonObject balance = s.find("users", "id", p.get("userId")).getAsJsonObject("vipScore");
			balance.addProperty("value", balance.get("value").getAsDouble() + order.getAsJsonObject("amount").get("value").getAsDouble());
			MeApi.record(s, order.get("userId"), 1, order.getAsJsonObject("amount").get("value").getAsDouble(), 0, null);
			return Server.ok(null);
		});
		s.on("mobile/netPay.htm", p -> new Server.Reply(200, "text/html; charset=UTF-8", ("<html><body><p>订单 " + p.get("orderNumber") + " 应付 " + p.get("extAmount")
				+ " 元</p><p>银行卡支付暂不可用</p><script>window.ClientView.result(\"failse\");</script></body></html>").getBytes(StandardCharsets.UTF_8)));
	}
}
