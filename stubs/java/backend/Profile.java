/*
 * Part of the backend stand-in (see MallServer): the logged-in user's profile. Its info (name,
 * phone, avatar, sex 0 secret / 1 male / 2 female, member type, balance, and the counts of the
 * user's favourites and goods reviews), editing the name or the sex, a new avatar (an uploaded
 * file, kept as "upload/<file name>"), and changing the password (md5, the old one must match;
 * the user's tickets then end, so the user logs in again).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Profile {

	/** md5 of the empty text: what the app sends for an empty password */
	static final String EMPTY_MD5 = "d41d8cd98f00b204e9800998ecf8427e";

	static void register(final MallServer s) {
		s.route("app/user/getUserInfo.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject d = new JsonObject();
			d.addProperty("userid", MallServer.str(u, "userid"));
			d.addProperty("nickname", MallServer.str(u, "nickName"));
			d.addProperty("phone", MallServer.str(u, "username"));
			d.addProperty("head_img", MallServer.str(u, "avatar"));
			d.addProperty("sex", sex(u));
			d.addProperty("type", Integer.parseInt(MallServer.str(u, "type")));
			d.addProperty("balance", MallServer.str(u, "balance"));
			d.addProperty("collectCount", count(s, "collections", u));
			d.addProperty("commentCount", count(s, "goodsComments", u));
			return MallServer.ok("", d);
		});
		s.route("app/user/editUserInfo.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			boolean name = req.params.containsKey("nickname"), sex = req.params.containsKey("sex");
			if (!name && !sex) {
				return MallServer.fail("请输入要修改的资料");
			}
			String nickname = req.get("nickname").trim();
			if (name && nickname.isEmpty()) {
				return MallServer.fail("姓名不能为空");
			}
			if (name && nickname.length() > 20) {
				return MallServer.fail("姓名不能超过20个字");
			}
			if (sex && !req.get("sex").matches("[012]")) {
				return MallServer.fail("性别不正确");
			}
			if (name) {
				u.addProperty("nickName", nickname);
			}
			if (sex) {
				u.addProperty("sex", req.get("sex"));
			}
			return MallServer.ok("修改成功", null);
		});
		s.route("app/user/saveAvatar.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			if (req.files.isEmpty()) {
				return MallServer.fail("请选择头像");
			}
			// the last file sent is the one kept
			String avatar = "upload/" + req.files.get(req.files.size() - 1);
			u.addProperty("avatar", avatar);
			return MallServer.ok("头像上传成功", avatar);
		});
		s.route("app/user/editPassword.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			String cur = req.get("curpw").trim(), next = req.get("newpw").trim();
			if (cur.isEmpty() || next.isEmpty() || EMPTY_MD5.equalsIgnoreCase(next)) {
				return MallServer.fail("密码不能为空");
			}
			if (!MallServer.str(u, "password").equalsIgnoreCase(cur)) {
				return MallServer.fail("原密码错误");
			}
			if (cur.equalsIgnoreCase(next)) {
				return MallServer.fail("新密码不能与原密码相同");
			}
			u.addProperty("password", next.toLowerCase());
			s.tickets.entrySet().removeIf((Map.Entry<String, String> t) -> t.getValue().equals(MallServer.str(u, "userid")));
			return MallServer.ok("修改成功，请重新登录", null);
		});
	}

	static int sex(JsonObject u) {
		try {
			return Integer.parseInt(MallServer.str(u, "sex"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** How many rows of the table are the user's. */
	static int count(MallServer s, String table, JsonObject u) {
		return s.where(table, "userid", MallServer.str(u, "userid")).size();
	}
}
