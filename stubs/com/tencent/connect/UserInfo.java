// Stands in for the QQ SDK's user info API (com.tencent.connect.UserInfo): getUserInfo(listener)
// answers on the main thread with the signed-in account's info (see Tencent.signInAs), or an error
// when no session is valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject info = Tencent.userInfo(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onError(new UiError(100030, "not signed in", null));
                } else {
                    listener.onComplete(info);
                }
            }
        });
    }
}
