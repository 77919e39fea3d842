/*
 * Part of the backend stand-in (see MallServer): the goods classify tree (table "classifies",
 * parent "0" for the first level), the filter attributes of a classify (table "attributes"),
 * goods (table "goods"; their sub-goods are the rows of table "skus" with that goodsId, each with
 * its stock), goods lists with classify, attribute, keyword filters, sorts and paging, the goods
 * detail, its comments (table "goodsComments", also filled by the order review) and cart adds.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Goods {

	/** collectType of a goods favourite */
	static final String COLLECT_GOODS = "20";

	static void register(final MallServer s) {
		s.route("app/goods/getGoodsClassify.do", req -> {
			JsonArray list = new JsonArray();
			for (JsonObject first : children(s, "0")) {
				JsonObject p = classify(first);
				JsonArray kids = new JsonArray();
				for (JsonObject c : children(s, MallServer.str(first, "id"))) {
					kids.add(classify(c));
				}
				p.add("children", kids);
				list.add(p);
			}
			return MallServer.ok("", list);
		});
		s.route("app/goods/classifySec.do", req -> {
			// without a first level, the first level itself
			String parent = req.get("firstClaId").isEmpty() ? "0" : req.get("firstClaId");
			JsonArray list = new JsonArray();
			for (JsonObject c : children(s, parent)) {
				list.add(classify(c));
			}
			return MallServer.ok("", list);
		});
		s.route("app/goods/getClassifyAttribute.do", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.table("attributes")) {
				JsonObject a = e.getAsJsonObject();
				if (inClassify(s, MallServer.str(a, "classifyId"), req.get("classifyId"))) {
					JsonObject o = new JsonObject();
					o.addProperty("attrid", MallServer.str(a, "attrid"));
					o.addProperty("attrName", MallServer.str(a, "attrName"));
					o.add("attrValues", a.get("attrValues"));
					list.add(o);
				}
			}
			return MallServer.ok("", list);
		});
		s.route("app/goods/goodsList.do", req -> {
			Set<String> attrs = new HashSet<String>();
			for (String a : req.get("attrId").split(",")) {
				if (!a.trim().isEmpty()) {
					attrs.add(a.trim());
				}
			}
			String keyword = req.get("keyword").trim().toLowerCase();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("goods")) {
				JsonObject g = e.getAsJsonObject();
				if ((req.get("classifyId").isEmpty() || inClassify(s, MallServer.str(g, "classifyId"), req.get("classifyId")))
						&& valueIds(g).containsAll(attrs)
						&& (keyword.isEmpty() || MallServer.str(g, "goodsName").toLowerCase().contains(keyword))) {
					found.add(g);
				}
			}
			sort(s, found, listSort(req.get("sort")));
			JsonArray rows = new JsonArray();
			for (JsonObject g : found) {
				rows.add(row(s, g));
			}
			JsonObject data = new JsonObject();
			data.add("goods", Orders.page(new JsonArray(), rows, req));
			data.addProperty("total", rows.size());
			return MallServer.ok("", data);
		});
		s.route("app/goods/goodsDetailBase.do", req -> {
			JsonObject g = s.find("goods", "id", req.get("goodsId"));
			if (g == null) {
				return MallServer.fail("商品不存在");
			}
			JsonObject u = s.user(req);
			JsonObject d = row(s, g);
			d.addProperty("flag", u != null && Shops.collection(s, u, COLLECT_GOODS, MallServer.str(g, "id")) != null ? "1" : "0");
			JsonArray attrValue = new JsonArray();
			for (String id : valueIds(g)) {
				JsonObject[] av = attrValue(s, id);
				if (av != null) {
					JsonObject o = new JsonObject();
					o.addProperty("attrName", MallServer.str(av[0], "attrName"));
					o.addProperty("attrValue", MallServer.str(av[1], "value"));
					attrValue.add(o);
				}
			}
			d.add("attrValue", attrValue);
			JsonArray subList = new JsonArray();
			for (JsonObject sku : skus(s, g)) {
				JsonObject o = new JsonObject();
				o.addProperty("mdf", MallServer.str(sku, "subGoodsMdf"));
				// the screen shows promotion_price as the price paid and price as the market price
				o.addProperty("promotion_price", MallServer.str(sku, "price"));
				o.addProperty("price", sku.has("marketPrice") ? MallServer.str(sku, "marketPrice") : MallServer.str(sku, "price"));
				o.addProperty("attr_name", MallServer.str(sku, "attrName"));
				o.addProperty("avalue", MallServer.str(sku, "attrValue"));
				o.addProperty("attr_id", MallServer.str(sku, "subGoodsMdf"));
				o.addProperty("cargo_number", MallServer.str(sku, "subGoodsMdf"));
				o.addProperty("pic", MallServer.str(sku, "img"));
				o.addProperty("amount", stock(sku));
				o.addProperty("quantity", String.valueOf(stock(sku)));
				subList.add(o);
			}
			d.add("subList", subList);
			JsonArray goodComments = new JsonArray();
			for (JsonObject c : comments(s, g)) {
				if (goodComments.size() < 3) {
					goodComments.add(comment(s, c, false));
				}
			}
			d.add("goodComments", goodComments);
			return MallServer.ok("", d);
		});
		s.route("app/goods/goodsDetailIntro.do", req -> {
			JsonObject g = s.find("goods", "id", req.get("mainGoodsId"));
			if (g == null) {
				g = s.find("goods", "mdf", req.get("mainGoodsMdf"));
			}
			if (g == null) {
				return MallServer.fail("商品不存在");
			}
			JsonObject data = new JsonObject();
			data.addProperty("details", MallServer.str(g, "details"));
			return MallServer.ok("", data);
		});
		s.route("app/goods/goodsDetailComment.do", req -> {
			JsonObject g = s.find("goods", "mdf", req.get("mainGoodsMdf"));
			if (g == null) {
				return MallServer.fail("商品不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject c : comments(s, g)) {
				String grade = grade(c);
				if (req.get("grade").isEmpty() || "0".equals(req.get("grade")) || req.get("grade").equals(grade)) {
					rows.add(comment(s, c, false));
				}
			}
			JsonObject data = new JsonObject();
			data.add("comments", Orders.page(new JsonArray(), rows, req));
			data.addProperty("total", rows.size());
			return MallServer.ok("", data);
		});
		s.route("app/goods/getMyGoodsCommList.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("goodsComments")) {
				if (MallServer.str(e.getAsJsonObject(), "userid").equals(MallServer.str(u, "userid"))) {
					mine.add(e.getAsJsonObject());
				}
			}
			newestFirst(mine);
			JsonArray rows = new JsonArray();
			for (JsonObject c : mine) {
				rows.add(comment(s, c, true));
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/shopping/addcart.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject sku = s.find("skus", "subGoodsMdf", req.get("subGoodsMdf"));
			if (sku == null || (!req.get("mainGoodsMdf").isEmpty() && !req.get("mainGoodsMdf").equals(MallServer.str(sku, "goodsMdf")))) {
				return MallServer.fail("商品不存在");
			}
			int quantity = req.getInt("quantity", 0);
			if (quantity < 1) {
				return MallServer.fail("请选择商品数量");
			}
			JsonObject cart = null;
			for (JsonElement e : s.table("carts")) {
				JsonObject c = e.getAsJsonObject();
				if (MallServer.str(c, "userid").equals(MallServer.str(u, "userid"))
						&& MallServer.str(c, "subGoodsMdf").equals(MallServer.str(sku, "subGoodsMdf"))) {
					cart = c;
				}
			}
			int had = cart == null ? 0 : cart.get("quantity").getAsInt();
			if (had + quantity > stock(sku)) {
				return MallServer.fail("库存不足");
			}
			if (cart == null) {
				cart = new JsonObject();
				cart.addProperty("cartId", String.valueOf(s.nextId("carts", "cartId")));
				cart.addProperty("userid", MallServer.str(u, "userid"));
				cart.addProperty("subGoodsMdf", MallServer.str(sku, "subGoodsMdf"));
				cart.addProperty("create_time", Orders.now());
				s.table("carts").add(cart);
			}
			cart.addProperty("quantity", had + quantity);
			return MallServer.ok("加入购物车成功", null);
		});
	}

	// ---- goods ----

	/** A goods as the goods lists show it (CommodityBean). */
	static JsonObject row(MallServer s, JsonObject g) {
		JsonObject r = new JsonObject();
		String id = MallServer.str(g, "id");
		String mdf = MallServer.str(g, "mdf");
		String[] pics = MallServer.str(g, "pics").split(",");
		JsonObject shop = s.find("companies", "id", MallServer.str(g, "companyId"));
		List<JsonObject> skus = skus(s, g);
		r.addProperty("id", id);
		r.addProperty("goodsName", MallServer.str(g, "goodsName"));
		r.addProperty("goods_name", MallServer.str(g, "goodsName"));
		r.addProperty("mdf", mdf);
		r.addProperty("goodsMdf", mdf);
		r.addProperty("mainGoodsMdf", mdf);
		r.addProperty("subGoodsMdf", skus.isEmpty() ? "" : MallServer.str(skus.get(0), "subGoodsMdf"));
		r.addProperty("pic", pics[0]);
		r.addProperty("mainGoodsPic", pics[0]);
		r.addProperty("roundPic", MallServer.str(g, "pics"));
		r.addProperty("price", price(s, g).toPlainString());
		r.addProperty("minPrice", price(s, g).toPlainString());
		r.addProperty("maxPrice", maxPrice(s, g).toPlainString());
		r.addProperty("orderCount", MallServer.str(g, "sales"));
		r.addProperty("saleCount", sales(g));
		r.addProperty("collectCount", String.valueOf(collectCount(s, id)));
		r.addProperty("commentCount", String.valueOf(comments(s, g).size()));
		r.addProperty("score", score(s, g));
		r.addProperty("payRate", skus.isEmpty() ? 1 : Integer.parseInt(MallServer.str(skus.get(0), "payRate")));
		r.addProperty("isself", g.has("isself") ? g.get("isself").getAsInt() : 0);
		r.addProperty("createTime", MallServer.str(g, "createTime"));
		r.addProperty("companyId", MallServer.str(g, "companyId"));
		r.addProperty("companyName", shop == null ? "" : MallServer.str(shop, "company_name"));
		r.addProperty("companyLogo", shop == null ? "" : MallServer.str(shop, "logo_pic"));
		r.addProperty("phone", shop == null ? "" : MallServer.str(shop, "telephone"));
		r.addProperty("qq", shop == null ? "" : MallServer.str(shop, "qq"));
		return r;
	}

	/** The goods' sub-goods: its rows in table "skus". */
	static List<JsonObject> skus(MallServer s, JsonObject g) {
		return s.where("skus", "goodsId", MallServer.str(g, "id"));
	}

	static int stock(JsonObject sku) {
		return sku.has("stock") ? sku.get("stock").getAsInt() : 0;
	}

	/** The lowest price of the goods' sub-goods. */
	static BigDecimal price(MallServer s, JsonObject g) {
		BigDecimal min = null;
		for (JsonObject sku : skus(s, g)) {
			BigDecimal p = sku.get("price").getAsBigDecimal();
			min = min == null || p.compareTo(min) < 0 ? p : min;
		}
		return min == null ? BigDecimal.ZERO : min;
	}

	static BigDecimal maxPrice(MallServer s, JsonObject g) {
		BigDecimal max = BigDecimal.ZERO;
		for (JsonObject sku : skus(s, g)) {
			max = max.max(sku.get("price").getAsBigDecimal());
		}
		return max;
	}

	static int sales(JsonObject g) {
		return g.has("sales") ? g.get("sales").getAsInt() : 0;
	}

	/** How many users keep the goods among their favourites. */
	static int collectCount(MallServer s, String goodsId) {
		int n = 0;
		for (JsonElement e : s.table("collections")) {
			JsonObject c = e.getAsJsonObject();
			if (COLLECT_GOODS.equals(MallServer.str(c, "collectType")) && goodsId.equals(MallServer.str(c, "linkId"))) {
				n++;
			}
		}
		return n;
	}

	/** The goods' attribute value ids (what attrId filters on). */
	static Set<String> valueIds(JsonObject g) {
		Set<String> ids = new LinkedHashSet<String>();
		if (g.has("attrValueIds")) {
			for (JsonElement e : g.getAsJsonArray("attrValueIds")) {
				ids.add(e.getAsString());
			}
		}
		return ids;
	}

	/** The attribute and the value with that value id, or null. */
	static JsonObject[] attrValue(MallServer s, String valueId) {
		for (JsonElement e : s.table("attributes")) {
			for (JsonElement v : e.getAsJsonObject().getAsJsonArray("attrValues")) {
				if (MallServer.str(v.getAsJsonObject(), "id").equals(valueId)) {
					return new JsonObject[] { e.getAsJsonObject(), v.getAsJsonObject() };
				}
			}
		}
		return null;
	}

	// ---- sorts: what a list's sort code asks for ----

	static final String SMART = "smart", SALES_DESC = "sales", PRICE_ASC = "price", PRICE_DESC = "-price",
			POPULAR = "popular", NEWEST = "newest";

	/**
	 * The goods list's codes ("kind_direction"): 0_0 smart, 1_1 sales high to low, 2_0 price low to
	 * high, 2_1 price high to low, 3_1 popularity (favourites, then sales) high to low.
	 */
	static String listSort(String code) {
		switch (code) {
		case "1_1":
			return SALES_DESC;
		case "2_0":
			return PRICE_ASC;
		case "2_1":
			return PRICE_DESC;
		case "3_1":
			return POPULAR;
		default:
			return SMART;
		}
	}

	/** Smart keeps the table's order, which is the mall's own ranking. */
	static void sort(final MallServer s, List<JsonObject> goods, String how) {
		Comparator<JsonObject> bySales = Comparator.comparingInt(Goods::sales).reversed();
		switch (how) {
		case SALES_DESC:
			goods.sort(bySales);
			break;
		case PRICE_ASC:
			goods.sort(Comparator.comparing(g -> price(s, g)));
			break;
		case PRICE_DESC:
			goods.sort(Comparator.comparing((JsonObject g) -> price(s, g)).reversed());
			break;
		case POPULAR:
			goods.sort(Comparator.comparingInt((JsonObject g) -> collectCount(s, MallServer.str(g, "id"))).reversed()
					.thenComparing(bySales));
			break;
		case NEWEST:
			goods.sort(Comparator.comparing((JsonObject g) -> MallServer.str(g, "createTime")).reversed());
			break;
		default:
		}
	}

	// ---- classifies ----

	static List<JsonObject> children(MallServer s, String parent) {
		return s.where("classifies", "parent", parent);
	}

	private static JsonObject classify(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", MallServer.str(c, "id"));
		o.addProperty("cname", MallServer.str(c, "cname"));
		return o;
	}

	/** Whether classify id lies in the asked classify: it is that one or one of its children. */
	static boolean inClassify(MallServer s, String id, String asked) {
		if (id.equals(asked)) {
			return true;
		}
		JsonObject c = s.find("classifies", "id", id);
		return c != null && MallServer.str(c, "parent").equals(asked);
	}

	// ---- comments ----

	/** The goods' comments, newest first; a comment names its sub-goods (or the goods) by mdf. */
	static List<JsonObject> comments(MallServer s, JsonObject g) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("goodsComments")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject sku = s.find("skus", "subGoodsMdf", MallServer.str(c, "goodsMdf"));
			if (sku != null ? MallServer.str(sku, "goodsId").equals(MallServer.str(g, "id"))
					: MallServer.str(c, "goodsMdf").equals(MallServer.str(g, "mdf"))) {
				list.add(c);
			}
		}
		newestFirst(list);
		return list;
	}

	private static void newestFirst(List<JsonObject> comments) {
		comments.sort(Comparator.comparing((JsonObject c) -> MallServer.str(c, "create_time")).reversed());
	}

	/** The comment screen's grades: 5 good (4 or 5 stars), 3 middling (3 stars), 1 bad (1 or 2). */
	static String grade(JsonObject c) {
		int score = stars(c);
		return score >= 4 ? "5" : score == 3 ? "3" : "1";
	}

	/** A comment's stars, 1 to 5. */
	static int stars(JsonObject c) {
		try {
			return Math.max(1, Math.min(5, Integer.parseInt(MallServer.str(c, "score").trim())));
		} catch (NumberFormatException e) {
			return 5;
		}
	}

	/** The goods' score: its comments' average, rounded; 5 with no comments. */
	static int score(MallServer s, JsonObject g) {
		List<JsonObject> list = comments(s, g);
		if (list.isEmpty()) {
			return 5;
		}
		int sum = 0;
		for (JsonObject c : list) {
			sum += stars(c);
		}
		return Math.round((float) sum / list.size());
	}

	/**
	 * A comment as CommodityCommentBean. Its pictures are "pic" (comma list) in the goods' comment
	 * list; in the user's own list "pic" is the goods' picture shown beside it, "imgs" the pictures.
	 */
	static JsonObject comment(MallServer s, JsonObject c, boolean own) {
		JsonObject sku = s.find("skus", "subGoodsMdf", MallServer.str(c, "goodsMdf"));
		JsonObject g = sku != null ? s.find("goods", "id", MallServer.str(sku, "goodsId")) : s.find("goods", "mdf", MallServer.str(c, "goodsMdf"));
		JsonObject u = s.find("users", "userid", MallServer.str(c, "userid"));
		boolean anonymous = "1".equals(MallServer.str(c, "isAno")) && !own;
		List<String> images = new ArrayList<String>();
		if (c.has("images")) {
			for (JsonElement e : c.getAsJsonArray("images")) {
				images.add(e.getAsString());
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", MallServer.str(c, "id"));
		o.addProperty("commTime", MallServer.str(c, "create_time"));
		o.addProperty("content", MallServer.str(c, "content"));
		o.addProperty("score", String.valueOf(stars(c)));
		o.addProperty("grade", grade(c));
		o.addProperty("isAno", MallServer.str(c, "isAno").isEmpty() ? "0" : MallServer.str(c, "isAno"));
		String name = anonymous || u == null ? "匿名用户" : MallServer.str(u, "nickName");
		o.addProperty("username", name);
		o.addProperty("userName", name);
		o.addProperty("userId", anonymous ? "" : MallServer.str(c, "userid"));
		o.addProperty("head_url", anonymous || u == null ? "" : MallServer.str(u, "avatar"));
		o.addProperty("imgs", String.join(",", images));
		o.addProperty("pic", own ? (sku != null ? MallServer.str(sku, "img") : g == null ? "" : MallServer.str(g, "pics").split(",")[0])
				: String.join(",", images));
		o.addProperty("avalue", sku == null ? "" : MallServer.str(sku, "attrValue"));
		o.addProperty("goodsName", g == null ? "" : MallServer.str(g, "goodsName"));
		o.addProperty("goodId", g == null ? "" : MallServer.str(g, "id"));
		return o;
	}
}
