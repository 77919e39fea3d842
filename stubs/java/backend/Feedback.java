/*
 * Part of the backend stand-in (see MallServer): the "more" tab's feedback. What a user sends is
 * kept in table "feedbacks": the text, the platform (phoneType), the system version, the app
 * version, who sent it (empty when not logged in) and when.
 */
package backend;

import com.google.gson.JsonObject;

class Feedback {

	/** the longest feedback taken, in characters */
	static final int MAX_LENGTH = 500;

	static void register(final MallServer s) {
		s.route("app/appcenter/commitFeedback.do", req -> {
			String content = req.get("content").trim();
			if (content.isEmpty()) {
				return MallServer.fail("内容不能为空");
			}
			if (content.codePointCount(0, content.length()) > MAX_LENGTH) {
				return MallServer.fail("反馈内容不能超过" + MAX_LENGTH + "字");
			}
			JsonObject u = s.user(req);
			JsonObject f = new JsonObject();
			f.addProperty("id", String.valueOf(s.nextId("feedbacks", "id")));
			f.addProperty("userid", u == null ? "" : MallServer.str(u, "userid"));
			f.addProperty("content", content);
			f.addProperty("phoneType", req.get("phoneType"));
			f.addProperty("phoneSysVersion", req.get("phoneSysVersion"));
			f.addProperty("appVersion", req.get("appVersion"));
			f.addProperty("create_time", Orders.now());
			s.table("feedbacks").add(f);
			return MallServer.ok("提交成功，感谢您的反馈", null);
		});
	}
}
