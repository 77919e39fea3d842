/*
 * Calls PushDemoReceiver.onReceive directly with intents keyed by PushConsts.CMD_ACTION, shaped
 * the way the push SDK delivers them. A message with a payload is acknowledged once through
 * PushManager's feedbacks list, and its text reaches an open BaseFragmentActivity's listener. A
 * message without a payload is acknowledged but not passed on. A client id intent is kept in the
 * receiver's private cid field and not acknowledged. Counts are taken before each call because the
 * feedbacks list belongs to the PushManager singleton and grows across tests.
 */
package com.sylavik.yiwanjia.Getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Push messages as the Getui SDK hands them to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest {

	/** No screen of the app sets a ListerBroadC; this one keeps what it is given. */
	public static class ListeningActivity extends BaseFragmentActivity {
		/**
		 * Filled by the listener set in onCreate and read only after the main looper has been
		 * idled.
		 */
		final List<String> received = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// received::add becomes the listener, so each delivered text is appended in arrival
			// order.
			setOnListerBroadCast(received::add);
		}
	}

	private static Intent push(int action) {
		return new Intent().putExtra(PushConsts.CMD_ACTION, action);
	}

	@Test
	public void messageIsAcknowledgedAndReachesTheOpenScreen() {
		ListeningActivity screen = Robolectric.buildActivity(ListeningActivity.class).setup().get();
		List<PushManager.Feedback> feedbacks = PushManager.getInstance().feedbacks;
		int before = feedbacks.size();

		new PushDemoReceiver().onReceive(RuntimeEnvironment.getApplication(), push(PushConsts.GET_MSG_DATA)
				.putExtra("payload", "您的订单已发货".getBytes())
				.putExtra("taskid", "task-7")
				.putExtra("messageid", "msg-9"));
		// Idled so that anything the receiver posts to the main thread has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(before + 1, feedbacks.size());
		// Index before is the entry this call added, whatever earlier tests left in the shared
		// list.
		PushManager.Feedback f = feedbacks.get(before);
		assertEquals("task-7", f.taskid);
		assertEquals("msg-9", f.messageid);
		assertEquals(90001, f.actionid);
		assertEquals(1, screen.received.size());
		// The payload was sent as bytes, and the screen receives the original text.
		assertEquals("您的订单已发货", screen.received.get(0));
	}

	@Test
	public void messageWithoutPayloadIsAcknowledgedButNotPassedOn() {
		ListeningActivity screen = Robolectric.buildActivity(ListeningActivity.class).setup().get();
		int before = PushManager.getInstance().feedbacks.size();
		new PushDemoReceiver().onReceive(RuntimeEnvironment.getApplication(), push(PushConsts.GET_MSG_DATA)
				.putExtra("taskid", "task-8")
				.putExtra("messageid", "msg-10"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, PushManager.getInstance().feedbacks.size());
		// Acknowledgement alone grows feedbacks, and with no payload the listener is never called.
		assertTrue(screen.received.isEmpty());
	}

	@Test
	public void clientIdIsKeptAndNothingIsAcknowledged() throws Exception {
		PushDemoReceiver receiver = new PushDemoReceiver();
		int before = PushManager.getInstance().feedbacks.size();
		receiver.onReceive(RuntimeEnvironment.getApplication(),
				push(PushConsts.GET_CLIENTID).putExtra("clientid", "cid-42"));
		// the receiver has no getter for it
		Field cid = PushDemoReceiver.class.getDeclaredField("cid");
		// cid is private to the receiver, so reflection reads the value this instance stored.
		cid.setAccessible(true);
		assertEquals("cid-42", cid.get(receiver));
		// A client id intent adds no feedback entry.
		assertEquals(before, PushManager.getInstance().feedbacks.size());
	}
}
