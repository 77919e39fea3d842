/*
 * Part of the backend stand-in (see MallServer): the user's balance records. A recharge makes an
 * unpaid record (status 0); only paid records (status 1) are listed.
 * moneyType 10 is income, 30 is spending.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class Balance {

	static void register(final MallServer s) {
		s.route("app/balance/listBalanceRecord.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : s.table("balanceRecords")) {
				JsonObject r = e.getAsJsonObject();
				if (MallServer.str(r, "userid").equals(MallServer.str(u, "userid")) && "1".equals(MallServer.str(r, "status"))
						&& (req.get("moneyType").isEmpty() || req.get("moneyType").equals(MallServer.str(r, "moneyType")))) {
					list.add(r);
				}
			}
			return MallServer.ok("", list);
		});
		s.route("app/balance/addBalanceRecord.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			BigDecimal amount;
			try {
				amount = new BigDecimal(req.get("amount"));
			} catch (NumberFormatException e) {
				return MallServer.fail("请输入充值金额");
			}
			if (amount.signum() <= 0) {
				return MallServer.fail("请输入充值金额");
			}
			JsonObject r = new JsonObject();
			r.addProperty("recordId", String.valueOf(s.nextId("balanceRecords", "recordId")));
			r.addProperty("userid", MallServer.str(u, "userid"));
			r.addProperty("amount", amount.toPlainString());
			r.addProperty("moneyType", req.getInt("moneyType", 10));
			r.addProperty("payMethod", req.get("payMethod"));
			r.addProperty("addTime", Orders.now());
			r.addProperty("status", "0");
			s.table("balanceRecords").add(r);
			JsonObject data = new JsonObject();
			data.addProperty("recordId", MallServer.str(r, "recordId"));
			return MallServer.ok("", data);
		});
	}
}
