/*
 * Part of the backend stand-in (see MallServer): the cart, freight, orders built from the goods
 * they name (table "skus", one row per sub-goods mdf), their life cycle (10 unpaid, 20 to ship,
 * 30 shipped, 40 to review, 50 reviewed, 200 refunding, 0 cancelled) and payment charges: for
 * goods orders, recharges (user_charge), service orders (house_work, see Services) and property
 * bills (community_bill, see Property).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class Orders {

	/** Orders whose goods come to less than this pay FREIGHT. */
	static final BigDecimal FREE_FREIGHT_FROM = new BigDecimal("99");
	static final BigDecimal FREIGHT = new BigDecimal("10");

	static void register(final MallServer s) {
		s.route("app/shopping/myCart.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
			for (JsonElement e : s.table("carts")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject sku = s.find("skus", "subGoodsMdf", MallServer.str(c, "subGoodsMdf"));
				if (!MallServer.str(c, "userid").equals(MallServer.str(u, "userid")) || sku == null) {
					continue;
				}
				String companyId = MallServer.str(sku, "companyId");
				if (!shops.containsKey(companyId)) {
					JsonObject shop = new JsonObject();
					shop.addProperty("companyId", companyId);
					shop.addProperty("companyName", MallServer.str(sku, "companyName"));
					shop.add("goods", new JsonArray());
					shops.put(companyId, shop);
				}
				JsonObject g = new JsonObject();
				g.addProperty("cartId", MallServer.str(c, "cartId"));
				g.addProperty("userid", MallServer.str(u, "userid"));
				g.addProperty("quantity", c.get("quantity").getAsInt());
				g.addProperty("create_time", MallServer.str(c, "create_time"));
				g.addProperty("goodsId", MallServer.str(sku, "goodsId"));
				g.addProperty("goodsName", MallServer.str(sku, "goodsName"));
				g.addProperty("img", MallServer.str(sku, "img"));
				g.addProperty("attrName", MallServer.str(sku, "attrName"));
				g.addProperty("attrValue", MallServer.str(sku, "attrValue"));
				// the cart screen shows and hands on the spec from gstandard
				g.addProperty("gstandard", MallServer.str(sku, "attrValue"));
				g.addProperty("goodsprice", sku.get("price").getAsDouble());
				g.addProperty("mainGoodsMdf", MallServer.str(sku, "goodsMdf"));
				g.addProperty("subGoodsMdf", MallServer.str(sku, "subGoodsMdf"));
				g.addProperty("companyId", companyId);
				g.addProperty("companyName", MallServer.str(sku, "companyName"));
				g.addProperty("payRate", MallServer.str(sku, "payRate"));
				shops.get(companyId).getAsJsonArray("goods").add(g);
			}
			return MallServer.ok("", page(new JsonArray(), shops.values(), req));
		});
		s.route("app/shopping/delcart.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			for (String id : req.get("cartId").split(",")) {
				JsonObject c = s.find("carts", "cartId", id.trim());
				if (c != null && MallServer.str(c, "userid").equals(MallServer.str(u, "userid"))) {
					s.table("carts").remove(c);
				}
			}
			return MallServer.ok("删除成功", null);
		});
		s.route("app/express/expressPrice.do", req -> {
			JsonObject fee = new JsonObject();
			BigDecimal goods = goodsMoney(s, req.get("subGoodsMdfStr"), req.get("subGoodsCountStr"));
			if (goods == null) {
				return MallServer.fail("商品不存在");
			}
			fee.addProperty("totalFee", freight(goods));
			return MallServer.ok("", fee);
		});
		s.route("app/order/submitOrder.do", req -> submit(s, req));
		s.route("app/order/myOrder.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table("orders")) {
				JsonObject o = e.getAsJsonObject();
				String status = MallServer.str(o, "status");
				if (MallServer.str(o, "userid").equals(MallServer.str(u, "userid")) && !"0".equals(status)
						&& (req.get("status").isEmpty() || req.get("status").equals(status))) {
					rows.add(row(o));
				}
			}
			return MallServer.ok("", page(new JsonArray(), rows, req));
		});
		s.route("app/order/orderDetail.do", req -> {
			JsonObject o = own(s, req, req.get("orderMdf"));
			return o == null ? MallServer.fail("订单不存在") : MallServer.ok("", o);
		});
		s.route("app/order/cancleOrder.do", req -> move(s, req, "10", "0", "订单已取消"));
		s.route("app/order/confirmReceipt.do", req -> move(s, req, "30", "40", "已确认收货"));
		s.route("app/order/applyRefund.do", req -> {
			JsonObject o = own(s, req, req.get("mainOrderMdf"));
			if (o == null || !("20".equals(MallServer.str(o, "status")) || "30".equals(MallServer.str(o, "status")))) {
				return MallServer.fail("该订单不能退款");
			}
			if (req.get("reason").trim().isEmpty()) {
				return MallServer.fail("请输入退款理由");
			}
			o.addProperty("status", "200");
			o.addProperty("refund_reason", req.get("reason"));
			return MallServer.ok("退款申请已提交", null);
		});
		s.route("app/order/orderComment.do", req -> {
			JsonObject json = JsonParser.parseString(req.get("commentJson")).getAsJsonObject();
			JsonObject o = own(s, req, MallServer.str(json, "orderMdf"));
			if (o == null || !"40".equals(MallServer.str(o, "status"))) {
				return MallServer.fail("该订单不能评价");
			}
			JsonArray images = new JsonArray();
			for (String f : req.files) {
				images.add(f);
			}
			for (JsonElement e : json.getAsJsonArray("commentList")) {
				JsonObject c = e.getAsJsonObject();
				c.addProperty("id", String.valueOf(s.nextId("goodsComments", "id")));
				c.addProperty("userid", MallServer.str(s.user(req), "userid"));
				c.addProperty("isAno", req.get("isAno"));
				c.addProperty("orderMdf", MallServer.str(o, "mdf"));
				c.addProperty("create_time", now());
				c.add("images", images);
				s.table("goodsComments").add(c);
			}
			o.addProperty("status", "50");
			return MallServer.ok("评价成功", null);
		});
		s.route("app/pay/payOrder.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			String type = req.get("payType").trim();
			String amount;
			if ("user_charge".equals(type)) {
				JsonObject r = s.find("balanceRecords", "recordId", req.get("orderNo"));
				if (r == null || !"0".equals(MallServer.str(r, "status"))) {
					return MallServer.fail("充值记录不存在");
				}
				amount = MallServer.str(r, "amount");
			} else if ("house_work".equals(type)) {
				JsonObject o = s.find("serviceOrders", "orderId", req.get("orderNo"));
				if (o == null || !MallServer.str(o, "userid").equals(MallServer.str(u, "userid"))
						|| !Services.TO_PAY.equals(MallServer.str(o, "status"))) {
					return MallServer.fail("该订单不能支付");
				}
				if (!Services.priced(o)) {
					return MallServer.fail("请先选择支付方式");
				}
				amount = MallServer.str(o, "totalMoney");
			} else if (Property.PAY_TYPE.equals(type)) {
				JsonObject b = s.find("bills", "billId", req.get("orderNo"));
				if (b == null || !MallServer.str(b, "userid").equals(MallServer.str(u, "userid"))
						|| !Property.UNPAID.equals(MallServer.str(b, "status"))) {
					return MallServer.fail("该账单不能支付");
				}
				amount = MallServer.str(b, "totalAmount");
			} else {
				JsonObject o = s.find("orders", "order_number", req.get("orderNo"));
				if (o == null || !MallServer.str(o, "userid").equals(MallServer.str(u, "userid"))
						|| !"10".equals(MallServer.str(o, "status"))) {
					return MallServer.fail("该订单不能支付");
				}
				amount = MallServer.str(o, "total_money");
			}
			JsonObject charge = new JsonObject();
			charge.addProperty("id", "ch_" + req.get("orderNo"));
			charge.addProperty("order_no", req.get("orderNo"));
			charge.addProperty("amount", amount);
			charge.addProperty("paid", false);
			return MallServer.ok("", charge.toString());
		});
	}

	/** One page of rows: page (from 1) and pageSize, 10 when not given. */
	static JsonArray page(JsonArray out, Iterable<? extends JsonElement> rows, MallServer.Req req) {
		int size = Math.max(1, req.getInt("pageSize", 10));
		int from = (Math.max(1, req.getInt("page", 1)) - 1) * size;
		int i = 0;
		for (JsonElement e : rows) {
			if (i >= from && i < from + size) {
				out.add(e);
			}
			i++;
		}
		return out;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static double freight(BigDecimal goods) {
		return goods.compareTo(FREE_FREIGHT_FROM) >= 0 ? 0 : FREIGHT.doubleValue();
	}

	/** The goods total of the named sub-goods and counts, or null when one is unknown. */
	static BigDecimal goodsMoney(MallServer s, String mdfs, String counts) {
		String[] m = mdfs.split(","), c = counts.split(",");
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < m.length; i++) {
			JsonObject sku = s.find("skus", "subGoodsMdf", m[i].trim());
			if (sku == null || i >= c.length) {
				return null;
			}
			total = total.add(sku.get("price").getAsBigDecimal().multiply(new BigDecimal(c[i].trim())));
		}
		return total;
	}

	private static Object submit(MallServer s, MallServer.Req req) {
		JsonObject u = s.user(req);
		if (u == null) {
			return MallServer.notLoggedIn();
		}
		JsonObject address = Addresses.own(s, u, req.get("addressId"));
		if (address == null) {
			return MallServer.fail("请选择收货地址");
		}
		String[] mdfs = req.get("subGoodsMdf").split(","), counts = req.get("subGoodsCount").split(",");
		BigDecimal goodsMoney = goodsMoney(s, req.get("subGoodsMdf"), req.get("subGoodsCount"));
		if (goodsMoney == null || req.get("subGoodsMdf").isEmpty()) {
			return MallServer.fail("商品不存在");
		}
		int id = s.nextId("orders", "id");
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(id));
		o.addProperty("mdf", "order" + id);
		o.addProperty("order_number", String.format("%s%04d", new SimpleDateFormat("yyyyMMdd").format(new Date()), id));
		o.addProperty("userid", MallServer.str(u, "userid"));
		o.addProperty("status", "10");
		o.addProperty("pay_status", "0");
		o.addProperty("pay_method", String.valueOf(req.getInt("payType", 0)));
		o.addProperty("order_time", now());
		o.addProperty("name", MallServer.str(address, "name"));
		o.addProperty("cellphone", MallServer.str(address, "cellphone"));
		o.addProperty("detail_address", MallServer.str(address, "areaValue") + MallServer.str(address, "address"));
		o.addProperty("trans_number", "");
		o.addProperty("trans_comp", "");
		JsonArray goods = new JsonArray();
		for (int i = 0; i < mdfs.length; i++) {
			JsonObject sku = s.find("skus", "subGoodsMdf", mdfs[i].trim());
			BigDecimal count = new BigDecimal(counts[i].trim());
			JsonObject g = new JsonObject();
			g.addProperty("subOrderid", id + "-" + (i + 1));
			g.addProperty("subgoodsmdf", MallServer.str(sku, "subGoodsMdf"));
			g.addProperty("goodsname", MallServer.str(sku, "goodsName"));
			g.addProperty("attr_name", MallServer.str(sku, "attrName"));
			g.addProperty("avalue", MallServer.str(sku, "attrValue"));
			g.addProperty("pic_url", MallServer.str(sku, "img"));
			g.addProperty("price", MallServer.str(sku, "price"));
			g.addProperty("quantity", count.toPlainString());
			g.addProperty("subtotal", sku.get("price").getAsBigDecimal().multiply(count).toPlainString());
			g.addProperty("companyName", MallServer.str(sku, "companyName"));
			goods.add(g);
			o.addProperty("shopname", MallServer.str(sku, "companyName"));
			// the goods ordered leave the cart
			JsonArray carts = s.table("carts");
			for (int k = carts.size() - 1; k >= 0; k--) {
				JsonObject c = carts.get(k).getAsJsonObject();
				if (MallServer.str(c, "userid").equals(MallServer.str(u, "userid"))
						&& MallServer.str(c, "subGoodsMdf").equals(MallServer.str(sku, "subGoodsMdf"))) {
					carts.remove(k);
				}
			}
		}
		double freight = freight(goodsMoney);
		o.add("goods", goods);
		o.addProperty("goods_money", goodsMoney.toPlainString());
		o.addProperty("express_money", String.valueOf(freight));
		o.addProperty("total_money", goodsMoney.add(BigDecimal.valueOf(freight)).toPlainString());
		s.table("orders").add(o);
		JsonObject data = new JsonObject();
		data.addProperty("totalMoney", MallServer.str(o, "total_money"));
		data.addProperty("ordernumber", MallServer.str(o, "order_number"));
		return MallServer.ok("下单成功", data);
	}

	/** The asking user's order with that mdf, or null. */
	static JsonObject own(MallServer s, MallServer.Req req, String mdf) {
		JsonObject u = s.user(req);
		JsonObject o = s.find("orders", "mdf", mdf);
		return u == null || o == null || !MallServer.str(o, "userid").equals(MallServer.str(u, "userid")) ? null : o;
	}

	private static Object move(MallServer s, MallServer.Req req, String from, String to, String message) {
		JsonObject o = own(s, req, req.get("mainOrderMdf"));
		if (o == null || !from.equals(MallServer.str(o, "status"))) {
			return MallServer.fail("订单状态已改变");
		}
		o.addProperty("status", to);
		return MallServer.ok(message, null);
	}

	/** An order as the order list shows it: its first goods stand for it. */
	private static JsonObject row(JsonObject o) {
		JsonArray goods = o.getAsJsonArray("goods");
		JsonObject first = goods.get(0).getAsJsonObject();
		StringBuilder mdfs = new StringBuilder();
		int count = 0;
		for (JsonElement e : goods) {
			mdfs.append(mdfs.length() == 0 ? "" : ",").append(MallServer.str(e.getAsJsonObject(), "subgoodsmdf"));
			count += e.getAsJsonObject().get("quantity").getAsInt();
		}
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "mdf", "order_number", "order_time", "status", "pay_status",
				"pay_method", "trans_number" }) {
			r.addProperty(k, MallServer.str(o, k));
		}
		r.addProperty("companyName", MallServer.str(o, "shopname"));
		r.addProperty("goodsName", MallServer.str(first, "goodsname"));
		r.addProperty("goodsPictur", MallServer.str(first, "pic_url"));
		r.addProperty("attrName", MallServer.str(first, "attr_name"));
		r.addProperty("attrValue", MallServer.str(first, "avalue"));
		r.addProperty("price", MallServer.str(first, "price"));
		r.addProperty("goodscount", String.valueOf(count));
		r.addProperty("goodsMdf", mdfs.toString());
		r.addProperty("totalprice", o.get("total_money").getAsDouble());
		return r;
	}
}
