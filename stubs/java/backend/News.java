/*
 * Part of the backend stand-in (see MallServer): the mall's broadcast news (table "news"), newest
 * first, and one item's detail. An item's body is kept as HTML ("html"); the detail screen shows
 * it in a text view, so "content" is that body as plain text, with "html_content" beside it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class News {

	static void register(final MallServer s) {
		s.route("app/msg/broadlist.do", req -> {
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("news")) {
				all.add(e.getAsJsonObject());
			}
			all.sort((a, b) -> MallServer.str(b, "create_time").compareTo(MallServer.str(a, "create_time")));
			JsonArray rows = new JsonArray();
			for (JsonObject n : all) {
				JsonObject r = new JsonObject();
				r.addProperty("id", MallServer.str(n, "id"));
				r.addProperty("title", MallServer.str(n, "title"));
				r.addProperty("create_time", MallServer.str(n, "create_time"));
				r.addProperty("summary", MallServer.str(n, "summary"));
				rows.add(r);
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/msg/broadcast.do", req -> {
			JsonObject n = s.find("news", "id", req.get("id"));
			if (n == null) {
				return MallServer.fail("公告不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("id", MallServer.str(n, "id"));
			d.addProperty("title", MallServer.str(n, "title"));
			d.addProperty("create_time", MallServer.str(n, "create_time"));
			d.addProperty("summary", MallServer.str(n, "summary"));
			d.addProperty("content", text(MallServer.str(n, "html")));
			d.addProperty("html_content", MallServer.str(n, "html"));
			return MallServer.ok("", d);
		});
	}

	/** HTML as plain text: paragraphs and breaks become line ends, other tags go. */
	static String text(String html) {
		return html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
	}
}
