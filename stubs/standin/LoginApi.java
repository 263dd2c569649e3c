/* Stand-in server: login, SMS codes, registration, password reset. */
package standin;

import com.google.gson.JsonObject;

import java.util.Random;

class LoginApi {
	/** The last code sent to each phone (the SMS), by phone number. */
	static JsonObject codes(Server s) {
		if (!s.db.has("smsCodes")) {
			s.db.add("smsCodes", new JsonObject());
		}
		return s.db.getAsJsonObject("smsCodes");
	}

	static boolean codeMatches(Server s, String mobile, String code) {
		return codes(s).has(mobile) && codes(s).get(mobile).getAsString().equals(code);
	}

	static void register(final Server s) {
		s.on("mobile/login.htm", p -> {
			JsonObject user = s.find("users", "userName", p.get("mobile"));
			if (user == null) {
				return Server.fail(1, "用户名不存在");
			}
			if (!user.get("password").getAsString().equals(p.get("password"))) {
				return Server.fail(2, "用户名或密码错误");
			}
			return Server.ok(Server.user(user));
		});
		s.on("mobile/serCode.htm", p -> {
			String mobile = p.get("mobile");
			if (mobile == null || !mobile.matches("\\d{11}")) {
				return Server.fail(1, "手机号格式不正确");
			}
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			codes(s).addProperty(mobile, code);
			return Server.ok(code);
		});
		s.on("mobile/setpwd.htm", p -> {
			String mobile = p.get("mobile");
			if (!codeMatches(s, mobile, p.get("verifynumber"))) {
				return Server.fail(1, "验证码错误");
			}
			if (s.find("users", "userName", mobile) != null) {
				return Server.fail(2, "该手机号已注册");
			}
			String invite = p.get("inviteID");
			if (invite != null && !invite.isEmpty() && s.find("users", "id", invite) == null) {
				return Server.fail(3, "邀请码不存在");
			}
			int type = Integer.parseInt(p.get("userType"));
			JsonObject user = new JsonObject();
			user.addProperty("id", s.nextId("users"));
			user.addProperty("userName", mobile);
			user.addProperty("password", p.get("password"));
			user.addProperty("realName", mobile);
			user.addProperty("tourUserType", type);
			user.addProperty("fullInfo", type == 1 ? 1 : 0);
			user.addProperty("inviteID", invite);
			user.addProperty("vip", 0);
			user.addProperty("score", 0.0);
			s.list("users").add(user);
			codes(s).remove(mobile);
			return Server.ok(Server.user(user));
		});
		s.on("mobile/forgetPswd.htm", p -> {
			String mobile = p.get("mobile");
			JsonObject user = s.find("users", "userName", mobile);
			if (user == null) {
				return Server.fail(1, "用户名不存在");
			}
			if (!codeMatches(s, mobile, p.get("verifynumber"))) {
				return Server.fail(2, "验证码错误");
			}
			user.addProperty("password", p.get("password"));
			codes(s).remove(mobile);
			JsonObject answer = Server.ok(null);
			answer.addProperty("msg", "密码重置成功，请重新登录");
			return answer;
		});
	}
}
