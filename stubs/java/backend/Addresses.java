/*
 * Part of the backend stand-in (see MallServer): the user's delivery addresses and the area
 * list (provinces, cities, districts) they are chosen from.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Addresses {

	static void register(final MallServer s) {
		s.route("app/area/getArea.do", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.table("areas")) {
				if (MallServer.str(e.getAsJsonObject(), "parent").equals(req.get("id"))) {
					list.add(e);
				}
			}
			return MallServer.ok("", list);
		});
		s.route("app/address/userAddr.do", req -> {
			JsonObject u = s.user(req);
			return u == null ? MallServer.notLoggedIn() : MallServer.ok("", mine(s, u));
		});
		s.route("app/address/userDefaultAddr.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			for (JsonElement e : mine(s, u)) {
				if (e.getAsJsonObject().get("isdefault").getAsInt() == 1) {
					return MallServer.ok("", e);
				}
			}
			return MallServer.ok("暂无默认地址", null);
		});
		s.route("app/address/saveAddress.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject area = s.find("areas", "id", req.get("areaId"));
			if (area == null) {
				return MallServer.fail("请选择省市区");
			}
			JsonObject a = req.get("id").isEmpty() ? null : own(s, u, req.get("id"));
			if (a == null) {
				a = new JsonObject();
				a.addProperty("id", String.valueOf(s.nextId("addresses", "id")));
				a.addProperty("userid", MallServer.str(u, "userid"));
				a.addProperty("isdefault", 0);
				s.table("addresses").add(a);
			}
			a.addProperty("name", req.get("name"));
			a.addProperty("cellphone", req.get("cellphone"));
			a.addProperty("area", req.get("areaId"));
			a.addProperty("areaValue", areaValue(s, area));
			a.addProperty("address", req.get("address"));
			a.addProperty("postcode", req.get("postcode"));
			if ("1".equals(req.get("isDefault")) || mine(s, u).size() == 1) {
				makeDefault(s, u, a);
			}
			return MallServer.ok("保存成功", null);
		});
		s.route("app/address/defAddr.do", req -> {
			JsonObject u = s.user(req);
			JsonObject a = u == null ? null : own(s, u, req.get("addressId"));
			if (a == null) {
				return MallServer.fail("地址不存在");
			}
			makeDefault(s, u, a);
			return MallServer.ok("设置成功", null);
		});
		s.route("app/address/removeAddressById.do", req -> {
			JsonObject u = s.user(req);
			JsonObject a = u == null ? null : own(s, u, req.get("addressId"));
			if (a == null) {
				return MallServer.fail("地址不存在");
			}
			s.table("addresses").remove(a);
			return MallServer.ok("删除成功", null);
		});
	}

	static JsonArray mine(MallServer s, JsonObject u) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.table("addresses")) {
			if (MallServer.str(e.getAsJsonObject(), "userid").equals(MallServer.str(u, "userid"))) {
				list.add(e);
			}
		}
		return list;
	}

	static JsonObject own(MallServer s, JsonObject u, String id) {
		for (JsonElement e : mine(s, u)) {
			if (MallServer.str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void makeDefault(MallServer s, JsonObject u, JsonObject a) {
		for (JsonElement e : mine(s, u)) {
			e.getAsJsonObject().addProperty("isdefault", e == a ? 1 : 0);
		}
	}

	/** "province city district" names, from the top down to the chosen area. */
	private static String areaValue(MallServer s, JsonObject area) {
		String value = "";
		for (JsonObject a = area; a != null && !"0".equals(MallServer.str(a, "nlevel")); a = s.find("areas", "id",
				MallServer.str(a, "parent"))) {
			value = MallServer.str(a, "aname") + value;
		}
		return value;
	}
}
