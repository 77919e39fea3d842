/*
 * Stand-in for the Getui push SDK's PushManager (no registry serves that SDK).
 * It only remembers what the app hands it: whether it was initialized, the alias bound to
 * this device, and every feedback message sent (in feedbacks, oldest first, for tests to read).
 * No push service is contacted.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

	/** One sendFeedbackMessage call. */
	public static class Feedback {
		public final String taskid;
		public final String messageid;
		public final int actionid;

		Feedback(String taskid, String messageid, int actionid) {
			this.taskid = taskid;
			this.messageid = messageid;
			this.actionid = actionid;
		}

		@Override
		public String toString() {
			return "Feedback[" + taskid + ", " + messageid + ", " + actionid + "]";
		}
	}

	private static PushManager instance;
	private boolean initialized;
	private String alias;

	/** Every feedback message sent, oldest first. */
	public final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<Feedback>());

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		initialized = true;
	}

	public boolean bindAlias(Context context, String alias) {
		this.alias = alias;
		return initialized;
	}

	/**
	 * Reports that the app acted on a message (actionid: what it did). Recorded in feedbacks
	 * whether or not initialize was called; the answer says whether the service was initialized.
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		feedbacks.add(new Feedback(taskid, messageid, actionid));
		return initialized;
	}
}
