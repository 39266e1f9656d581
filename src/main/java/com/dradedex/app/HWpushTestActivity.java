/*
 * Opened by a notification click that UmengNotifyClickActivity handles; it shows a fixed layout
 * and logs at error level both its creation and, in onMessage, the "body" extra of the delivered
 * intent.
 */
package com.dradedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

public class HWpushTestActivity extends UmengNotifyClickActivity {

    private static String TAG = "xinplusLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwpush);
        Log.e(TAG, "HWpushTestActivity onCreate()");
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.e(TAG, body);
    }
}
