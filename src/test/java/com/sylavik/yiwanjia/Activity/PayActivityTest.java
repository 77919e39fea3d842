/*
 * Robolectric tests of PayActivity against the MallServer backend. checkout logs a user in, puts
 * the goods lines into Save_Value_Static's shared list and then builds the screen. loaded waits
 * until the freight text is filled. The tests check the prices shown, the free-freight rule, and
 * the orders and requests the backend records for each payment choice and for each refusal.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Checkout: PayActivity started as the cart and the goods page start it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void clearRequests() {
		// Only the request log is reset here; each test logs in through checkout with its own
		// user.
		server.requests.clear();
	}

	/** A chosen line as the goods page builds it from a seeded sku. */
	private static ShopCarCommodityBean line(String subGoodsMdf, int quantity) {
		// find returns null for an unknown subGoodsMdf, so a mistyped sku fails with a
		// NullPointerException on the next line.
		JsonObject sku = server.find("skus", "subGoodsMdf", subGoodsMdf);
		ShopCarCommodityBean b = new ShopCarCommodityBean();
		b.subGoodsMdf = subGoodsMdf;
		b.mainGoodsMdf = sku.get("goodsMdf").getAsString();
		b.goodsId = sku.get("goodsId").getAsString();
		b.goodsName = sku.get("goodsName").getAsString();
		b.attrName = sku.get("attrName").getAsString();
		b.attrValue = sku.get("attrValue").getAsString();
		b.companyId = sku.get("companyId").getAsString();
		b.companyName = sku.get("companyName").getAsString();
		b.goodsprice = sku.get("price").getAsDouble();
		b.quantity = quantity;
		return b;
	}

	/** Logs the user in, hands the goods over as the callers do and opens checkout. */
	private static PayActivity checkout(String userId, ShopCarCommodityBean... goods) {
		Backend.loginAs(server, userId);
		List<ShopCarCommodityBean> chosen = new ArrayList<ShopCarCommodityBean>();
		for (ShopCarCommodityBean b : goods) {
			chosen.add(b);
		}
		// Set before the activity is built because the screen takes its goods from this static
		// list; each call replaces whatever list an earlier test left there.
		Save_Value_Static.setSccblist(chosen);
		return Robolectric.buildActivity(PayActivity.class).setup().get();
	}

	/** Waits until the default address and the freight have arrived. */
	private static PayActivity loaded(PayActivity a) throws Exception {
		Backend.waitFor(() -> text(a, R.id.tv_dispatch).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The amount to pay, in the bottom bar (the goods rows have a tv_price of their own). */
	private static String total(Activity a) {
		// findViewById on the activity returns the first match in the tree, which could be a goods
		// row's tv_price; starting from tv_pricec's parent reaches the bar's own tv_price.
		View bar = (View) a.findViewById(R.id.tv_pricec).getParent();
		return ((TextView) bar.findViewById(R.id.tv_price)).getText().toString();
	}

	private static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static JsonObject lastOrder() {
		JsonArray orders = server.db.getAsJsonArray("orders");
		// New orders are appended to the array, so the last element is the newest; call this only
		// after the order has been created.
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	@Test
	public void showsDefaultAddressGoodsFreightAndTotal() throws Exception {
		PayActivity a = loaded(checkout("1", line("sub101", 1)));
		assertEquals("张三    13800000001", text(a, R.id.tv_address1));
		assertEquals("文三路100号", text(a, R.id.tv_address2));
		ListView goods = (ListView) a.findViewById(R.id.listview);
		assertEquals(1, goods.getAdapter().getCount());
		assertEquals("有机大米", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("45.00元", text(a, R.id.tv_price2));
		assertEquals("￥10.00", text(a, R.id.tv_dispatch));
		// One sub101 comes to 45.00 in goods; 45.00 is under the free-freight level, so 10.00
		// freight is added, giving 55.00.
		assertEquals("￥55.00", total(a));

		click(a, R.id.lin_address);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getStringExtra("title"));
	}

	@Test
	public void goodsFrom99ShipFree() throws Exception {
		// sub102 plus sub201 come to 122.50, which is at least 99, so freight is 0.00 and the
		// total equals the goods amount.
		PayActivity a = loaded(checkout("1", line("sub102", 1), line("sub201", 1)));
		assertEquals("122.50元", text(a, R.id.tv_price2));
		assertEquals("￥0.00", text(a, R.id.tv_dispatch));
		assertEquals("￥122.50", total(a));
	}

	@Test
	public void alipayOrderIsCreatedAndStaysUnpaidWhenPaymentIsCancelled() throws Exception {
		int before = server.db.getAsJsonArray("orders").size();
		PayActivity a = loaded(checkout("1", line("sub101", 1)));
		click(a, R.id.check_alipay);
		click(a, R.id.btn_buy);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		assertEquals(before + 1, server.db.getAsJsonArray("orders").size());
		JsonObject order = lastOrder();
		assertEquals("1", order.get("userid").getAsString());
		assertEquals("10", order.get("status").getAsString());
		// total_money includes freight: 45.00 of goods plus 10.00 gives 55.00.
		assertEquals("55.00", order.get("total_money").getAsString());
		assertEquals("sub101", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("subgoodsmdf").getAsString());
		assertTrue(server.requests.contains("app/pay/payOrder.do"));

		// The order exists now: a second tap charges it again and submits no second order.
		server.requests.clear();
		ShadowToast.reset();
		click(a, R.id.btn_buy);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.db.getAsJsonArray("orders").size());
		assertTrue(server.requests.contains("app/pay/payOrder.do"));
		assertFalse(server.requests.contains("app/order/submitOrder.do"));
	}

	@Test
	public void laterPayPlacesTheOrderAndCloses() throws Exception {
		int before = server.db.getAsJsonArray("orders").size();
		PayActivity a = loaded(checkout("1", line("sub201", 2)));
		click(a, R.id.check_laterpay);
		click(a, R.id.btn_buy);
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());

		assertEquals(before + 1, server.db.getAsJsonArray("orders").size());
		assertEquals("10", lastOrder().get("status").getAsString());
		// Here too the stored total is the bottom-bar amount, freight included.
		assertEquals("83.00", lastOrder().get("total_money").getAsString());
		// Paying later creates the order without calling the payment endpoint at all.
		assertFalse(server.requests.contains("app/pay/payOrder.do"));
	}

	@Test
	public void noAddressOrNoPayMethodIsRefusedBeforeSending() throws Exception {
		// User 2 has no address, so the address row shows the add-address prompt instead of an
		// address.
		PayActivity none = checkout("2", line("sub101", 1));
		// This screen is waited on through its address prompt, not through loaded.
		Backend.waitFor(() -> "请添加地址".equals(text(none, R.id.tv_address1)));
		click(none, R.id.check_alipay);
		click(none, R.id.btn_buy);
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		PayActivity noMethod = loaded(checkout("1", line("sub101", 1)));
		// The address is loaded, but no payment method has been picked.
		click(noMethod, R.id.btn_buy);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// Neither refusal submitted an order.
		assertFalse(server.requests.contains("app/order/submitOrder.do"));
	}
}
