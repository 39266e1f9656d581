// Stands in for the QQ SDK's user info API (com.tencent.connect.UserInfo, obfuscated a_2): a(listener) is
// getUserInfo, answering on the main thread with the signed-in account's info (see c_2.signInAs), or an error
// when no session is valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.b_2;
import com.tencent.tauth.c_2;
import com.tencent.tauth.d;

import org.json.JSONObject;

public class a_2 {

    private final QQToken token;

    public a_2(Context context, QQToken token) {
        this.token = token;
    }

    public void a(final b_2 listener) {
        final JSONObject info = c_2.userInfo(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.a(new d(100030, "not signed in", null));
                } else {
                    listener.a(info);
                }
            }
        });
    }
}
