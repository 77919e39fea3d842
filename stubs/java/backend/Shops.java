/*
 * Part of the backend stand-in (see MallServer): shops (table "companies"), their goods and
 * advertised goods, and the user's favourites (table "collections": collectType 20 goods,
 * 60 shops, linkId the goods or shop id). Collecting again what is already a favourite removes it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Shops {

	static final String COLLECT_SHOP = "60";

	static void register(final MallServer s) {
		s.route("app/company/indexCompany.do", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table("companies")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject r = new JsonObject();
				r.addProperty("id", MallServer.str(c, "id"));
				r.addProperty("companyName", MallServer.str(c, "company_name"));
				r.addProperty("company_name", MallServer.str(c, "company_name"));
				r.addProperty("logo_pic", MallServer.str(c, "logo_pic"));
				r.addProperty("address", MallServer.str(c, "address"));
				r.addProperty("intro", MallServer.str(c, "intro"));
				r.addProperty("star", c.get("star").getAsInt());
				r.addProperty("fans_number", String.valueOf(fans(s, c)));
				rows.add(r);
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/company/companyIndex.do", req -> {
			JsonObject c = s.find("companies", "id", req.get("shopId"));
			return c == null ? MallServer.fail("店铺不存在") : MallServer.ok("", company(s, c, s.user(req)));
		});
		s.route("app/company/getCompanyDetail.do", req -> {
			JsonObject c = s.find("companies", "id", req.get("id"));
			return c == null ? MallServer.fail("店铺不存在") : MallServer.ok("", company(s, c, s.user(req)));
		});
		s.route("app/goods/getGoodAdvertList.do", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table("goods")) {
				JsonObject g = e.getAsJsonObject();
				if ("1".equals(MallServer.str(g, "advert"))
						&& (req.get("shopId").isEmpty() || req.get("shopId").equals(MallServer.str(g, "companyId")))) {
					rows.add(Goods.row(s, g));
				}
			}
			return MallServer.ok("", rows);
		});
		s.route("app/company/getCompanyGoodListByid.do", req -> {
			if (s.find("companies", "id", req.get("id")) == null) {
				return MallServer.fail("店铺不存在");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("goods")) {
				JsonObject g = e.getAsJsonObject();
				if (req.get("id").equals(MallServer.str(g, "companyId")) && (req.get("goodsClassifyId").isEmpty()
						|| Goods.inClassify(s, MallServer.str(g, "classifyId"), req.get("goodsClassifyId")))) {
					found.add(g);
				}
			}
			Goods.sort(s, found, shopSort(req.get("sortType")));
			JsonArray rows = new JsonArray();
			for (JsonObject g : found) {
				rows.add(Goods.row(s, g));
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/collection/collect.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			String type = req.get("collectType"), link = req.get("linkId");
			if (!(Goods.COLLECT_GOODS.equals(type) && s.find("goods", "id", link) != null
					|| COLLECT_SHOP.equals(type) && s.find("companies", "id", link) != null)) {
				return MallServer.fail("收藏对象不存在");
			}
			JsonObject c = collection(s, u, type, link);
			if (c != null) {
				s.table("collections").remove(c);
				return MallServer.ok("取消收藏", null);
			}
			c = new JsonObject();
			c.addProperty("id", String.valueOf(s.nextId("collections", "id")));
			c.addProperty("userid", MallServer.str(u, "userid"));
			c.addProperty("collectType", type);
			c.addProperty("linkId", link);
			c.addProperty("create_time", Orders.now());
			s.table("collections").add(c);
			return MallServer.ok("收藏成功", null);
		});
		s.route("app/collection/getCollectionList.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			String type = req.get("collectType");
			if (!Goods.COLLECT_GOODS.equals(type) && !COLLECT_SHOP.equals(type)) {
				return MallServer.fail("收藏类型错误");
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("collections")) {
				JsonObject c = e.getAsJsonObject();
				if (MallServer.str(c, "userid").equals(MallServer.str(u, "userid")) && type.equals(MallServer.str(c, "collectType"))) {
					mine.add(c);
				}
			}
			mine.sort((a, b) -> MallServer.str(b, "create_time").compareTo(MallServer.str(a, "create_time")));
			JsonArray rows = new JsonArray();
			for (JsonObject c : mine) {
				JsonObject r = favourite(s, c);
				if (r != null) {
					rows.add(r);
				}
			}
			// the favourites screen asks for all of them; paging applies when a page is asked for
			return MallServer.ok("", req.params.containsKey("page") ? Orders.page(new JsonArray(), rows, req) : rows);
		});
		s.route("app/collection/removeCollection.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			List<JsonObject> gone = new ArrayList<JsonObject>();
			for (String id : req.get("collectId").split(",")) {
				JsonObject c = s.find("collections", "id", id.trim());
				if (c != null && MallServer.str(c, "userid").equals(MallServer.str(u, "userid"))) {
					gone.add(c);
				}
			}
			if (req.get("collectId").trim().isEmpty()) {
				return MallServer.fail("请选择要删除的收藏");
			}
			if (gone.isEmpty()) {
				return MallServer.fail("收藏不存在");
			}
			for (JsonObject c : gone) {
				s.table("collections").remove(c);
			}
			return MallServer.ok("删除成功", null);
		});
	}

	/**
	 * The shop's goods list codes: 10 smart, 20 sales high to low, 30 newest first, 40 price low
	 * to high.
	 */
	static String shopSort(String code) {
		switch (code) {
		case "20":
			return Goods.SALES_DESC;
		case "30":
			return Goods.NEWEST;
		case "40":
			return Goods.PRICE_ASC;
		default:
			return Goods.SMART;
		}
	}

	/** A shop as CompanyBean; isCollect tells whether the asking user keeps it among favourites. */
	static JsonObject company(MallServer s, JsonObject c, JsonObject u) {
		JsonObject o = c.deepCopy();
		o.remove("fans");
		o.addProperty("fans_number", String.valueOf(fans(s, c)));
		o.addProperty("isCollect", u != null && collection(s, u, COLLECT_SHOP, MallServer.str(c, "id")) != null ? "1" : "0");
		o.addProperty("is_supply", u != null ? "1" : "0");
		return o;
	}

	/** The shop's fans: those from before (seed "fans") and the users keeping it now. */
	static int fans(MallServer s, JsonObject c) {
		int n = c.has("fans") ? c.get("fans").getAsInt() : 0;
		for (JsonElement e : s.table("collections")) {
			JsonObject f = e.getAsJsonObject();
			if (COLLECT_SHOP.equals(MallServer.str(f, "collectType")) && MallServer.str(f, "linkId").equals(MallServer.str(c, "id"))) {
				n++;
			}
		}
		return n;
	}

	/** The user's favourite of that type and link, or null. */
	static JsonObject collection(MallServer s, JsonObject u, String type, String link) {
		for (JsonElement e : s.table("collections")) {
			JsonObject c = e.getAsJsonObject();
			if (MallServer.str(c, "userid").equals(MallServer.str(u, "userid")) && type.equals(MallServer.str(c, "collectType"))
					&& link.equals(MallServer.str(c, "linkId"))) {
				return c;
			}
		}
		return null;
	}

	/** A favourite as CollectGoodsBean / CollectShopBean read it, or null when its goods or shop is gone. */
	private static JsonObject favourite(MallServer s, JsonObject c) {
		JsonObject r = new JsonObject();
		r.addProperty("id", MallServer.str(c, "id"));
		r.addProperty("link_id", MallServer.str(c, "linkId"));
		r.addProperty("collectType", MallServer.str(c, "collectType"));
		r.addProperty("create_time", MallServer.str(c, "create_time"));
		if (Goods.COLLECT_GOODS.equals(MallServer.str(c, "collectType"))) {
			JsonObject g = s.find("goods", "id", MallServer.str(c, "linkId"));
			if (g == null) {
				return null;
			}
			r.addProperty("title", MallServer.str(g, "goodsName"));
			r.addProperty("price", Goods.price(s, g).toPlainString());
			r.addProperty("url", MallServer.str(g, "pics").split(",")[0]);
		} else {
			JsonObject shop = s.find("companies", "id", MallServer.str(c, "linkId"));
			if (shop == null) {
				return null;
			}
			r.addProperty("title", MallServer.str(shop, "company_name"));
			r.addProperty("url", MallServer.str(shop, "logo_pic"));
			r.addProperty("address", MallServer.str(shop, "address"));
		}
		return r;
	}
}
