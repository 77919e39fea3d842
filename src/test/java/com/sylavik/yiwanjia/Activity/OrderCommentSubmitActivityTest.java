/*
 * Robolectric tests of OrderCommentSubmitActivity against the MallServer backend, with user "1"
 * logged in and the request log cleared before each test. open builds the screen with the extras
 * the order detail passes, then sets the stars and the text. submit clicks the submit button and
 * waits until the screen finishes or toasts. Results are checked on the screen and also in the
 * backend's orders and goodsComments collections.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Pickers;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Reviewing an order: stars, text and picked images go to the stand-in, and the order is reviewed. */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentSubmitActivityTest {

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
	public void loggedIn() {
		Backend.loginAs(server, "1");
		server.requests.clear();
	}

	/** Opens the screen as OrderDetailActivity does and fills in the stars and the text. */
	private static OrderCommentSubmitActivity open(String mdf, String goodsMdf, float stars, String text) {
		// Position 3 matches what OrderDetailActivityTest sees the detail screen pass for order4's
		// review.
		OrderCommentSubmitActivity a = Robolectric.buildActivity(OrderCommentSubmitActivity.class,
				new Intent().putExtra("position", 3).putExtra("mdf", mdf).putExtra("goodsMdf", goodsMdf)).setup().get();
		((RatingBar) a.findViewById(R.id.rating)).setRating(stars);
		((EditText) a.findViewById(R.id.et_content)).setText(text);
		return a;
	}

	private static void submit(final Activity a) throws Exception {
		ShadowToast.reset();
		a.findViewById(R.id.btn_submit).performClick();
		// Both outcomes end the wait: a successful review finishes the screen, while a refusal
		// only toasts.
		Backend.waitFor(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void starsTextAndPickedImagesAreSentAndTheOrderIsReviewed() throws Exception {
		OrderCommentSubmitActivity a = open("order4", "sub301", 4, "洗得很干净");

		// Tapping the first image slot starts picking; Pickers.pickImages then delivers the two
		// picked photos.
		a.findViewById(R.id.img1).performClick();
		ImageItem first = Pickers.photo("first"), second = Pickers.photo("second");
		Pickers.pickImages(a, first, second);
		// With two photos picked, slot three is shown and slot four stays hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.img3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.img4).getVisibility());

		submit(a);
		assertTrue(a.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// A successful review moves the order to status "50".
		assertEquals("50", server.find("orders", "mdf", "order4").get("status").getAsString());
		JsonObject comment = server.find("goodsComments", "orderMdf", "order4");
		assertEquals("sub301", comment.get("goodsMdf").getAsString());
		// The 4 stars set as the float 4.0 are stored as the whole number "4".
		assertEquals("4", comment.get("score").getAsString());
		assertEquals("洗得很干净", comment.get("content").getAsString());
		JsonArray images = new JsonArray();
		images.add(first.name);
		images.add(second.name);
		// Images are stored by name, in the order they were picked.
		assertEquals(images, comment.get("images"));
	}

	@Test
	public void noStarsOrNoTextIsRefusedUnsentAndAReviewedOrderIsRefusedByTheServer() throws Exception {
		OrderCommentSubmitActivity a = open("order5", "sub201", 0, "还行");
		submit(a);
		assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
		((RatingBar) a.findViewById(R.id.rating)).setRating(3);
		((EditText) a.findViewById(R.id.et_content)).setText("");
		submit(a);
		assertEquals("请输入评价", ShadowToast.getTextOfLatestToast());
		// Neither refusal above sent anything: the missing stars and the empty text are both
		// caught on the device.
		assertTrue(server.requests.isEmpty());

		((EditText) a.findViewById(R.id.et_content)).setText("还行");
		submit(a);
		// With valid input the backend refuses order5 as not reviewable; the screen stays open and
		// no comment with this text is stored.
		assertEquals("该订单不能评价", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(null, server.find("goodsComments", "content", "还行"));
	}
}
