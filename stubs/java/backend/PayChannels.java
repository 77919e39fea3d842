/*
 * Part of the backend stand-in (see MallServer): the direct WeChat and Alipay payment requests
 * (app/wxpay/payOrder.do, app/alipay/payOrder.do). They take the same fields as app/pay/payOrder.do
 * (orderNo, payType), find and refuse what it finds and refuses, and answer what each channel's SDK
 * is handed: WeChat's prepay fields (as WxSignBean reads them, total_fee in fen), Alipay's signed
 * order string. Nothing is paid: the charge stays unpaid, as with Ping++.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class PayChannels {

	static final String WX_APPID = "wx_standin_app", WX_PARTNER = "1900000000", ALI_PARTNER = "2088000000000000";

	static void register(final MallServer s) {
		s.route("app/wxpay/payOrder.do", req -> {
			JsonObject charge = charge(s, req);
			if (!charge.has("order_no")) {
				return charge;
			}
			String nonce = md5(MallServer.str(charge, "order_no") + System.nanoTime()).substring(0, 16);
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			JsonObject d = new JsonObject();
			d.addProperty("appid", WX_APPID);
			d.addProperty("partnerid", WX_PARTNER);
			d.addProperty("prepayid", "wx" + md5("prepay" + MallServer.str(charge, "order_no")).substring(0, 24));
			d.addProperty("package", "Sign=WXPay");
			d.addProperty("noncestr", nonce);
			d.addProperty("timestamp", timestamp);
			d.addProperty("out_trade_no", MallServer.str(charge, "order_no"));
			d.addProperty("total_fee", fen(MallServer.str(charge, "amount")));
			d.addProperty("sign", md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER
					+ "&prepayid=" + MallServer.str(d, "prepayid") + "&timestamp=" + timestamp).toUpperCase());
			return MallServer.ok("", d);
		});
		s.route("app/alipay/payOrder.do", req -> {
			JsonObject charge = charge(s, req);
			if (!charge.has("order_no")) {
				return charge;
			}
			String info = "partner=\"" + ALI_PARTNER + "\"&seller_id=\"" + ALI_PARTNER + "\"&out_trade_no=\""
					+ MallServer.str(charge, "order_no") + "\"&subject=\"订单" + MallServer.str(charge, "order_no")
					+ "\"&total_fee=\"" + new BigDecimal(MallServer.str(charge, "amount")).setScale(2).toPlainString()
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return MallServer.ok("", info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"");
		});
	}

	/** What app/pay/payOrder.do makes of the request: the charge, or its refusal as is. */
	private static JsonObject charge(MallServer s, MallServer.Req req) throws Exception {
		JsonObject answer = (JsonObject) s.routes.get("app/pay/payOrder.do").answer(req);
		if (answer.get("status").getAsInt() != 1) {
			return answer;
		}
		return JsonParser.parseString(answer.get("data").getAsString()).getAsJsonObject();
	}

	private static String fen(String yuan) {
		return new BigDecimal(yuan).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	static String md5(String text) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}
}
