/* Stand-in server: the home screen's banners and update check, and the file of the newer build it offers. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class HomeApi {
	static void register(final Server s) {
		s.on("mobile/banner.htm", p -> {
			List<JsonObject> banners = new ArrayList<JsonObject>();
			for (JsonElement id : s.list("banners")) {
				JsonObject goods = s.find("goods", "id", id.getAsString());
				if (goods == null) {
					continue;
				}
				JsonObject banner = Server.obj("url", goods.getAsJsonArray("goodsPicArray").size() > 0
						? goods.getAsJsonArray("goodsPicArray").get(0).getAsString() : "");
				banner.add("remark", goods.get("desInfo"));
				banner.add("goodsName", goods.get("goodsName"));
				banner.add("goodsId", goods.get("id"));
				banners.add(banner);
			}
			return Server.ok(banners);
		});
		s.on("api/order/version/get.htm", p -> {
			JsonObject app = s.db.getAsJsonObject("appVersion");
			if (Integer.parseInt(p.get("version")) >= app.get("versionCode").getAsInt()) {
				return Server.obj("code", "0000");
			}
			JsonObject answer = Server.obj("code", "0001");
			answer.add("data", app.get("url"));
			return answer;
		});
		// The offered build: bytes that are no signed build of the app, so the app's check rejects them.
		s.on("download/", p -> {
			byte[] file = new byte[20000];
			byte[] text = "not a signed build of com.garsato.travel\n".getBytes();
			for (int i = 0; i < file.length; i++) {
				file[i] = text[i % text.length];
			}
			return new Server.Reply(200, "application/vnd.android.package-archive", file);
		});
	}
}
