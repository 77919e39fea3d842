/*
 * Part of the backend stand-in (see MallServer): life services.
 * Categories (table "serviceClassifies"): the first level (parent "0") is named by the flag the
 * screens send (jz_index housekeeping, zp_index recruitment, hq_index wedding, zx_index
 * decoration), the second level has icons. Shops (table "serviceShops", each of a second-level
 * category) have a type: housekeeping shops open the shop detail screen with its workers, wedding
 * and decorator shops open their web page (toCommunityShopById.do), booked from there.
 * Workers (table "workers") belong to a housekeeping shop; "userid" names the worker's own account
 * (user type 3). Their reviews are table "workerComments"; a worker's score is their average.
 * Two kinds of booking:
 * - a shop booking (table "shopBookings"): 10 open, 20 finished, 400 cancelled, -1 expired;
 * - a service order of a worker (table "serviceOrders"): 10 to accept, 20 to serve, 30 to pay,
 *   40 to review, 50 reviewed, 400 cancelled, -1 expired. The worker accepts it and finishes the
 *   service, the customer names the fee and the pay method (prepay), pays through Orders'
 *   payOrder (payType house_work) and reviews it. A customer lists the orders he made, a worker
 *   those made of him; the name and phone shown are the other side's.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Services {

	/** service order statuses */
	static final String TO_ACCEPT = "10", TO_SERVE = "20", TO_PAY = "30", TO_REVIEW = "40", REVIEWED = "50",
			CANCELLED = "400";
	/** shop booking statuses */
	static final String BOOKED = "10", FINISHED = "20";
	/** the user type of a worker's account */
	static final String WORKER = "3";

	static void register(final MallServer s) {
		// ---- categories, shops, workers ----
		s.route("app/community/classify/getAllClassify.do", req -> {
			// without a flag, the first level itself
			String parent = "0";
			if (!req.get("flag").isEmpty()) {
				JsonObject top = top(s, req.get("flag"));
				if (top == null) {
					return MallServer.fail("分类不存在");
				}
				parent = MallServer.str(top, "id");
			}
			JsonArray list = new JsonArray();
			for (JsonObject c : children(s, parent)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", MallServer.str(c, "id"));
				o.addProperty("name", MallServer.str(c, "name"));
				o.addProperty("icon", MallServer.str(c, "icon"));
				list.add(o);
			}
			return MallServer.ok("", list);
		});
		s.route("app/community/shop/getCommunityShopList.do", req -> {
			JsonObject top = top(s, req.get("flag"));
			if (top == null) {
				return MallServer.fail("分类不存在");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("serviceShops")) {
				JsonObject shop = e.getAsJsonObject();
				JsonObject c = s.find("serviceClassifies", "id", MallServer.str(shop, "classifyId"));
				if (c != null && MallServer.str(c, "parent").equals(MallServer.str(top, "id"))
						&& (req.get("classifyId").isEmpty() || req.get("classifyId").equals(MallServer.str(shop, "classifyId")))) {
					found.add(shop);
				}
			}
			// sortName create_time (newest) or stars (best rated), sortOrder DESC or ASC
			Comparator<JsonObject> created = Comparator.comparing((JsonObject o) -> MallServer.str(o, "create_time"));
			Comparator<JsonObject> by = "stars".equals(req.get("sortName"))
					? Comparator.comparingInt((JsonObject o) -> o.get("stars").getAsInt()).thenComparing(created) : created;
			found.sort("ASC".equalsIgnoreCase(req.get("sortOrder")) ? by : by.reversed());
			JsonArray rows = new JsonArray();
			for (JsonObject shop : found) {
				JsonObject r = new JsonObject();
				r.addProperty("shopId", MallServer.str(shop, "shopId"));
				r.addProperty("shopName", MallServer.str(shop, "shopName"));
				r.addProperty("thumb", MallServer.str(shop, "thumb"));
				r.addProperty("address", MallServer.str(shop, "address"));
				r.addProperty("stars", shop.get("stars").getAsInt());
				r.addProperty("type", MallServer.str(shop, "type"));
				r.addProperty("classifyId", MallServer.str(shop, "classifyId"));
				rows.add(r);
			}
			// the screen asks for all of them; paging applies when a page is asked for
			return MallServer.ok("", req.params.containsKey("page") ? Orders.page(new JsonArray(), rows, req) : rows);
		});
		s.route("app/community/shop/shopDetail.do", req -> {
			JsonObject shop = s.find("serviceShops", "shopId", req.get("shopId"));
			if (shop == null) {
				return MallServer.fail("商家不存在");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "shopId", "shopName", "address", "description", "images", "phone", "type" }) {
				d.addProperty(k, MallServer.str(shop, k));
			}
			d.addProperty("stars", shop.get("stars").getAsInt());
			JsonArray workers = new JsonArray();
			for (JsonObject w : workers(s, shop)) {
				workers.add(worker(s, w));
			}
			d.addProperty("workerCount", String.valueOf(workers.size()));
			d.add("workers", workers);
			return MallServer.ok("", d);
		});
		s.route("app/community/shop/toCommunityShopById.do", req -> {
			JsonObject shop = s.find("serviceShops", "shopId", req.get("shopId"));
			if (shop == null) {
				return MallServer.html("商家详情", "<p>商家不存在</p>");
			}
			StringBuilder b = new StringBuilder();
			b.append("<p class=\"stars\">");
			for (int i = 1; i <= 5; i++) {
				b.append(i <= shop.get("stars").getAsInt() ? "★" : "☆");
			}
			b.append("</p><p>地址：").append(esc(MallServer.str(shop, "address"))).append("</p>");
			b.append("<p>电话：<a href=\"tel:").append(esc(MallServer.str(shop, "phone"))).append("\">")
					.append(esc(MallServer.str(shop, "phone"))).append("</a></p>");
			for (String img : MallServer.str(shop, "images").split(",")) {
				if (!img.trim().isEmpty()) {
					b.append("<p><img src=\"").append(esc(img.trim())).append("\"/></p>");
				}
			}
			b.append(MallServer.str(shop, "description"));
			return MallServer.html(esc(MallServer.str(shop, "shopName")), b.toString());
		});
		s.route("app/community/worker/workerDetail.do", req -> {
			JsonObject w = s.find("workers", "workerId", req.get("workerId"));
			if (w == null) {
				return MallServer.fail("服务人员不存在");
			}
			JsonObject shop = s.find("serviceShops", "shopId", MallServer.str(w, "shopId"));
			JsonObject info = new JsonObject();
			info.addProperty("shopId", shop == null ? "" : MallServer.str(shop, "shopId"));
			info.addProperty("thumb", shop == null ? "" : MallServer.str(shop, "thumb"));
			info.addProperty("shopName", shop == null ? "" : MallServer.str(shop, "shopName"));
			info.addProperty("address", shop == null ? "" : MallServer.str(shop, "address"));
			JsonObject d = new JsonObject();
			d.add("worker", worker(s, w));
			d.add("shopInfo", info);
			d.addProperty("commentCount", String.valueOf(comments(s, w).size()));
			return MallServer.ok("", d);
		});
		s.route("app/community/worker/getCommentList.do", req -> {
			JsonObject w = s.find("workers", "workerId", req.get("workerId"));
			if (w == null) {
				return MallServer.fail("服务人员不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject c : comments(s, w)) {
				JsonObject u = s.find("users", "userid", MallServer.str(c, "userid"));
				JsonObject r = new JsonObject();
				r.addProperty("id", MallServer.str(c, "id"));
				// the screen shows this field as the reviewer's name
				r.addProperty("userId", u == null ? "匿名用户" : MallServer.str(u, "nickName"));
				r.addProperty("avatar", u == null ? "" : MallServer.str(u, "avatar"));
				r.addProperty("createTime", MallServer.str(c, "create_time"));
				r.addProperty("content", MallServer.str(c, "content"));
				r.addProperty("score", Goods.stars(c));
				rows.add(r);
			}
			// the screen asks for all of them; paging applies when a page is asked for
			return MallServer.ok("", req.params.containsKey("page") ? Orders.page(new JsonArray(), rows, req) : rows);
		});
		s.route("app/community/worker/getHouseWorkers.do", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table("workers")) {
				JsonObject w = e.getAsJsonObject();
				JsonObject shop = s.find("serviceShops", "shopId", MallServer.str(w, "shopId"));
				if (req.get("classifyId").isEmpty()
						|| shop != null && req.get("classifyId").equals(MallServer.str(shop, "classifyId"))) {
					JsonObject r = worker(s, w);
					r.remove("birthday");
					r.remove("age");
					rows.add(r);
				}
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});

		// ---- shop bookings ----
		s.route("app/community/shop/saveCommunityShopOrder.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject shop = s.find("serviceShops", "shopId", req.get("shopId"));
			if (shop == null) {
				return MallServer.fail("商家不存在");
			}
			String wrong = checkBooking(req);
			if (wrong != null) {
				return MallServer.fail(wrong);
			}
			JsonObject b = new JsonObject();
			b.addProperty("orderId", String.valueOf(s.nextId("shopBookings", "orderId")));
			b.addProperty("userid", MallServer.str(u, "userid"));
			b.addProperty("shopId", MallServer.str(shop, "shopId"));
			b.addProperty("address", req.get("address"));
			b.addProperty("phone", req.get("phone"));
			b.addProperty("serviceTime", req.get("serviceTime"));
			b.addProperty("remark", req.get("remark"));
			b.addProperty("status", BOOKED);
			b.addProperty("create_time", Orders.now());
			s.table("shopBookings").add(b);
			JsonObject data = new JsonObject();
			data.addProperty("orderId", MallServer.str(b, "orderId"));
			return MallServer.ok("预约成功", data);
		});
		s.route("app/community/shop/myCommunityShopOrderList.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("shopBookings")) {
				JsonObject b = e.getAsJsonObject();
				if (MallServer.str(b, "userid").equals(MallServer.str(u, "userid"))
						&& (req.get("status").isEmpty() || req.get("status").equals(MallServer.str(b, "status")))) {
					mine.add(b);
				}
			}
			newestFirst(mine);
			JsonArray rows = new JsonArray();
			for (JsonObject b : mine) {
				rows.add(booking(s, b));
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/community/shop/shopOrderDetail.do", req -> {
			JsonObject b = ownBooking(s, req);
			if (b == null) {
				return MallServer.fail("预约不存在");
			}
			JsonObject d = booking(s, b);
			d.addProperty("remark", MallServer.str(b, "remark"));
			d.addProperty("createTime", MallServer.str(b, "create_time"));
			return MallServer.ok("", d);
		});
		s.route("app/community/shop/finish.do", req -> moveBooking(s, req, FINISHED, "订单完成"));
		s.route("app/community/shop/cancel.do", req -> moveBooking(s, req, CANCELLED, "取消预约成功"));

		// ---- service orders ----
		s.route("app/community/work/order/reserve.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject w = s.find("workers", "workerId", req.get("workerId"));
			if (w == null) {
				return MallServer.fail("服务人员不存在");
			}
			String wrong = checkBooking(req);
			if (wrong != null) {
				return MallServer.fail(wrong);
			}
			// the category booked: the one asked for, else the worker's shop's
			JsonObject c = s.find("serviceClassifies", "id", req.get("classifyId"));
			if (c == null || "0".equals(MallServer.str(c, "parent"))) {
				JsonObject shop = s.find("serviceShops", "shopId", MallServer.str(w, "shopId"));
				c = shop == null ? null : s.find("serviceClassifies", "id", MallServer.str(shop, "classifyId"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("orderId", String.valueOf(s.nextId("serviceOrders", "orderId")));
			o.addProperty("userid", MallServer.str(u, "userid"));
			o.addProperty("workerId", MallServer.str(w, "workerId"));
			o.addProperty("classifyId", c == null ? "" : MallServer.str(c, "id"));
			o.addProperty("address", req.get("address"));
			o.addProperty("phone", req.get("phone"));
			o.addProperty("serviceTime", req.get("serviceTime"));
			o.addProperty("remark", req.get("remark"));
			o.addProperty("status", TO_ACCEPT);
			o.addProperty("payMethod", "");
			o.addProperty("totalMoney", "");
			o.addProperty("completeTime", "");
			o.addProperty("create_time", Orders.now());
			s.table("serviceOrders").add(o);
			JsonObject data = new JsonObject();
			data.addProperty("orderId", MallServer.str(o, "orderId"));
			return MallServer.ok("预约成功", data);
		});
		s.route("app/community/work/order/myReservations.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("serviceOrders")) {
				JsonObject o = e.getAsJsonObject();
				if (visible(s, u, o)
						&& (req.get("orderStatus").isEmpty() || req.get("orderStatus").equals(MallServer.str(o, "status")))) {
					mine.add(o);
				}
			}
			newestFirst(mine);
			JsonArray rows = new JsonArray();
			for (JsonObject o : mine) {
				rows.add(order(s, u, o));
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/community/work/order/orderDetail.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject o = s.find("serviceOrders", "orderId", req.get("orderId"));
			if (o == null || !visible(s, u, o)) {
				return MallServer.fail("订单不存在");
			}
			JsonObject d = order(s, u, o);
			d.addProperty("workerId", MallServer.str(o, "workerId"));
			d.addProperty("completeTime", MallServer.str(o, "completeTime"));
			d.addProperty("remark", MallServer.str(o, "remark"));
			JsonObject c = s.find("workerComments", "orderId", MallServer.str(o, "orderId"));
			if (c != null) {
				JsonObject comment = new JsonObject();
				comment.addProperty("content", MallServer.str(c, "content"));
				comment.addProperty("score", String.valueOf(Goods.stars(c)));
				comment.addProperty("createTime", MallServer.str(c, "create_time"));
				d.add("comment", comment);
			}
			return MallServer.ok("", d);
		});
		s.route("app/community/work/order/cancel.do", req -> {
			JsonObject o = ownOrder(s, req);
			if (o == null) {
				return MallServer.fail("订单不存在");
			}
			String status = MallServer.str(o, "status");
			if (!TO_ACCEPT.equals(status) && !TO_SERVE.equals(status)) {
				return MallServer.fail("该预约不能取消");
			}
			o.addProperty("status", CANCELLED);
			return MallServer.ok("取消预约成功", null);
		});
		s.route("app/community/work/order/opt.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject o = s.find("serviceOrders", "orderId", req.get("orderId"));
			JsonObject w = o == null ? null : s.find("workers", "workerId", MallServer.str(o, "workerId"));
			if (w == null || !MallServer.str(w, "userid").equals(MallServer.str(u, "userid"))) {
				return MallServer.fail("订单不存在");
			}
			String from, to, message;
			if ("confirm".equals(req.get("operation"))) {
				from = TO_ACCEPT;
				to = TO_SERVE;
				message = "接单成功";
			} else if ("service".equals(req.get("operation"))) {
				from = TO_SERVE;
				to = TO_PAY;
				message = "服务已完成";
			} else {
				return MallServer.fail("操作类型错误");
			}
			if (!from.equals(MallServer.str(o, "status"))) {
				return MallServer.fail("订单状态已改变");
			}
			o.addProperty("status", to);
			if (TO_PAY.equals(to)) {
				o.addProperty("completeTime", Orders.now());
			}
			JsonObject data = new JsonObject();
			data.addProperty("orderId", MallServer.str(o, "orderId"));
			data.addProperty("status", Integer.parseInt(to));
			return MallServer.ok(message, data);
		});
		s.route("app/community/work/order/prepay.do", req -> {
			JsonObject o = ownOrder(s, req);
			if (o == null) {
				return MallServer.fail("订单不存在");
			}
			if (!TO_PAY.equals(MallServer.str(o, "status"))) {
				return MallServer.fail("订单状态已改变");
			}
			if (!"0".equals(req.get("payMethod")) && !"1".equals(req.get("payMethod"))) {
				return MallServer.fail("请选择支付方式");
			}
			BigDecimal money;
			try {
				money = new BigDecimal(req.get("totalMoney").trim());
			} catch (NumberFormatException e) {
				return MallServer.fail("请输入服务费用");
			}
			if (money.signum() <= 0 || money.scale() > 2) {
				return MallServer.fail("请输入正确的服务费用");
			}
			o.addProperty("payMethod", req.get("payMethod"));
			// kept as the screens show amounts, e.g. "120.0"
			o.addProperty("totalMoney", String.valueOf(money.doubleValue()));
			JsonObject data = new JsonObject();
			data.addProperty("orderId", MallServer.str(o, "orderId"));
			data.addProperty("totalMoney", MallServer.str(o, "totalMoney"));
			data.addProperty("payMethod", MallServer.str(o, "payMethod"));
			return MallServer.ok("", data);
		});
		s.route("app/community/work/order/addComment.do", req -> {
			JsonObject o = ownOrder(s, req);
			if (o == null) {
				return MallServer.fail("订单不存在");
			}
			if (!TO_REVIEW.equals(MallServer.str(o, "status"))
					|| !req.get("workerId").isEmpty() && !req.get("workerId").equals(MallServer.str(o, "workerId"))) {
				return MallServer.fail("该订单不能评价");
			}
			if (req.get("content").trim().isEmpty()) {
				return MallServer.fail("请输入服务评价");
			}
			int score = req.getInt("score", 0);
			if (score < 1 || score > 5) {
				return MallServer.fail("请选择评分");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(s.nextId("workerComments", "id")));
			c.addProperty("workerId", MallServer.str(o, "workerId"));
			c.addProperty("userid", MallServer.str(o, "userid"));
			c.addProperty("orderId", MallServer.str(o, "orderId"));
			c.addProperty("score", String.valueOf(score));
			c.addProperty("content", req.get("content").trim());
			c.addProperty("create_time", Orders.now());
			s.table("workerComments").add(c);
			o.addProperty("status", REVIEWED);
			return MallServer.ok("评价成功", null);
		});
	}

	// ---- categories, shops, workers ----

	/** The first-level category the flag names, or null. */
	static JsonObject top(MallServer s, String flag) {
		for (JsonObject c : children(s, "0")) {
			if (MallServer.str(c, "flag").equals(flag)) {
				return c;
			}
		}
		return null;
	}

	static List<JsonObject> children(MallServer s, String parent) {
		return s.where("serviceClassifies", "parent", parent);
	}

	static List<JsonObject> workers(MallServer s, JsonObject shop) {
		return s.where("workers", "shopId", MallServer.str(shop, "shopId"));
	}

	/** A worker as WorkerBean / ServiceDivisionBean read it. */
	static JsonObject worker(MallServer s, JsonObject w) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "workerId", "name", "avatar", "profile", "birthday", "age" }) {
			o.addProperty(k, MallServer.str(w, k));
		}
		o.addProperty("score", score(s, w));
		return o;
	}

	/** The worker's reviews, newest first. */
	static List<JsonObject> comments(MallServer s, JsonObject w) {
		List<JsonObject> list = s.where("workerComments", "workerId", MallServer.str(w, "workerId"));
		newestFirst(list);
		return list;
	}

	/** The worker's score: the average of the reviews, rounded; 5 with none. */
	static int score(MallServer s, JsonObject w) {
		List<JsonObject> list = comments(s, w);
		if (list.isEmpty()) {
			return 5;
		}
		int sum = 0;
		for (JsonObject c : list) {
			sum += Goods.stars(c);
		}
		return Math.round((float) sum / list.size());
	}

	// ---- bookings and service orders ----

	/** What is wrong with a booking's address, phone and time, or null. */
	static String checkBooking(MallServer.Req req) {
		if (req.get("address").trim().isEmpty()) {
			return "请选择服务地址";
		}
		if (req.get("phone").trim().isEmpty()) {
			return "请填写联系电话";
		}
		if (req.get("serviceTime").trim().isEmpty()) {
			return "请选择预约时间";
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setLenient(false);
		try {
			if (!f.parse(req.get("serviceTime").trim()).after(new Date())) {
				return "请选择正确的日期格式";
			}
		} catch (ParseException e) {
			return "请选择正确的日期格式";
		}
		return null;
	}

	/** A shop booking as MyBookListBean / MyBookDetailBean read it. */
	static JsonObject booking(MallServer s, JsonObject b) {
		JsonObject shop = s.find("serviceShops", "shopId", MallServer.str(b, "shopId"));
		JsonObject r = new JsonObject();
		r.addProperty("orderId", MallServer.str(b, "orderId"));
		r.addProperty("shopId", MallServer.str(b, "shopId"));
		r.addProperty("shopName", shop == null ? "" : MallServer.str(shop, "shopName"));
		r.addProperty("address", MallServer.str(b, "address"));
		r.addProperty("phone", MallServer.str(b, "phone"));
		r.addProperty("serviceTime", MallServer.str(b, "serviceTime"));
		r.addProperty("status", Integer.parseInt(MallServer.str(b, "status")));
		return r;
	}

	/** The asking user's shop booking named by orderId, or null. */
	static JsonObject ownBooking(MallServer s, MallServer.Req req) {
		JsonObject u = s.user(req);
		JsonObject b = s.find("shopBookings", "orderId", req.get("orderId"));
		return u == null || b == null || !MallServer.str(b, "userid").equals(MallServer.str(u, "userid")) ? null : b;
	}

	/** An open booking is finished or cancelled. */
	private static Object moveBooking(MallServer s, MallServer.Req req, String to, String message) {
		if (s.user(req) == null) {
			return MallServer.notLoggedIn();
		}
		JsonObject b = ownBooking(s, req);
		if (b == null) {
			return MallServer.fail("预约不存在");
		}
		if (!BOOKED.equals(MallServer.str(b, "status"))) {
			return MallServer.fail("预约状态已改变");
		}
		b.addProperty("status", to);
		return MallServer.ok(message, null);
	}

	/** Whether the user made the order, or is its worker. */
	static boolean visible(MallServer s, JsonObject u, JsonObject o) {
		if (WORKER.equals(MallServer.str(u, "type"))) {
			JsonObject w = s.find("workers", "workerId", MallServer.str(o, "workerId"));
			return w != null && MallServer.str(w, "userid").equals(MallServer.str(u, "userid"));
		}
		return MallServer.str(o, "userid").equals(MallServer.str(u, "userid"));
	}

	/** The service order named by orderId that the asking user made, or null. */
	static JsonObject ownOrder(MallServer s, MallServer.Req req) {
		JsonObject u = s.user(req);
		JsonObject o = s.find("serviceOrders", "orderId", req.get("orderId"));
		return u == null || o == null || !MallServer.str(o, "userid").equals(MallServer.str(u, "userid")) ? null : o;
	}

	/**
	 * A service order as MyCommentBean reads it, for user u: workerName and phone are the other
	 * side's (the worker's for the customer, the customer's name and contact phone for the worker).
	 */
	static JsonObject order(MallServer s, JsonObject u, JsonObject o) {
		JsonObject w = s.find("workers", "workerId", MallServer.str(o, "workerId"));
		JsonObject c = s.find("serviceClassifies", "id", MallServer.str(o, "classifyId"));
		boolean asWorker = !MallServer.str(o, "userid").equals(MallServer.str(u, "userid"));
		JsonObject customer = s.find("users", "userid", MallServer.str(o, "userid"));
		JsonObject r = new JsonObject();
		r.addProperty("orderId", MallServer.str(o, "orderId"));
		r.addProperty("createTime", MallServer.str(o, "create_time"));
		r.addProperty("classifyName", c == null ? "" : MallServer.str(c, "name"));
		if (asWorker) {
			r.addProperty("workerName", customer == null ? "" : MallServer.str(customer, "nickName"));
			r.addProperty("phone", MallServer.str(o, "phone"));
		} else {
			r.addProperty("workerName", w == null ? "" : MallServer.str(w, "name"));
			r.addProperty("phone", w == null ? "" : MallServer.str(w, "phone"));
		}
		r.addProperty("address", MallServer.str(o, "address"));
		r.addProperty("serviceTime", MallServer.str(o, "serviceTime"));
		r.addProperty("payMethod", MallServer.str(o, "payMethod"));
		r.addProperty("totalMoney", MallServer.str(o, "totalMoney"));
		r.addProperty("status", Integer.parseInt(MallServer.str(o, "status")));
		return r;
	}

	/** Whether the customer has named the pay method and a fee. */
	static boolean priced(JsonObject o) {
		try {
			return !MallServer.str(o, "payMethod").isEmpty() && new BigDecimal(MallServer.str(o, "totalMoney")).signum() > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static void newestFirst(List<JsonObject> rows) {
		rows.sort(Comparator.comparing((JsonObject o) -> MallServer.str(o, "create_time")).reversed());
	}

	/** Text put into a page. */
	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
