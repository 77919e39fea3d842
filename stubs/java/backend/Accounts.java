/*
 * Part of the backend stand-in (see MallServer): log in, verification codes, register,
 * retrieve password, and the user agreement page.
 */
package backend;

import com.google.gson.JsonObject;

class Accounts {

	static final String REGISTER = "20";
	static final String RESET = "30";

	static void register(final MallServer s) {
		s.route("app/user/login.do", req -> {
			JsonObject u = s.find("users", "username", req.get("username"));
			if (u == null || !MallServer.str(u, "password").equalsIgnoreCase(req.get("password"))) {
				// refused as an HTTP error with the message in the body: the app reads it there
				// (getErrorRes), and MainActivity forgets a saved password only on that error
				req.httpCode = 401;
				return MallServer.fail("用户名或密码错误");
			}
			JsonObject data = new JsonObject();
			String ticket = s.newTicket(MallServer.str(u, "userid"));
			req.setTicket = ticket;
			data.addProperty("userid", MallServer.str(u, "userid"));
			data.addProperty("ticket", ticket);
			data.addProperty("type", MallServer.str(u, "type"));
			data.addProperty("owedStatus", MallServer.str(u, "owedStatus"));
			data.addProperty("auditStatus", MallServer.str(u, "auditStatus"));
			data.add("assets", u.has("assets") ? u.get("assets") : new com.google.gson.JsonArray());
			return MallServer.ok("登录成功", data);
		});
		s.route("app/user/sendRegCode.do", req -> {
			String phone = req.get("username");
			boolean exists = s.find("users", "username", phone) != null;
			if (REGISTER.equals(req.get("optType")) && exists) {
				return MallServer.fail("该手机号已注册");
			}
			if (RESET.equals(req.get("optType")) && !exists) {
				return MallServer.fail("该手机号未注册");
			}
			String code = s.newCode();
			s.codes.put(phone, code);
			System.out.println("backend stand-in: code " + code + " sent to " + phone);
			return MallServer.ok("发送成功", null);
		});
		s.route("app/user/userRegister.do", req -> {
			String phone = req.get("username");
			if (s.find("users", "username", phone) != null) {
				return MallServer.fail("该手机号已注册");
			}
			if (!checkCode(s, req)) {
				return MallServer.fail("验证码错误");
			}
			JsonObject u = new JsonObject();
			u.addProperty("userid", String.valueOf(s.nextId("users", "userid")));
			u.addProperty("username", phone);
			u.addProperty("password", req.get("password"));
			u.addProperty("nickName", phone);
			u.addProperty("type", req.get("userType"));
			u.addProperty("owedStatus", "1");
			u.addProperty("auditStatus", "0");
			u.addProperty("balance", "0.00");
			s.table("users").add(u);
			return MallServer.ok("注册成功", null);
		});
		s.route("app/user/retrievePassword.do", req -> {
			JsonObject u = s.find("users", "username", req.get("username"));
			if (u == null) {
				return MallServer.fail("该手机号未注册");
			}
			if (!checkCode(s, req)) {
				return MallServer.fail("验证码错误");
			}
			u.addProperty("password", req.get("password"));
			return MallServer.ok("密码已重置", null);
		});
		s.page("app/user/user_protocol.do", "用户协议", "<p>使用本应用即表示同意本协议。</p>");
	}

	/** A code is good once: the one last sent to that phone. */
	private static boolean checkCode(MallServer s, MallServer.Req req) {
		String sent = s.codes.get(req.get("username"));
		if (sent == null || !sent.equals(req.get("regCode"))) {
			return false;
		}
		s.codes.remove(req.get("username"));
		return true;
	}
}
