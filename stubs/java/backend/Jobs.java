/*
 * Part of the backend stand-in (see MallServer): the community's job openings (table "jobs"), as the
 * recruit list and the recruit search read them (WorkBean), newest first, with a keyword on the job
 * title and paging.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Jobs {

	static void register(final MallServer s) {
		s.route("app/job/getRecruitJobList.do", req -> {
			String keyword = req.get("keyword").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("jobs")) {
				if (MallServer.str(e.getAsJsonObject(), "recruit_name").contains(keyword)) {
					found.add(e.getAsJsonObject());
				}
			}
			found.sort((a, b) -> MallServer.str(b, "update_time").compareTo(MallServer.str(a, "update_time")));
			JsonArray rows = new JsonArray();
			for (JsonObject j : found) {
				rows.add(j.deepCopy());
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
	}
}
