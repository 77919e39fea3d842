/*
 * Part of the backend stand-in (see MallServer): job posts (table "recruits"), newest update
 * first, paged, with a keyword that matches the post's title, company, job, industry or area; and
 * one post's detail. lowest_degree is coded 10 high school .. 70 post-doctorate.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Jobs {

	static void register(final MallServer s) {
		s.route("app/job/getRecruitJobList.do", req -> {
			String keyword = req.get("keyword").trim().toLowerCase();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("recruits")) {
				JsonObject r = e.getAsJsonObject();
				if (keyword.isEmpty() || matches(r, keyword)) {
					found.add(r);
				}
			}
			found.sort(Comparator.comparing((JsonObject r) -> MallServer.str(r, "update_time")).reversed());
			JsonArray rows = new JsonArray();
			for (JsonObject r : found) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "recruit_id", "recruit_name", "company_name", "job_salary", "work_area_value",
						"work_time", "update_time" }) {
					o.addProperty(k, MallServer.str(r, k));
				}
				o.addProperty("lowest_degree", r.get("lowest_degree").getAsInt());
				rows.add(o);
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/job/getRecruitInfo.do", req -> {
			JsonObject r = s.find("recruits", "recruit_id", req.get("recruitId"));
			if (r == null) {
				return MallServer.fail("职位不存在");
			}
			return MallServer.ok("", r.deepCopy());
		});
	}

	private static boolean matches(JsonObject r, String keyword) {
		for (String k : new String[] { "recruit_name", "company_name", "job_value", "industry_vlaue", "work_area_value" }) {
			if (MallServer.str(r, k).toLowerCase().contains(keyword)) {
				return true;
			}
		}
		return false;
	}
}
