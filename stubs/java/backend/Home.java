/*
 * Part of the backend stand-in (see MallServer): what the home and "mine" tabs ask for besides
 * goods, shops and news.
 * - Home ads (table "ads"): each has a position ("flag", e.g. index_top for the home banner),
 *   isGroup (1 for group-buy ads), sort (lower first) and status (1 shown, 0 taken down). ad_type is
 *   goods / company (link_id names the goods or shop; an ad whose goods or shop is gone is not
 *   shown), hyperlink (url, a path on this server unless it has a scheme) or article
 *   (html_content). app/ad/detail.do?id=... is an ad's own page.
 * - Shops near a point (companyListNearby): the shops of table "companies" that have lat/lng,
 *   within radius metres (10 km when not given) of gpsX (latitude) / gpsY (longitude), nearest
 *   first. A shop's score is its goods' comments' average (its star rating when it has none), its
 *   orderCount the sales of its goods.
 * - Owner audits (table "ownerAudits"): a user asks to be verified as an owner with real name, ID
 *   card number and, when the form has it, the community. The request waits for the property
 *   office (status -1); the user's auditStatus follows it: 0 never asked, -1 waiting, 1 passed,
 *   2 refused (a refused user may ask again).
 * - The goods classifies' first level (classifyFirst).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Home {

	/** owner audit statuses, as the user's auditStatus shows them */
	static final String NOT_ASKED = "0", WAITING = "-1", PASSED = "1", REFUSED = "2";
	/** how far "nearby" reaches when the request does not say, in metres */
	static final int NEARBY_RADIUS = 10000;

	static void register(final MallServer s) {
		// ---- ads ----
		s.route("app/ad/getAds.do", req -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("ads")) {
				JsonObject a = e.getAsJsonObject();
				if ("1".equals(MallServer.str(a, "status"))
						&& (req.get("flag").isEmpty() || req.get("flag").equals(MallServer.str(a, "flag")))
						&& (req.get("isGroup").isEmpty() || req.get("isGroup").equals(MallServer.str(a, "isGroup")))
						&& linked(s, a)) {
					found.add(a);
				}
			}
			found.sort(Comparator.comparingInt((JsonObject a) -> a.has("sort") ? a.get("sort").getAsInt() : 0));
			JsonArray rows = new JsonArray();
			for (JsonObject a : found) {
				rows.add(ad(s, a));
			}
			// the banner asks for all of them; paging applies when a page is asked for
			return MallServer.ok("", req.params.containsKey("page") ? Orders.page(new JsonArray(), rows, req) : rows);
		});
		s.route("app/ad/detail.do", req -> {
			JsonObject a = s.find("ads", "id", req.get("id"));
			if (a == null || !"1".equals(MallServer.str(a, "status"))) {
				return MallServer.html("广告", "<p>该广告已下线</p>");
			}
			return MallServer.html(Services.esc(MallServer.str(a, "title")), MallServer.str(a, "html_content"));
		});

		// ---- shops nearby ----
		s.route("app/company/companyListNearby.do", req -> {
			double lat, lng;
			try {
				lat = Double.parseDouble(req.get("gpsX").trim());
				lng = Double.parseDouble(req.get("gpsY").trim());
			} catch (NumberFormatException e) {
				return MallServer.fail("定位失败，请重新定位");
			}
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
				return MallServer.fail("定位失败，请重新定位");
			}
			int radius = req.getInt("radius", NEARBY_RADIUS);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("companies")) {
				JsonObject c = e.getAsJsonObject();
				if (!c.has("lat") || !c.has("lng")) {
					continue;
				}
				double d = distance(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
				if (d <= radius) {
					JsonObject r = new JsonObject();
					r.addProperty("id", MallServer.str(c, "id"));
					r.addProperty("shopName", MallServer.str(c, "company_name"));
					r.addProperty("logoPic", MallServer.str(c, "logo_pic"));
					r.addProperty("score", score(s, c));
					r.addProperty("orderCount", String.valueOf(orderCount(s, c)));
					r.addProperty("lat", c.get("lat").getAsDouble());
					r.addProperty("lng", c.get("lng").getAsDouble());
					r.addProperty("address", MallServer.str(c, "address"));
					r.addProperty("distance", Math.round(d));
					found.add(r);
				}
			}
			// sortName distance (the only one the map asks for) or score; sortOrder asc or desc
			Comparator<JsonObject> by = "score".equals(req.get("sortName"))
					? Comparator.comparing((JsonObject r) -> new BigDecimal(MallServer.str(r, "score")))
					: Comparator.comparingLong((JsonObject r) -> r.get("distance").getAsLong());
			boolean desc = "desc".equalsIgnoreCase(req.get("sortOrder"))
					|| req.get("sortOrder").isEmpty() && "score".equals(req.get("sortName"));
			found.sort(desc ? by.reversed() : by);
			JsonArray rows = new JsonArray();
			for (JsonObject r : found) {
				rows.add(r);
			}
			// the map asks for all of them; paging applies when a page is asked for
			return MallServer.ok("", req.params.containsKey("page") ? Orders.page(new JsonArray(), rows, req) : rows);
		});

		// ---- owner audit ----
		s.route("app/community/audit/addOwnerAudit.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			String name = req.get("realName").trim(), idCard = req.get("idCardNo").trim().toUpperCase();
			if (name.isEmpty()) {
				return MallServer.fail("业主姓名不能为空");
			}
			if (idCard.isEmpty()) {
				return MallServer.fail("身份证不能为空");
			}
			if (!idCard.matches("\\d{15}|\\d{17}[\\dX]")) {
				return MallServer.fail("身份证号格式不正确");
			}
			JsonObject community = null;
			if (!req.get("communityId").isEmpty()) {
				community = s.find("communities", "communityId", req.get("communityId"));
				if (community == null) {
					return MallServer.fail("小区不存在");
				}
			}
			String status = MallServer.str(u, "auditStatus");
			if (PASSED.equals(status)) {
				return MallServer.fail("您已通过业主认证");
			}
			if (WAITING.equals(status)) {
				return MallServer.fail("您的认证申请正在审核中，请耐心等待");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", String.valueOf(s.nextId("ownerAudits", "id")));
			a.addProperty("userid", MallServer.str(u, "userid"));
			a.addProperty("realName", name);
			a.addProperty("idCardNo", idCard);
			a.addProperty("communityId", community == null ? "" : MallServer.str(community, "communityId"));
			a.addProperty("communityName", community == null ? "" : MallServer.str(community, "communityName"));
			a.addProperty("status", WAITING);
			a.addProperty("create_time", Orders.now());
			s.table("ownerAudits").add(a);
			u.addProperty("auditStatus", WAITING);
			return MallServer.ok("提交成功，请等待物业审核", null);
		});

		// ---- goods classifies, first level ----
		s.route("app/goods/classifyFirst.do", req -> {
			JsonArray list = new JsonArray();
			for (JsonObject c : Goods.children(s, "0")) {
				JsonObject o = new JsonObject();
				o.addProperty("id", MallServer.str(c, "id"));
				o.addProperty("cname", MallServer.str(c, "cname"));
				list.add(o);
			}
			return MallServer.ok("", list);
		});
	}

	/** Whether what the ad links to is still there (only goods and shop ads link to a row). */
	private static boolean linked(MallServer s, JsonObject a) {
		switch (MallServer.str(a, "ad_type")) {
		case "goods":
			return s.find("goods", "id", MallServer.str(a, "link_id")) != null;
		case "company":
			return s.find("companies", "id", MallServer.str(a, "link_id")) != null;
		default:
			return true;
		}
	}

	/** An ad as AdsBean2 / AdsBean read it; a url on this server is made whole. */
	private static JsonObject ad(MallServer s, JsonObject a) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "title", "img", "ad_type", "link_id", "html_content" }) {
			o.addProperty(k, MallServer.str(a, k));
		}
		String url = MallServer.str(a, "url");
		o.addProperty("url", url.isEmpty() || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? url : s.baseUrl() + url);
		// the goods or shop's name, for a screen that shows it under the picture
		String linkName = "";
		if ("goods".equals(MallServer.str(a, "ad_type"))) {
			linkName = MallServer.str(s.find("goods", "id", MallServer.str(a, "link_id")), "goodsName");
		} else if ("company".equals(MallServer.str(a, "ad_type"))) {
			linkName = MallServer.str(s.find("companies", "id", MallServer.str(a, "link_id")), "company_name");
		}
		o.addProperty("link_name", linkName);
		o.addProperty("flag", "article".equals(MallServer.str(a, "ad_type")) && MallServer.str(a, "html_content").isEmpty() ? "0" : "1");
		return o;
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The shop's goods. */
	private static List<JsonObject> goods(MallServer s, JsonObject c) {
		return s.where("goods", "companyId", MallServer.str(c, "id"));
	}

	/** The average stars of the comments on the shop's goods, one decimal; its star rating without any. */
	static String score(MallServer s, JsonObject c) {
		int sum = 0, n = 0;
		for (JsonObject g : goods(s, c)) {
			for (JsonObject comment : Goods.comments(s, g)) {
				sum += Goods.stars(comment);
				n++;
			}
		}
		if (n == 0) {
			return new BigDecimal(c.has("star") ? c.get("star").getAsInt() : 5).setScale(1).toPlainString();
		}
		return new BigDecimal(sum).divide(new BigDecimal(n), 1, RoundingMode.HALF_UP).toPlainString();
	}

	/** The sales of the shop's goods. */
	static int orderCount(MallServer s, JsonObject c) {
		int n = 0;
		for (JsonObject g : goods(s, c)) {
			n += Goods.sales(g);
		}
		return n;
	}
}
