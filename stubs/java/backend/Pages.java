/*
 * Part of the backend stand-in (see MallServer): the web pages that the "mine" tab and the
 * property services screen open in a web view. The web view sends the user's ticket as a cookie.
 * - About us (fixed).
 * - Complaints (table "complaints": 10 waiting, 20 being handled, 30 handled, with the property
 *   office's reply): the user's own list, or with type=ALL those of the user's communities; the
 *   add page is a form that posts to addComplaint.do.
 * - Community activities (table "communityActivities") of a community, and one activity's page.
 * - Votes (table "votes", each of a community, or of all when communityId is empty; table
 *   "voteRecords" the ballots): the votes of the user's communities with their counts; a vote
 *   still open and not yet voted on by the user has a form that posts to doVote.do.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Pages {

	/** complaint statuses */
	static final String WAITING = "10", HANDLING = "20", HANDLED = "30";

	static void register(final MallServer s) {
		s.page("view/h5/system/user/about_us.html", "关于我们",
				"<p>泰合e家是面向社区居民的生活服务平台：社区商城、周边商家、家政预约、物业缴费、报修投诉和邻里论坛，一个应用全都办好。</p>"
						+ "<p>客服电话：<a href=\"tel:400-000-0000\">400-000-0000</a></p>"
						+ "<p>服务时间：每天 8:00-21:00</p>");

		// ---- complaints ----
		s.route("app/complaint/queryComplaintList.do", req -> {
			JsonObject u = s.user(req);
			boolean all = "ALL".equalsIgnoreCase(req.get("type"));
			String title = all ? "小区投诉" : "我的投诉";
			if (u == null) {
				return MallServer.html(title, "<p>请先登录</p>");
			}
			return MallServer.html(title, complaints(s, u, all));
		});
		s.route("app/complaint/toAddComplaint.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.html("新增投诉", "<p>请先登录</p>");
			}
			return MallServer.html("新增投诉", complaintForm(s, u, "", "", "", MallServer.str(u, "username"), ""));
		});
		s.route("app/complaint/addComplaint.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.html("新增投诉", "<p>请先登录</p>");
			}
			String title = req.get("title").trim(), content = req.get("content").trim(), phone = req.get("phone").trim();
			String wrong = null;
			JsonObject community = s.find("communities", "communityId", req.get("communityId"));
			if (content.isEmpty()) {
				wrong = "投诉内容不能为空";
			} else if (community == null) {
				wrong = "请选择小区";
			} else if (!phone.matches("[0-9-]{7,20}")) {
				wrong = "请输入正确的联系电话";
			}
			if (wrong != null) {
				return MallServer.html("新增投诉", complaintForm(s, u, wrong, title, content, phone, req.get("communityId")));
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(s.nextId("complaints", "id")));
			c.addProperty("userid", MallServer.str(u, "userid"));
			c.addProperty("communityId", MallServer.str(community, "communityId"));
			c.addProperty("title", title.isEmpty() ? content.substring(0, Math.min(20, content.length())) : title);
			c.addProperty("content", content);
			c.addProperty("phone", phone);
			c.addProperty("status", WAITING);
			c.addProperty("reply", "");
			c.addProperty("create_time", Orders.now());
			s.table("complaints").add(c);
			return MallServer.html("我的投诉", "<p class=\"msg\">投诉已提交，物业会尽快处理</p>" + complaints(s, u, false));
		});

		// ---- community activities ----
		s.route("app/community/communityActivityList.do", req -> {
			JsonObject community = s.find("communities", "communityId", req.get("communityId"));
			if (community == null) {
				return MallServer.html("社区活动", "<p>请先选择小区</p>");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("communityActivities")) {
				if (req.get("communityId").equals(MallServer.str(e.getAsJsonObject(), "communityId"))) {
					found.add(e.getAsJsonObject());
				}
			}
			found.sort(Comparator.comparing((JsonObject a) -> MallServer.str(a, "start_time")).reversed());
			StringBuilder b = new StringBuilder();
			b.append("<p>").append(Services.esc(MallServer.str(community, "communityName"))).append("</p>");
			if (found.isEmpty()) {
				b.append("<p>暂无活动</p>");
			}
			b.append("<ul>");
			for (JsonObject a : found) {
				b.append("<li><a href=\"communityActivityDetail.do?id=").append(Services.esc(MallServer.str(a, "id"))).append("\">")
						.append(Services.esc(MallServer.str(a, "title"))).append("</a> <span class=\"time\">")
						.append(Services.esc(MallServer.str(a, "start_time"))).append("</span> <span class=\"state\">")
						.append(MallServer.str(a, "end_time").compareTo(Orders.now()) < 0 ? "已结束" : "进行中").append("</span></li>");
			}
			b.append("</ul>");
			return MallServer.html("社区活动", b.toString());
		});
		s.route("app/community/communityActivityDetail.do", req -> {
			JsonObject a = s.find("communityActivities", "id", req.get("id"));
			if (a == null) {
				return MallServer.html("社区活动", "<p>该活动不存在</p>");
			}
			return MallServer.html(Services.esc(MallServer.str(a, "title")),
					"<p>时间：" + Services.esc(MallServer.str(a, "start_time")) + " 至 " + Services.esc(MallServer.str(a, "end_time"))
							+ "</p><p>地点：" + Services.esc(MallServer.str(a, "place")) + "</p>" + MallServer.str(a, "html"));
		});

		// ---- votes ----
		s.route("app/vote/voteList.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.html("社区投票", "<p>请先登录</p>");
			}
			return MallServer.html("社区投票", votes(s, u));
		});
		s.route("app/vote/doVote.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.html("社区投票", "<p>请先登录</p>");
			}
			JsonObject v = s.find("votes", "id", req.get("voteId"));
			String wrong = null;
			if (v == null || !visible(s, u, v)) {
				wrong = "投票不存在";
			} else if (closed(v)) {
				wrong = "投票已结束";
			} else if (ballot(s, u, v) != null) {
				wrong = "您已投过票";
			} else if (option(v, req.get("optionId")) == null) {
				wrong = "请选择一个选项";
			}
			if (wrong != null) {
				return MallServer.html("社区投票", "<p class=\"msg\">" + wrong + "</p>" + votes(s, u));
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", String.valueOf(s.nextId("voteRecords", "id")));
			r.addProperty("voteId", MallServer.str(v, "id"));
			r.addProperty("optionId", req.get("optionId"));
			r.addProperty("userid", MallServer.str(u, "userid"));
			r.addProperty("create_time", Orders.now());
			s.table("voteRecords").add(r);
			return MallServer.html("社区投票", "<p class=\"msg\">投票成功</p>" + votes(s, u));
		});
	}

	// ---- complaints ----

	private static String complaints(MallServer s, JsonObject u, boolean all) {
		Set<String> communities = communities(u);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("complaints")) {
			JsonObject c = e.getAsJsonObject();
			if (all ? communities.contains(MallServer.str(c, "communityId"))
					: MallServer.str(c, "userid").equals(MallServer.str(u, "userid"))) {
				found.add(c);
			}
		}
		found.sort(Comparator.comparing((JsonObject c) -> MallServer.str(c, "create_time")).reversed());
		if (found.isEmpty()) {
			return all && communities.isEmpty() ? "<p>您还没有认证的小区</p>" : "<p>暂无投诉</p>";
		}
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject c : found) {
			JsonObject community = s.find("communities", "communityId", MallServer.str(c, "communityId"));
			b.append("<li class=\"complaint\"><h3>").append(Services.esc(MallServer.str(c, "title"))).append("</h3><p>")
					.append(Services.esc(MallServer.str(c, "content"))).append("</p><p class=\"meta\">")
					.append(community == null ? "" : Services.esc(MallServer.str(community, "communityName"))).append(" ")
					.append(Services.esc(MallServer.str(c, "create_time"))).append(" <span class=\"state\">")
					.append(statusName(MallServer.str(c, "status"))).append("</span></p>");
			if (!MallServer.str(c, "reply").isEmpty()) {
				b.append("<p class=\"reply\">物业回复：").append(Services.esc(MallServer.str(c, "reply"))).append("</p>");
			}
			b.append("</li>");
		}
		return b.append("</ul>").toString();
	}

	static String statusName(String status) {
		switch (status) {
		case WAITING:
			return "待处理";
		case HANDLING:
			return "处理中";
		case HANDLED:
			return "已处理";
		default:
			return "";
		}
	}

	/** The add form, with the message of what was wrong and what was typed. */
	private static String complaintForm(MallServer s, JsonObject u, String wrong, String title, String content, String phone,
			String communityId) {
		StringBuilder b = new StringBuilder();
		if (!wrong.isEmpty()) {
			b.append("<p class=\"msg\">").append(Services.esc(wrong)).append("</p>");
		}
		b.append("<form method=\"post\" action=\"addComplaint.do\">");
		b.append("<p>小区：<select name=\"communityId\">");
		// the user's own communities first; any community when he has none
		Set<String> mine = communities(u);
		for (JsonElement e : s.table("communities")) {
			JsonObject c = e.getAsJsonObject();
			String id = MallServer.str(c, "communityId");
			if (mine.isEmpty() || mine.contains(id)) {
				b.append("<option value=\"").append(Services.esc(id)).append("\"").append(id.equals(communityId) ? " selected" : "")
						.append(">").append(Services.esc(MallServer.str(c, "communityName"))).append("</option>");
			}
		}
		b.append("</select></p>");
		b.append("<p>主题：<input name=\"title\" value=\"").append(Services.esc(title)).append("\"/></p>");
		b.append("<p>内容：<textarea name=\"content\">").append(Services.esc(content)).append("</textarea></p>");
		b.append("<p>联系电话：<input name=\"phone\" value=\"").append(Services.esc(phone)).append("\"/></p>");
		b.append("<p><button type=\"submit\">提交</button></p></form>");
		return b.toString();
	}

	/** The ids of the communities where the user has an asset. */
	static Set<String> communities(JsonObject u) {
		Set<String> ids = new LinkedHashSet<String>();
		if (u.has("assets")) {
			for (JsonElement e : u.getAsJsonArray("assets")) {
				ids.add(MallServer.str(e.getAsJsonObject(), "communityId"));
			}
		}
		return ids;
	}

	// ---- votes ----

	private static boolean visible(MallServer s, JsonObject u, JsonObject v) {
		String community = MallServer.str(v, "communityId");
		return community.isEmpty() || communities(u).contains(community);
	}

	private static boolean closed(JsonObject v) {
		return MallServer.str(v, "end_time").compareTo(Orders.now()) < 0;
	}

	/** The user's ballot in the vote, or null. */
	private static JsonObject ballot(MallServer s, JsonObject u, JsonObject v) {
		for (JsonElement e : s.table("voteRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (MallServer.str(r, "voteId").equals(MallServer.str(v, "id")) && MallServer.str(r, "userid").equals(MallServer.str(u, "userid"))) {
				return r;
			}
		}
		return null;
	}

	private static JsonObject option(JsonObject v, String id) {
		for (JsonElement e : v.getAsJsonArray("options")) {
			if (MallServer.str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String votes(MallServer s, JsonObject u) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("votes")) {
			if (visible(s, u, e.getAsJsonObject())) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort(Comparator.comparing((JsonObject v) -> MallServer.str(v, "create_time")).reversed());
		if (found.isEmpty()) {
			return "<p>暂无投票</p>";
		}
		StringBuilder b = new StringBuilder();
		for (JsonObject v : found) {
			JsonArray options = v.getAsJsonArray("options");
			int[] counts = new int[options.size()];
			int total = 0;
			for (JsonElement e : s.table("voteRecords")) {
				JsonObject r = e.getAsJsonObject();
				if (MallServer.str(r, "voteId").equals(MallServer.str(v, "id"))) {
					for (int i = 0; i < options.size(); i++) {
						if (MallServer.str(options.get(i).getAsJsonObject(), "id").equals(MallServer.str(r, "optionId"))) {
							counts[i]++;
							total++;
						}
					}
				}
			}
			JsonObject mine = ballot(s, u, v);
			boolean open = !closed(v) && mine == null;
			b.append("<div class=\"vote\"><h3>").append(Services.esc(MallServer.str(v, "title"))).append("</h3>");
			b.append("<p>").append(Services.esc(MallServer.str(v, "intro"))).append("</p>");
			b.append("<p class=\"meta\">截止：").append(Services.esc(MallServer.str(v, "end_time"))).append(" ")
					.append(closed(v) ? "已结束" : "进行中").append("，共").append(total).append("票</p>");
			if (open) {
				b.append("<form method=\"post\" action=\"doVote.do\"><input type=\"hidden\" name=\"voteId\" value=\"")
						.append(Services.esc(MallServer.str(v, "id"))).append("\"/>");
			}
			b.append("<ul>");
			for (int i = 0; i < options.size(); i++) {
				JsonObject o = options.get(i).getAsJsonObject();
				b.append("<li>");
				if (open) {
					b.append("<label><input type=\"radio\" name=\"optionId\" value=\"").append(Services.esc(MallServer.str(o, "id")))
							.append("\"/> ");
				}
				b.append(Services.esc(MallServer.str(o, "text")));
				if (open) {
					b.append("</label>");
				}
				b.append(" <span class=\"count\">").append(counts[i]).append("票 (")
						.append(total == 0 ? 0 : Math.round(counts[i] * 100f / total)).append("%)</span>");
				if (mine != null && MallServer.str(o, "id").equals(MallServer.str(mine, "optionId"))) {
					b.append(" <span class=\"mine\">我的选择</span>");
				}
				b.append("</li>");
			}
			b.append("</ul>");
			if (open) {
				b.append("<p><button type=\"submit\">投票</button></p></form>");
			}
			b.append("</div>");
		}
		return b.toString();
	}
}
