/*
 * Handles push SDK broadcasts, chosen by the integer "action" extra. Message broadcasts are
 * acknowledged to the SDK, and their payload text is rebroadcast inside the app. Client-id
 * broadcasts store the id in a field, and feedback broadcasts are read and dropped. onReceive
 * saves the context first because jsonData sends the rebroadcast through it.
 */
package com.sylavik.yiwanjia.Getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;

public class PushDemoReceiver extends BroadcastReceiver {

    private Vibrator vibrator;
    private String messageContext = "";
    private int Order_id = 0;
    private Context myContext;
    protected OkHttpClientManager mOkHttpClientManager;
    private String cid = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("------cid------------2---------");
        myContext = context;
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case PushConsts.GET_MSG_DATA:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                // The bytes are decoded with the platform default charset. A missing payload gives
                // an empty string and is not forwarded.
                String data = payload != null ? new String(payload) : "";

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");


                // smartPush第三方回执调用接口
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                if (payload != null) {
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                    messageContext = "" + data;

                    jsonData("" + messageContext);
                }
                break;

            case PushConsts.GET_CLIENTID:
                // 获取ClientID(CID)
                cid = bundle.getString("clientid");
                break;

            case PushConsts.THIRDPART_FEEDBACK:
                bundle.getString("result");
                break;
            default:
                break;
        }
    }


    private void jsonData(String str) {
        System.out.println("---------str-notofilal-----------" + str);
        String avtion = "Message";
        Intent intent2 = new Intent(avtion);
        intent2.putExtra("context", "" + str);
        // Restricting the intent to this app's package keeps the text from reaching other apps'
        // receivers. The text travels under action "Message" in the extra "context".
        intent2.setPackage(myContext.getPackageName());
        myContext.sendBroadcast(intent2);
    }

}
