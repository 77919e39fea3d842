/*
 * Part of the backend stand-in (see MallServer): the help centre. Its classifies (table
 * "helpClassifies"), the items of a classify (table "helpItems", body kept as HTML in "html"), and
 * an item's page (app/h/detail.do?id=...), opened in a web view.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Help {

	static void register(final MallServer s) {
		s.route("app/h/classifyFirst.do", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.table("helpClassifies")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("id", MallServer.str(c, "id"));
				o.addProperty("cname", MallServer.str(c, "cname"));
				list.add(o);
			}
			return MallServer.ok("", list);
		});
		s.route("app/h/helpList.do", req -> {
			if (s.find("helpClassifies", "id", req.get("claId")) == null) {
				return MallServer.fail("分类不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table("helpItems")) {
				JsonObject h = e.getAsJsonObject();
				if (req.get("claId").equals(MallServer.str(h, "claId"))) {
					JsonObject o = new JsonObject();
					o.addProperty("id", MallServer.str(h, "id"));
					o.addProperty("title", MallServer.str(h, "title"));
					rows.add(o);
				}
			}
			// the screen asks for all of them; paging applies when a page is asked for
			return MallServer.ok("", req.params.containsKey("page") ? Orders.page(new JsonArray(), rows, req) : rows);
		});
		s.route("app/h/detail.do", req -> {
			JsonObject h = s.find("helpItems", "id", req.get("id"));
			if (h == null) {
				return MallServer.html("帮助中心", "<p>该帮助不存在</p>");
			}
			return MallServer.html(Services.esc(MallServer.str(h, "title")), MallServer.str(h, "html"));
		});
	}
}
