/*
 * Part of the backend stand-in (see MallServer): the property management of a community.
 * - today's duty manager (table "dutyRosters", one row per community and weekday 1 Monday .. 7
 *   Sunday);
 * - the communities (table "communities");
 * - repairs (table "repairs"): an owner files one with pictures; the property replies
 *   (replyStatus 1, replyContent), then records a processing result, which the owner may answer
 *   once (userReply). Only a senior member (user type 5) who owns an asset in the community may
 *   file one;
 * - the community's notices (table "notices", the body kept as HTML);
 * - fees: each community's unit prices (table "communityFees": property and lift fee per m² and
 *   month, lighting per year, a parking stall per month, paid only by an asset with a stallNo);
 *   the fee of an asset for a period, and bills (table "bills", status 0 unpaid, 1 paid) made
 *   from it and paid through Orders' payOrder (payType community_bill); a period already paid
 *   can't be billed again;
 * - the weather (route Weather/Weather, outside /mall): a forecast for today and the next three
 *   days, derived from the city (table "weatherCities", with its monthly mean temperature) and
 *   the date, so the same city on the same day always gets the same weather.
 * The complaint, activity and vote pages that the property services screen opens are in Pages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Property {

	/** the user type of a senior member, who may file repairs */
	static final String SENIOR = "5";
	/** bill statuses */
	static final String UNPAID = "0", PAID = "1";
	/** payOrder's payType of a bill */
	static final String PAY_TYPE = "community_bill";

	static void register(final MallServer s) {
		// ---- duty, communities ----
		s.route("app/community/duty/today.do", req -> {
			JsonObject c = s.find("communities", "communityId", req.get("communityId"));
			if (c == null) {
				return MallServer.fail(req.get("communityId").isEmpty() ? "请先选择小区" : "小区不存在");
			}
			String weekday = String.valueOf(LocalDate.now().getDayOfWeek().getValue());
			for (JsonElement e : s.table("dutyRosters")) {
				JsonObject d = e.getAsJsonObject();
				if (MallServer.str(d, "communityId").equals(MallServer.str(c, "communityId"))
						&& MallServer.str(d, "weekday").equals(weekday)) {
					JsonObject o = new JsonObject();
					o.addProperty("managerName", MallServer.str(d, "managerName"));
					o.addProperty("avatar", MallServer.str(d, "avatar"));
					o.addProperty("contact", MallServer.str(d, "contact"));
					return MallServer.ok("", o);
				}
			}
			return MallServer.ok("今日无人值班", null);
		});
		s.route("app/community/queryAllCommunityList.do", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.table("communities")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("id", Integer.parseInt(MallServer.str(c, "communityId")));
				o.addProperty("communityName", MallServer.str(c, "communityName"));
				list.add(o);
			}
			return MallServer.ok("", list);
		});

		// ---- repairs ----
		s.route("app/repair/queryRepairListPage.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			// type ALL: the community's repairs; otherwise the user's own
			boolean all = "ALL".equals(req.get("type"));
			String community = req.get("communityId");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("repairs")) {
				JsonObject r = e.getAsJsonObject();
				if ((all || MallServer.str(r, "userid").equals(MallServer.str(u, "userid")))
						&& (community.isEmpty() || community.equals(MallServer.str(r, "communityId")))) {
					found.add(r);
				}
			}
			newestFirst(found, "createTime");
			JsonArray rows = new JsonArray();
			for (JsonObject r : found) {
				JsonObject o = new JsonObject();
				o.addProperty("id", MallServer.str(r, "id"));
				o.addProperty("title", MallServer.str(r, "title"));
				o.addProperty("replyStatus", replyStatus(r));
				o.addProperty("thumb", images(r).isEmpty() ? "" : images(r).get(0));
				o.addProperty("address", MallServer.str(r, "address"));
				o.addProperty("phone", MallServer.str(r, "phone"));
				o.addProperty("createTime", MallServer.str(r, "createTime"));
				rows.add(o);
			}
			// the screen asks for all of them; paging applies when a page is asked for
			return MallServer.ok("", req.params.containsKey("page") ? Orders.page(new JsonArray(), rows, req) : rows);
		});
		s.route("app/repair/queryRepairDetailById.do", req -> {
			if (s.user(req) == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject r = s.find("repairs", "id", req.get("id"));
			if (r == null) {
				return MallServer.fail("报修单不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("id", MallServer.str(r, "id"));
			d.addProperty("title", MallServer.str(r, "title"));
			d.addProperty("content", MallServer.str(r, "content"));
			d.addProperty("replyStatus", replyStatus(r));
			for (String k : new String[] { "address", "phone", "createTime", "replyTime", "replyContent", "images",
					"processResults", "processTime", "userReply", "userReplyTime" }) {
				d.addProperty(k, MallServer.str(r, k));
			}
			return MallServer.ok("", d);
		});
		s.route("app/repair/userReply.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject r = s.find("repairs", "id", req.get("id"));
			if (r == null) {
				return MallServer.fail("报修单不存在");
			}
			if (!MallServer.str(r, "userid").equals(MallServer.str(u, "userid"))) {
				return MallServer.fail("只能回复自己的报修");
			}
			if (MallServer.str(r, "processResults").isEmpty()) {
				return MallServer.fail("物业还未处理，暂不能回复");
			}
			if (!MallServer.str(r, "userReply").isEmpty()) {
				return MallServer.fail("您已经回复过了");
			}
			if (req.get("content").trim().isEmpty()) {
				return MallServer.fail("请输入回复内容");
			}
			r.addProperty("userReply", req.get("content").trim());
			r.addProperty("userReplyTime", Orders.now());
			return MallServer.ok("回复成功", null);
		});
		s.route("app/repair/saveRepairInfo.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			if (!SENIOR.equals(MallServer.str(u, "type"))) {
				return MallServer.fail("普通会员不可以添加报修");
			}
			JsonObject c = s.find("communities", "communityId", param(req, "communityId").trim());
			if (c == null) {
				return MallServer.fail("请选择小区");
			}
			if (!ownsIn(u, MallServer.str(c, "communityId"))) {
				return MallServer.fail("您在该小区没有房产，不能报修");
			}
			String address = param(req, "address").trim(), phone = param(req, "phone").trim(),
					title = param(req, "title").trim();
			if (address.isEmpty()) {
				return MallServer.fail("详细地址不能为空");
			}
			if (phone.isEmpty()) {
				return MallServer.fail("手机号不能为空");
			}
			if (!phone.matches("^1[3-9]\\d{9}$")) {
				return MallServer.fail("手机号不正确");
			}
			if (title.isEmpty()) {
				return MallServer.fail("请输入报修标题");
			}
			List<String> images = new ArrayList<String>();
			for (String f : req.files) {
				images.add("upload/" + f);
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", String.valueOf(s.nextId("repairs", "id")));
			r.addProperty("userid", MallServer.str(u, "userid"));
			r.addProperty("communityId", MallServer.str(c, "communityId"));
			r.addProperty("title", title);
			r.addProperty("content", param(req, "content").trim());
			r.addProperty("address", address);
			r.addProperty("phone", phone);
			r.addProperty("images", String.join(",", images));
			r.addProperty("createTime", Orders.now());
			r.addProperty("replyStatus", 0);
			r.addProperty("replyTime", "");
			r.addProperty("replyContent", "");
			r.addProperty("processResults", "");
			r.addProperty("processTime", "");
			r.addProperty("userReply", "");
			r.addProperty("userReplyTime", "");
			s.table("repairs").add(r);
			JsonObject data = new JsonObject();
			data.addProperty("id", MallServer.str(r, "id"));
			return MallServer.ok("报修已提交", data);
		});

		// ---- notices ----
		s.route("app/community/notice/getNoticeList.do", req -> {
			if (s.find("communities", "communityId", req.get("communityId")) == null) {
				return MallServer.fail(req.get("communityId").isEmpty() ? "请先选择小区" : "小区不存在");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("notices")) {
				if (MallServer.str(e.getAsJsonObject(), "communityId").equals(req.get("communityId"))) {
					found.add(e.getAsJsonObject());
				}
			}
			newestFirst(found, "createTime");
			JsonArray rows = new JsonArray();
			for (JsonObject n : found) {
				JsonObject o = new JsonObject();
				o.addProperty("id", MallServer.str(n, "id"));
				o.addProperty("title", MallServer.str(n, "title"));
				o.addProperty("createTime", MallServer.str(n, "createTime"));
				o.addProperty("content", MallServer.str(n, "content"));
				rows.add(o);
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});

		// ---- fees and bills ----
		s.route("app/community/bill/getTotalAmount.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject fee = fee(s, u, req);
			return fee.has("status") ? fee : MallServer.ok("", fee);
		});
		s.route("app/community/bill/addCommunityBill.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			String channel = req.get("payChannel");
			if (!"alipay".equals(channel) && !"wx".equals(channel)) {
				return MallServer.fail("请选择支付方式");
			}
			JsonObject b = fee(s, u, req);
			if (b.has("status")) {
				return b;
			}
			// numbered before an earlier unpaid bill of the asset for a period overlapping this one
			// gives way to it, so a bill number is never given twice
			int id = s.nextId("bills", "id");
			JsonArray bills = s.table("bills");
			for (int i = bills.size() - 1; i >= 0; i--) {
				JsonObject old = bills.get(i).getAsJsonObject();
				if (UNPAID.equals(MallServer.str(old, "status")) && overlaps(old, b)) {
					bills.remove(i);
				}
			}
			b.addProperty("id", String.valueOf(id));
			b.addProperty("billId", "WY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
			b.addProperty("userid", MallServer.str(u, "userid"));
			b.addProperty("payChannel", channel);
			b.addProperty("status", UNPAID);
			b.addProperty("createTime", Orders.now());
			b.addProperty("payTime", "");
			bills.add(b);
			JsonObject data = new JsonObject();
			data.addProperty("orderNo", MallServer.str(b, "billId"));
			data.addProperty("totalAmount", MallServer.str(b, "totalAmount"));
			return MallServer.ok("", data);
		});
		s.route("app/community/bill/getCommunityBillList.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("bills")) {
				JsonObject b = e.getAsJsonObject();
				if (MallServer.str(b, "userid").equals(MallServer.str(u, "userid")) && PAID.equals(MallServer.str(b, "status"))) {
					mine.add(b);
				}
			}
			newestFirst(mine, "payTime");
			JsonArray rows = new JsonArray();
			for (JsonObject b : mine) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "billId", "totalAmount", "communityName", "startTime", "endTime", "ownerName",
						"idCardNo" }) {
					o.addProperty(k, MallServer.str(b, k));
				}
				rows.add(o);
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/community/bill/getCommunityBillDetail.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject b = s.find("bills", "billId", req.get("billId"));
			if (b == null || !MallServer.str(b, "userid").equals(MallServer.str(u, "userid"))) {
				return MallServer.fail("缴费记录不存在");
			}
			JsonObject d = b.deepCopy();
			d.remove("userid");
			d.remove("id");
			return MallServer.ok("", d);
		});

		// ---- weather ----
		s.route("Weather/Weather", req -> {
			JsonObject city = weatherCity(s, req.get("city"));
			if (city == null) {
				return MallServer.fail(req.get("city").trim().isEmpty() ? "请输入城市" : "未知城市：" + req.get("city").trim());
			}
			JsonObject w = new JsonObject();
			JsonObject c = new JsonObject();
			c.addProperty("name", MallServer.str(city, "name"));
			w.add("city", c);
			LocalDate today = LocalDate.now();
			for (int i = 0; i < 4; i++) {
				w.add("weather" + i, forecast(city, today.plusDays(i)));
			}
			return w;
		});
	}

	// ---- helpers ----

	/** A field the screens may send with a trailing space in its name ("communityId "). */
	static String param(MallServer.Req req, String key) {
		return req.params.containsKey(key) ? req.get(key) : req.get(key + " ");
	}

	static JsonArray assets(JsonObject u) {
		return u.has("assets") && u.get("assets").isJsonArray() ? u.getAsJsonArray("assets") : new JsonArray();
	}

	/** Whether the user owns an asset in the community. */
	static boolean ownsIn(JsonObject u, String communityId) {
		for (JsonElement e : assets(u)) {
			if (MallServer.str(e.getAsJsonObject(), "communityId").equals(communityId)) {
				return true;
			}
		}
		return false;
	}

	/** Newest first by the time field; of two at the same second, the later made (higher id) first. */
	static void newestFirst(List<JsonObject> rows, String field) {
		rows.sort(Comparator.comparing((JsonObject o) -> MallServer.str(o, field)).thenComparingInt(Property::id).reversed());
	}

	static int id(JsonObject o) {
		try {
			return Integer.parseInt(MallServer.str(o, "id"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int replyStatus(JsonObject r) {
		return r.has("replyStatus") ? r.get("replyStatus").getAsInt() : 0;
	}

	static List<String> images(JsonObject r) {
		List<String> list = new ArrayList<String>();
		for (String img : MallServer.str(r, "images").split(",")) {
			if (!img.trim().isEmpty()) {
				list.add(img.trim());
			}
		}
		return list;
	}

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd")
			.withResolverStyle(ResolverStyle.STRICT);

	/**
	 * The fee of the user's asset (assetNo) for the period startTime .. endTime (yyyy-MM-dd), as a
	 * bill without id or status; or a refusal (with a status).
	 */
	static JsonObject fee(MallServer s, JsonObject u, MallServer.Req req) {
		JsonObject asset = null;
		for (JsonElement e : assets(u)) {
			if (MallServer.str(e.getAsJsonObject(), "assetNo").equals(req.get("assetNo"))) {
				asset = e.getAsJsonObject();
			}
		}
		if (asset == null) {
			return MallServer.fail("房产不存在");
		}
		LocalDate start, end;
		try {
			start = LocalDate.parse(req.get("startTime").trim(), DAY);
			end = LocalDate.parse(req.get("endTime").trim(), DAY);
		} catch (DateTimeParseException e) {
			return MallServer.fail("请选择缴费时间段");
		}
		if (!start.isBefore(end)) {
			return MallServer.fail("结束日期要晚于开始日期");
		}
		String communityId = MallServer.str(asset, "communityId");
		JsonObject prices = s.find("communityFees", "communityId", communityId);
		if (prices == null) {
			return MallServer.fail("该小区暂未开通物业缴费");
		}
		JsonObject b = new JsonObject();
		b.addProperty("assetNo", MallServer.str(asset, "assetNo"));
		b.addProperty("communityId", communityId);
		b.addProperty("startTime", start.toString());
		b.addProperty("endTime", end.toString());
		for (JsonElement e : s.table("bills")) {
			JsonObject paid = e.getAsJsonObject();
			if (PAID.equals(MallServer.str(paid, "status")) && overlaps(paid, b)) {
				return MallServer.fail("该时间段已缴费（" + MallServer.str(paid, "startTime") + "至" + MallServer.str(paid, "endTime")
						+ "）");
			}
		}
		int months = months(start, end);
		BigDecimal area = new BigDecimal(MallServer.str(asset, "area"));
		BigDecimal m = BigDecimal.valueOf(months);
		BigDecimal propertyFee = new BigDecimal(MallServer.str(prices, "propertyFee"));
		BigDecimal elevatorFee = new BigDecimal(MallServer.str(prices, "elevatorFee"));
		BigDecimal lightFee = new BigDecimal(MallServer.str(prices, "lightFee"));
		BigDecimal stallFee = MallServer.str(asset, "stallNo").isEmpty() ? BigDecimal.ZERO
				: new BigDecimal(MallServer.str(prices, "stallFee"));
		BigDecimal propertyTotal = money(area.multiply(propertyFee).multiply(m));
		BigDecimal elevatorTotal = money(area.multiply(elevatorFee).multiply(m));
		BigDecimal lightTotal = lightFee.multiply(m).divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP);
		BigDecimal stallTotal = money(stallFee.multiply(m));
		JsonObject community = s.find("communities", "communityId", communityId);
		b.addProperty("communityName", community == null ? MallServer.str(asset, "communityName")
				: MallServer.str(community, "communityName"));
		b.addProperty("ownerName", MallServer.str(asset, "ownerName"));
		b.addProperty("idCardNo", MallServer.str(asset, "idCardNo"));
		b.addProperty("contact", MallServer.str(asset, "contact"));
		b.addProperty("area", MallServer.str(asset, "area"));
		b.addProperty("monthDiff", months);
		b.addProperty("propertyFee", MallServer.str(prices, "propertyFee"));
		b.addProperty("propertyTotal", propertyTotal.toPlainString());
		b.addProperty("elevatorFee", MallServer.str(prices, "elevatorFee"));
		b.addProperty("elevatorTotal", elevatorTotal.toPlainString());
		b.addProperty("lightFee", MallServer.str(prices, "lightFee"));
		b.addProperty("lightTotal", lightTotal.toPlainString());
		b.addProperty("stallFee", money(stallFee).toPlainString());
		b.addProperty("stallTotal", stallTotal.toPlainString());
		b.addProperty("totalAmount", propertyTotal.add(elevatorTotal).add(lightTotal).add(stallTotal).toPlainString());
		return b;
	}

	/**
	 * The months of a period, a month begun counting whole: 01-01 .. 04-01 is 3, 01-01 .. 03-31
	 * is 3, 01-15 .. 02-14 is 1; at least 1.
	 */
	static int months(LocalDate start, LocalDate end) {
		int months = (end.getYear() - start.getYear()) * 12 + end.getMonthValue() - start.getMonthValue();
		if (end.getDayOfMonth() > start.getDayOfMonth()) {
			months++;
		}
		return Math.max(1, months);
	}

	static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	/** Whether two bills are of the same asset and their periods share a day. */
	static boolean overlaps(JsonObject a, JsonObject b) {
		return MallServer.str(a, "assetNo").equals(MallServer.str(b, "assetNo"))
				&& MallServer.str(a, "startTime").compareTo(MallServer.str(b, "endTime")) <= 0
				&& MallServer.str(b, "startTime").compareTo(MallServer.str(a, "endTime")) <= 0;
	}

	// ---- weather ----

	static final String[] LOGOS = { "qing", "duoyun", "yin", "xiaoyu", "zhongyu", "dayu", "leizhenyu", "xue", "wu" };
	static final String[] STATUS = { "晴", "多云", "阴", "小雨", "中雨", "大雨", "雷阵雨", "雪", "雾" };

	/** The city named, with or without its trailing 市, or null. */
	static JsonObject weatherCity(MallServer s, String name) {
		String n = name.trim().replaceAll("市$", "");
		if (n.isEmpty()) {
			return null;
		}
		for (JsonElement e : s.table("weatherCities")) {
			if (MallServer.str(e.getAsJsonObject(), "name").replaceAll("市$", "").equals(n)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * One day's weather of the city: the kind drawn from a hash of the city and the date (rain
	 * turns to snow in a month colder than 4℃, a thunderstorm to light rain below 18℃), the
	 * temperatures around the month's mean, a narrower span on a wet day.
	 */
	static JsonObject forecast(JsonObject city, LocalDate day) {
		int h = (MallServer.str(city, "name") + "|" + day).hashCode();
		// mixed, so that neighbouring days differ
		h ^= h >>> 16;
		h *= 0x85ebca6b;
		h ^= h >>> 13;
		h *= 0xc2b2ae35;
		h ^= h >>> 16;
		h &= 0x7fffffff;
		int mean = city.getAsJsonArray("meanTemps").get(day.getMonthValue() - 1).getAsInt();
		int r = h % 100, kind;
		if (r < 30) {
			kind = 0;
		} else if (r < 55) {
			kind = 1;
		} else if (r < 70) {
			kind = 2;
		} else if (r < 80) {
			kind = 3;
		} else if (r < 87) {
			kind = 4;
		} else if (r < 91) {
			kind = 5;
		} else if (r < 96) {
			kind = 6;
		} else {
			kind = 8;
		}
		if (kind == 6 && mean < 18) {
			kind = 3;
		}
		boolean wet = kind >= 3 && kind <= 6;
		if (wet && mean < 4) {
			kind = 7;
		}
		int span = 5 + (h / 100) % 5 - (wet || kind == 7 ? 2 : 0);
		int high = mean + span / 2 + (h / 1000) % 7 - 3;
		JsonObject o = new JsonObject();
		o.addProperty("lowest", String.valueOf(high - span));
		o.addProperty("highest", String.valueOf(high));
		o.addProperty("status", STATUS[kind]);
		o.addProperty("logo", LOGOS[kind]);
		o.addProperty("date", day.toString());
		return o;
	}
}
