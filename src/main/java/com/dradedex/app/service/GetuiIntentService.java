/*
 * Receives Getui push callbacks and acts only on pass-through payloads; the other callbacks just
 * log. A payload is decoded to text and parsed into HomeBannerDetailData. When it has a non-zero
 * type and a non-empty action, the raw text is stored in AppPrefs as the pending intent action.
 */
package com.dradedex.app.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.model.HomeBannerDetailData;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * <br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class GetuiIntentService extends GTIntentService {

    /**
     * Android creates services through a public no-argument constructor, so this one must stay
     * even though it is empty.
     */
    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid:" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);
            HomeBannerDetailData actionData = new HomeBannerDetailData();
            actionData.parse(data);
            // The unparsed string is stored, not the parsed object, so any reader must parse it
            // again.
            if (actionData.getType() != 0 && !TextUtils.isEmpty(actionData.getAction())) {
                AppPrefs.getInstance().setIntentAction(data);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("GTIntentService", "onReceiveOnlineState:" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult:" + cmdMessage.toString());
    }

}
