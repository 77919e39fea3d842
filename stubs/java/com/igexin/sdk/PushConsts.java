/*
 * Stand-in for the Getui push SDK's constants (com.igexin.sdk.PushConsts; no registry serves that
 * SDK). The push service broadcasts to the app's receiver an intent whose extras hold the command
 * under CMD_ACTION ("action") and that command's data under the keys below. The codes are this
 * stand-in's own; a test that plays the push service sends them from here.
 */
package com.igexin.sdk;

public class PushConsts {

	/** Extra holding the command code (an int). */
	public static final String CMD_ACTION = "action";

	/** A pass-through message: byte[] under "payload", Strings under "taskid" and "messageid". */
	public static final int GET_MSG_DATA = 10001;
	/** This device's client id: String under "clientid". */
	public static final int GET_CLIENTID = 10002;
	/** Answer to a feedback message: String under "result". */
	public static final int THIRDPART_FEEDBACK = 10003;

}
