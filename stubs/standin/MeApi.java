/* Stand-in server: the me page: VIP state and application, messages (public: userId 0, private: the user's), point records. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MeApi {
	static void register(final Server s) {
		s.on("mobile/getVipApply.htm", p -> {
			JsonObject user = s.find("users", "id", p.get("userId"));
			if (user == null) {
				return Server.fail(1, "用户不存在");
			}
			String status = user.has("userStatus") ? user.get("userStatus").getAsString() : "";
			if (user.get("vip").getAsInt() == 0 && status.isEmpty()) {
				return Server.fail(8, "未申请vip认证");
			}
			JsonObject vip = Server.obj("vip", user.get("vip"));
			vip.addProperty("userStatus", status);
			return Server.ok(vip);
		});
		s.on("mobile/vipApply.htm", p -> {
			JsonObject user = s.find("users", "id", p.get("userId"));
			if (user == null) {
				return Server.fail(1, "用户不存在");
			}
			user.addProperty("userStatus", "INIT");
			return Server.ok(null);
		});
		s.on("mobile/getMsgCount.htm", p -> {
			JsonObject count = Server.obj("count", mine(s, "0").size());
			List<JsonObject> pri = mine(s, p.get("userId"));
			count.addProperty("pri_cnt", pri.size());
			pri.removeIf(m -> !"INIT".equals(m.get("status").getAsString()));
			count.addProperty("pri_init", pri.size());
			return Server.ok(count);
		});
		s.on("mobile/message.htm", p -> {
			JsonObject pub = Server.obj("pub", Server.page(mine(s, "0"), p));
			pub.add("pri", Server.GSON.toJsonTree(Server.page(mine(s, p.get("userId")), p)));
			return Server.ok(pub);
		});
		s.on("mobile/readMsg.htm", p -> {
			JsonObject msg = s.find("messages", "id", p.get("msgId"));
			String to = msg == null ? null : msg.get("userId").getAsString();
			if (to == null || !to.equals("0") && !to.equals(p.get("userId"))) {
				return Server.fail(1, "消息不存在");
			}
			if (!to.equals("0")) {
				msg.addProperty("status", "READ");
			}
			return Server.ok(msg);
		});
		s.on("mobile/scoreRecList.htm", p -> {
			List<JsonObject> recs = new ArrayList<JsonObject>();
			for (JsonObject r : rows(s, "scoreRecs")) {
				if (r.get("userId").getAsString().equals(p.get("userId")) && r.get("type").getAsString().equals(p.get("type"))) {
					recs.add(0, r);
				}
			}
			return Server.ok(Server.page(recs, p));
		});
	}

	/** Logs a change of a user's points (type 0) or VIP points (type 1), signed, for an order (tourOrder, may be null). */
	static void record(Server s, Object userId, int type, double value, int channel, JsonElement tourOrder) {
		JsonObject rec = Server.obj("userId", userId);
		rec.addProperty("type", type);
		rec.addProperty("channel", channel);
		rec.add("score", Server.obj("value", value));
		rec.addProperty("createDate", Server.now());
		rec.add("tourOrder", tourOrder);
		s.list("scoreRecs").add(rec);
	}

	/** The messages sent to this user id (0: the public ones), newest first. */
	private static List<JsonObject> mine(Server s, String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : rows(s, "messages")) {
			if (m.get("userId").getAsString().equals(userId)) {
				out.add(0, m);
			}
		}
		return out;
	}

	private static List<JsonObject> rows(Server s, String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list(name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}
}
