// Stands in for Umeng push's in-app message manager (com.umeng.message.inapp.InAppMessageManager). Card messages
// are campaigns fetched from Umeng's service, which can't be had here: no card is ever due, so nothing is shown
// and the close callback (called when a shown card is closed) is never called.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InAppMessageManager {

    private static InAppMessageManager instance;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
        Log.d("InAppMessageManager", "no card message for " + label);
    }
}
