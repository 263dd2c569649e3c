/* Stand-in server: shop tabs, categories, nickname. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ShopApi {
	static void register(final Server s) {
		s.on("mobile/goodsCates.htm", p -> {
			List<JsonElement> cates = new ArrayList<JsonElement>();
			for (JsonElement cate : s.list("cates")) {
				if (cate.getAsJsonObject().get("pId").getAsString().equals(p.get("pCateId"))) {
					cates.add(cate);
				}
			}
			return Server.ok(cates);
		});
		s.on("mobile/updateMInfo.htm", p -> {
			JsonObject user = s.find("users", "id", p.get("id"));
			if (user == null) {
				return Server.fail(1, "用户不存在");
			}
			user.addProperty("realName", p.get("realName"));
			return Server.ok(Server.user(user));
		});
	}
}
