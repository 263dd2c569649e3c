/* Stand-in server, core endpoints: the weather report by city code, file uploads, a user's details (the stored user row without its password). */
package standin;

import com.google.gson.JsonObject;

class Core {
	static void register(final Server s) {
		s.on("data/sk/", p -> {
			String path = p.get(":path");
			String code = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
			JsonObject city = s.db.getAsJsonObject("weather").getAsJsonObject(code);
			if (city == null) {
				return Server.json(404, Server.obj("error", "没有这个城市的天气：" + code));
			}
			return Server.obj("weatherinfo", city);
		});
		s.on("mobile/fileUpload.htm", p -> {
			byte[] file = Server.file("file");
			if (file == null) {
				return Server.fail(1, "没有文件");
			}
			return Server.ok(Server.obj("picUrl", s.store(p.get("file"), file)));
		});
		s.on("mobile/uDetail.htm", p -> {
			JsonObject user = s.find("users", "id", p.containsKey("userId") ? p.get("userId") : p.get("id"));
			return user == null ? Server.fail(1, "用户不存在") : Server.ok(Server.user(user));
		});
	}
}
