// Stands in for Getui's message-receiving service base (com.igexin.sdk.GTIntentService). Getui's push server
// can't be had here: a message arrives as an Intent started on the service, and its extras pick the callback:
// "payload" (byte[], with optional "appid", "taskid", "messageid", "clientid") -> onReceiveMessageData;
// else "clientid" -> onReceiveClientId; "onlineState" -> onReceiveOnlineState; "pid" -> onReceiveServicePid;
// "cmdAction" (int) -> onReceiveCommandResult.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Context context = this;
            if (intent.hasExtra("payload")) {
                onReceiveMessageData(context, new GTTransmitMessage(intent.getStringExtra("appid"),
                        intent.getStringExtra("taskid"), intent.getStringExtra("messageid"),
                        intent.getByteArrayExtra("payload"), getPackageName(), intent.getStringExtra("clientid")));
            } else if (intent.hasExtra("clientid")) {
                onReceiveClientId(context, intent.getStringExtra("clientid"));
            } else if (intent.hasExtra("onlineState")) {
                onReceiveOnlineState(context, intent.getBooleanExtra("onlineState", false));
            } else if (intent.hasExtra("pid")) {
                onReceiveServicePid(context, intent.getIntExtra("pid", 0));
            } else if (intent.hasExtra("cmdAction")) {
                onReceiveCommandResult(context, new GTCmdMessage(intent.getIntExtra("cmdAction", 0)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
