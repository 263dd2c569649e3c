/* Stand-in server: merchant goods, shipping, income and withdrawals. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MerchantApi {
	static void register(final Server s) {
		s.on("mobile/delGoods.htm", p -> {
			JsonObject goods = s.find("goods", "id", p.get("goodsId"));
			if (goods == null || !goods.get("userId").getAsString().equals(p.get("userId"))) {
				return Server.fail(1, "商品不存在");
			}
			s.list("goods").remove(goods);
			return Server.ok(null);
		});
		s.on("mobile/saveGoods.htm", p -> {
			JsonObject cate = null;
			for (JsonElement e : s.list("cates")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("pId").getAsInt() == 0 && c.get("name").getAsString().equals(p.get("firstCateName"))) {
					cate = c;
				}
			}
			double price, prePrice;
			try {
				price = Double.parseDouble(p.get("price"));
				prePrice = p.get("prePrice").isEmpty() ? price : Double.parseDouble(p.get("prePrice"));
			} catch (RuntimeException e) {
				return Server.fail(1, "价格有误");
			}
			if (cate == null || p.get("goodsName").isEmpty()) {
				return Server.fail(1, "请填写商品名称并选择分类");
			}
			JsonObject goods = p.get("id").isEmpty() ? null : s.find("goods", "id", p.get("id"));
			if (goods == null) {
				goods = new JsonObject();
				goods.addProperty("id", s.nextId("goods"));
				goods.addProperty("userId", Integer.parseInt(p.get("userId")));
				goods.addProperty("city", p.get("city"));
				goods.addProperty("secondCateId", 0);
				goods.addProperty("goodsParams", "");
				s.list("goods").add(goods);
			} else if (!goods.get("userId").getAsString().equals(p.get("userId"))) {
				return Server.fail(1, "商品不存在");
			}
			goods.addProperty("goodsName", p.get("goodsName"));
			goods.addProperty("desInfo", p.get("desInfo"));
			goods.addProperty("firstCateId", cate.get("id").getAsInt());
			goods.addProperty("firstCateName", cate.get("name").getAsString());
			goods.add("price", Server.obj("value", price));
			goods.add("prePrice", Server.obj("value", prePrice));
			JsonArray pics = new JsonArray();
			for (String pic : p.get("goodsPicArray").split(",")) {
				if (!pic.isEmpty()) {
					pics.add(pic);
				}
			}
			goods.add("goodsPicArray", pics);
			return Server.ok(goods);
		});
		s.on("mobile/sendGoods.htm", p -> {
			JsonObject order = s.find("orders", "id", p.get("orderId"));
			if (order == null || !order.get("merchantId").getAsString().equals(p.get("userId"))
					|| !"PAID".equals(order.get("orderStatus").getAsString())) {
				return Server.fail(1, "订单不是待发货状态");
			}
			boolean local = "LOCAL".equals(p.get("logisticsType"));
			if (local ? p.get("driverMobile").isEmpty() : p.get("logisticsPartment").isEmpty() || p.get("logisticsNumber").isEmpty()) {
				return Server.fail(1, local ? "请填写司机手机号" : "请填写快递公司和快递单号");
			}
			JsonObject logistics = Server.obj("logisticsType", local ? "LOCAL" : "EXPRESS");
			for (String key : local ? new String[] { "driverMobile" } : new String[] { "logisticsPartment", "logisticsNumber" }) {
				logistics.addProperty(key, p.get(key));
			}
			order.add("logistics", logistics);
			order.addProperty("orderStatus", "SEND");
			return Server.ok(null);
		});
		s.on("mobile/withdrawList.htm", p -> {
			JsonObject user = s.find("users", "id", p.get("userId"));
			if (user == null) {
				return Server.fail(1, "用户不存在");
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("withdraws")) {
				if (e.getAsJsonObject().get("userId").getAsString().equals(p.get("userId"))) {
					mine.add(0, e.getAsJsonObject());
				}
			}
			JsonObject data = Server.obj("balance", balance(user));
			data.add("list", Server.GSON.toJsonTree(Server.page(mine, p)));
			return Server.ok(data);
		});
		s.on("mobile/withdraw.htm", p -> {
			JsonObject user = s.find("users", "id", p.get("userId"));
			double amount;
			try {
				amount = Double.parseDouble(p.get("amount"));
			} catch (RuntimeException e) {
				return Server.fail(1, "提现金额有误");
			}
			if (user == null || amount <= 0 || amount > balance(user)) {
				return Server.fail(1, "提现金额超出可提现余额");
			}
			user.getAsJsonObject("account").getAsJsonObject("balance").addProperty("value", balance(user) - amount);
			JsonObject row = new JsonObject();
			row.addProperty("id", s.nextId("withdraws"));
			for (String key : new String[] { "userId", "type", "bankName", "registBank", "accountName", "bankCardNum" }) {
				row.addProperty(key, p.get(key));
			}
			row.add("amount", Server.obj("value", amount));
			row.addProperty("approvalStatus", 0);
			row.addProperty("createDate", Server.now());
			s.list("withdraws").add(row);
			return Server.ok(null);
		});
	}

	/** The user's account balance; 0 when the user has no account. */
	private static double balance(JsonObject user) {
		return user.has("account") ? user.getAsJsonObject("account").getAsJsonObject("balance").get("value").getAsDouble() : 0;
	}
}
