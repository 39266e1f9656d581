// Stands in for the QQ SDK's entry point (com.tencent.tauth.Tencent). QQ's sign-in service can't be had: login answers as a
// cancelled sign-in, unless a test's own call to signInAs(...) gave it an account, which then signs in (the
// listener gets openid, access_token, expires_in). Answers come on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();
    private static String[] account;
    private static JSONObject accountInfo;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /** The account the next sign-ins give: open id, access token, seconds it lasts, and its user info (for get_simple_userinfo); null for none. Ends any session. */
    public static synchronized void signInAs(String openId, String accessToken, String expiresIn, JSONObject userInfo) {
        account = openId == null ? null : new String[]{openId, accessToken, expiresIn};
        accountInfo = userInfo;
        instances.clear();
    }

    /** The signed-in account's user info, or null. */
    public static synchronized JSONObject userInfo(QQToken token) {
        return token != null && token.isSessionValid() ? accountInfo : null;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String[] given;
        synchronized (Tencent.class) {
            given = account;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given == null) {
                    listener.onCancel();
                    return;
                }
                token.setOpenId(given[0]);
                token.setAccessToken(given[1], given[2]);
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", given[0])
                            .put("access_token", given[1]).put("expires_in", given[2]));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }
}
