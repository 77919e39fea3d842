/*
 * Receives Getui push broadcasts and dispatches on the integer action extra. Pass-through payloads
 * are acknowledged to the SDK, decoded and re-broadcast inside the app, while the client id is
 * kept in a field. onReceive stores the context that jsonData later uses, so jsonData must only
 * run from onReceive.
 */
package tsou.frame.Getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.igexin.sdk.PushManager;

import tsou.frame.OkHttp.OkHttpClientManager;

public class PushDemoReceiver extends BroadcastReceiver {
	private Context myContext;
	private String messageContext="";
	private Vibrator vibrator;
	private int Order_id = 0;
	protected OkHttpClientManager mOkHttpClientManager;
	private String cid = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("------cid------------2---------");
		myContext=context;
		Bundle bundle = intent.getExtras();

		// A missing action extra reads as 0 and falls to the default branch.
		switch (bundle.getInt("action")) {

		case 10001: // 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			// Bytes are decoded with the platform default charset; a null payload yields an empty
			// string and skips the re-broadcast.
			String data = payload != null ? new String(payload) : "";
			
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执
			PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			if (payload != null) {  
	              vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  
	              messageContext = data+"";  
	              jsonData(messageContext+"");
			}
			
			break;

		// The client id is kept only in this receiver instance's field.
		case 10002:
			// 获取ClientID(CID)
			 cid = bundle.getString("clientid");
			 break;
		case 10006:
			bundle.getString("result");
			break;
		default:
			break;
		}
	}

	// Forwards the pushed message to the app as a local broadcast
	private void jsonData(String str) {
		System.out.println("---------str-notofilal-----------"+str);
		String avtion = "Message";
		Intent intent2 = new Intent(avtion);
		intent2.putExtra("context", str+"");
		// Restricting the intent to this package keeps the Message broadcast and its context extra
		// inside the app.
		intent2.setPackage(myContext.getPackageName());
		myContext.sendBroadcast(intent2);
	}
}
