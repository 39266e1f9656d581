// Stands in for Umeng push's Meizu channel receiver (com.umeng.message.meizu.UmengMeizuPushReceiver). Meizu's push
// service can't be had here; a broadcast that reaches it is logged with its message (extra "body").
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UmengMeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UmengMeizuPushReceiver", intent.getAction() + " " + intent.getStringExtra("body"));
    }
}
