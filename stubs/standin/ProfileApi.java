/* Stand-in server: role profiles and their photos. */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

class ProfileApi {
	static void register(final Server s) {
		// the user's profile fields as sent, which completes the profile; the answer is the stored user without its password
		s.on("mobile/updateLInfo.htm", p -> {
			JsonObject user = s.find("users", "id", p.get("id"));
			if (user == null) {
				return Server.fail(1, "用户不存在");
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!e.getKey().startsWith(":") && !e.getKey().equals("id") && !e.getKey().equals("password")) {
					user.addProperty(e.getKey(), e.getValue());
				}
			}
			user.addProperty("fullInfo", 1);
			return Server.ok(Server.user(user));
		});
	}
}
