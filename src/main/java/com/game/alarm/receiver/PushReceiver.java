/*
 * Handles broadcasts from the Getui push SDK, branching on the integer action in the extras.
 * Payload messages are acknowledged to the SDK, parsed from JSON into a PushBean and handed to
 * UtilsApp.handlePush; client-id and feedback actions are only logged.
 */
package com.game.alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.alarm.app.App;
import com.game.alarm.beans.PushBean;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsJson;
import com.igexin.sdk.PushManager;

/**
 * 个推推送消息接收
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String tag = "PushReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Logout.log(tag, "收到消息");

        Bundle bundle = intent.getExtras();
        // A missing action reads as 0 and falls to the default branch.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                if (payload != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    Logout.log("data:" + data);
                    PushBean pushBean = UtilsJson.fromJson(data, PushBean.class);
                    if (pushBean != null) {
                        Logout.log(PushReceiver.class.getName(), data);
                        UtilsApp.handlePush(context, pushBean);

                    }

                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // The logged id is fetched from PushManager, not taken from the clientid extra.
                Logout.log("GET_CLIENTID:" + PushManager.getInstance().getClientid(App.getAppContext()));
                break;
            case 10006:
                Logout.log("THIRDPART_FEEDBACK:" + bundle.getInt("action"));
                break;
            default:
                break;
        }
    }

}
