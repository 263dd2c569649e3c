/* Stand-in server: order lists (buyer and seller), cancel, confirm receipt, appraisals, returns and exchanges. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class OrderApi {
	/** myOrder.htm type: 1 待付款, 2 待发货, 3 待收货 (已发货), 4 已收货; 0 all but the cancelled. */
	static final String[] TYPES = {null, "INIT", "PAID", "SEND", "SUCCESS"};

	static void register(final Server s) {
		s.on("mobile/myOrder.htm", p -> {
			String type = TYPES[Integer.parseInt(p.get("type"))];
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : mine(s, p)) {
				String status = o.get("orderStatus").getAsString();
				if (type == null ? !status.equals("CANCEL") : status.equals(type)) {
					rows.add(o);
				}
			}
			return Server.ok(Server.page(rows, p));
		});
		s.on("mobile/refundOrders.htm", p -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : mine(s, p)) {
				for (JsonElement e : o.getAsJsonArray("subOrderDetails")) {
					JsonObject line = e.getAsJsonObject();
					JsonObject r = refund(line);
					if (r != null) {
						JsonObject row = r.deepCopy();
						row.add("refundStatus", line.get("refundStatus"));
						row.add("orderStatus", o.get("orderStatus"));
						row.add("userId", o.get("userId"));
						row.add("merchantId", o.get("merchantId"));
						row.add("freight", Server.obj("value", 0));
						JsonArray lines = new JsonArray();
						lines.add(line);
						row.add("subOrderDetails", lines);
						rows.add(row);
					}
				}
			}
			return Server.ok(Server.page(rows, p));
		});
		s.on("mobile/delMyOrder.htm", p -> {
			JsonObject o = s.find("orders", "id", p.get("orderId"));
			if (o == null || !o.get("userId").getAsString().equals(p.get("userId"))) {
				return Server.fail(1, "订单不存在");
			}
			if (!o.get("orderStatus").getAsString().equals("INIT")) {
				return Server.fail(2, "只能取消未付款的订单");
			}
			o.addProperty("orderStatus", "CANCEL");
			return Server.ok(null);
		});
		s.on("mobile/received.htm", p -> {
			JsonObject o = s.find("orders", "id", p.get("subOrderId"));
			if (o == null || !o.get("userId").getAsString().equals(p.get("userId"))) {
				return Server.fail(1, "订单不存在");
			}
			if (!o.get("orderStatus").getAsString().equals("SEND")) {
				return Server.fail(2, "订单尚未发货");
			}
			o.addProperty("orderStatus", "SUCCESS");
			double earned = 0;
			for (JsonElement l : o.getAsJsonArray("subOrderDetails")) {
				earned += l.getAsJsonObject().getAsJsonObject("scoreUpper").get("value").getAsDouble();
			}
			JsonObject user = s.find("users", "id", p.get("userId"));
			user.addProperty("score", user.get("score").getAsDouble() + earned);
			MeApi.record(s, user.get("id"), 0, earned, 0, Server.obj("orderNumber", o.get("orderNumber")));
			return Server.ok(null);
		});
		s.on("mobile/appraise.htm", p -> {
			JsonObject user = s.find("users", "id", p.get("userId"));
			List<JsonObject[]> found = new ArrayList<JsonObject[]>();
			for (JsonElement e : JsonParser.parseString(p.get("raiseJson")).getAsJsonArray()) {
				JsonObject a = e.getAsJsonObject();
				JsonObject[] ol = line(s, a.get("subOrderDetailId").getAsString());
				if (ol == null || !ol[0].get("userId").getAsString().equals(p.get("userId"))) {
					return Server.fail(1, "订单不存在");
				}
				if (!ol[0].get("orderStatus").getAsString().equals("SUCCESS") || ol[0].get("appraiseStatus").getAsInt() != 0) {
					return Server.fail(2, "该订单不能评价");
				}
				if (a.get("evaluation").getAsString().trim().isEmpty()) {
					return Server.fail(3, "请输入评价内容");
				}
				found.add(new JsonObject[] {ol[0], ol[1], a});
			}
			for (JsonObject[] f : found) {
				JsonObject a = Server.obj("id", s.nextId("appraises"));
				a.add("goodsId", f[1].get("goodsId"));
				a.addProperty("realName", user.get("realName").getAsString());
				a.add("evaluation", f[2].get("evaluation"));
				a.addProperty("createDate", Server.now());
				s.list("appraises").add(a);
				f[0].addProperty("appraiseStatus", 1);
			}
			return Server.ok(null);
		});
		s.on("mobile/refundApply.htm", p -> {
			JsonObject[] ol = line(s, p.get("subOrderDetailId"));
			if (ol == null || !ol[0].get("userId").getAsString().equals(p.get("userId"))) {
				return Server.fail(1, "订单不存在");
			}
			if (!ol[0].get("orderStatus").getAsString().equals("SUCCESS") || !ol[1].get("refundStatus").getAsString().equals("INIT")) {
				return Server.fail(2, "该商品不能退换货");
			}
			int id = 1;
			for (JsonElement o : s.list("orders")) {
				for (JsonElement l : o.getAsJsonObject().getAsJsonArray("subOrderDetails")) {
					JsonObject r = refund(l.getAsJsonObject());
					id = r == null ? id : Math.max(id, r.get("id").getAsInt() + 1);
				}
			}
			double price = ol[1].getAsJsonObject("unitPrice").get("value").getAsDouble() * ol[1].get("goodsCount").getAsInt();
			JsonObject r = Server.obj("id", id);
			r.addProperty("refundOrderNumber", "R" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
			r.addProperty("note", p.get("note"));
			r.add("totalPrice", Server.obj("value", "1".equals(p.get("refundType")) ? 0 : price));
			r.addProperty("createDate", Server.now());
			JsonArray refunds = new JsonArray();
			refunds.add(r);
			ol[1].add("refundOrder", refunds);
			ol[1].addProperty("refundStatus", "REFUND_APPLY");
			return Server.ok(null);
		});
		s.on("mobile/refundStatus.htm", p -> {
			JsonObject[] ol = refundLine(s, p.get("refundOrderId"));
			if (ol == null) {
				return Server.fail(1, "退换货单不存在");
			}
			JsonObject line = ol[1];
			String now = line.get("refundStatus").getAsString();
			String code = p.get("refundStatus");
			if ("2".equals(code) && now.equals("REFUND_APPLY")) {
				line.addProperty("refundStatus", "REFUND");
			} else if ("1".equals(code) && (now.equals("REFUND_APPLY") || now.equals("REFUND"))) {
				line.addProperty("refundStatus", "REFUND_FALSE");
			} else if ("0".equals(code) && now.equals("REFUND")) {
				line.addProperty("refundStatus", "REFUNDED");
			} else {
				return Server.fail(2, "退换货单状态不符");
			}
			return Server.ok(null);
		});
		s.on("mobile/inExprIDByRefund.htm", p -> {
			JsonObject[] ol = refundLine(s, p.get("id"));
			if (ol == null || !ol[0].get("userId").getAsString().equals(p.get("userId"))) {
				return Server.fail(1, "退换货单不存在");
			}
			if (!ol[1].get("refundStatus").getAsString().equals("REFUND")) {
				return Server.fail(2, "卖家同意后才能填写物流");
			}
			JsonObject r = refund(ol[1]);
			r.addProperty("logisticsCompany", p.get("logisticsCompany"));
			r.addProperty("logisticsNumber", p.get("expressageID"));
			JsonObject answer = Server.ok(null);
			answer.addProperty("msg", "提交成功");
			return answer;
		});
	}

	/** The buyer's orders (userId) or else the seller's (merchantId), newest first. */
	static List<JsonObject> mine(Server s, Map<String, String> p) {
		String user = p.get("userId");
		boolean buyer = user != null && !user.isEmpty();
		String id = buyer ? user : p.get("merchantId");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonArray orders = s.list("orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject o = orders.get(i).getAsJsonObject();
			if (o.get(buyer ? "userId" : "merchantId").getAsString().equals(id)) {
				rows.add(o);
			}
		}
		return rows;
	}

	/** The order and the goods line with this line id, or null. */
	static JsonObject[] line(Server s, String lineId) {
		for (JsonElement o : s.list("orders")) {
			for (JsonElement l : o.getAsJsonObject().getAsJsonArray("subOrderDetails")) {
				if (l.getAsJsonObject().get("id").getAsString().equals(lineId)) {
					return new JsonObject[] {o.getAsJsonObject(), l.getAsJsonObject()};
				}
			}
		}
		return null;
	}

	/** The order and the goods line whose return or exchange has this id, or null. */
	static JsonObject[] refundLine(Server s, String refundId) {
		for (JsonElement o : s.list("orders")) {
			for (JsonElement l : o.getAsJsonObject().getAsJsonArray("subOrderDetails")) {
				JsonObject r = refund(l.getAsJsonObject());
				if (r != null && r.get("id").getAsString().equals(refundId)) {
					return new JsonObject[] {o.getAsJsonObject(), l.getAsJsonObject()};
				}
			}
		}
		return null;
	}

	static JsonObject refund(JsonObject line) {
		JsonArray r = line.getAsJsonArray("refundOrder");
		return r == null || r.size() == 0 ? null : r.get(0).getAsJsonObject();
	}
}
