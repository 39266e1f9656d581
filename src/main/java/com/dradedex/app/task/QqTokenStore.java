/*
 * Stores the QQ token triple in the "tencent_qq_token" preferences: first is the openid, second
 * the access token, third the lifetime. saveToken turns the lifetime in seconds into an absolute
 * deadline in milliseconds, and loadToken turns it back into the seconds still left.
 */
package com.dradedex.app.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradedex.app.model.TextTriple;

/**
 * QQ授权令牌的保存与提取
 *
 */
public class QqTokenStore {

    public static void saveToken(Context context, TextTriple token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("tencent_qq_token", Context.MODE_APPEND).edit();
        editor.putString("openid", token.getFirst());
        editor.putString("access_token", token.getSecond());
        String expiresInSeconds = token.getThird();
        // Saved at now T with expires_in "7776000", the stored deadline is T + 7,776,000,000 ms.
        long expiresSinceNow = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
        editor.putLong("expires_in", expiresSinceNow);
        editor.commit();
    }

    public static TextTriple loadToken(Context context) {
        if (context == null) {
            return null;
        }
        TextTriple token = new TextTriple();
        SharedPreferences prefs = context.getSharedPreferences("tencent_qq_token", Context.MODE_APPEND);
        token.setFirst(prefs.getString("openid", ""));
        token.setSecond(prefs.getString("access_token", ""));
        //过期时间
        long expiresInMillis = prefs.getLong("expires_in", -1);
        final long leftMsec = expiresInMillis - System.currentTimeMillis();
        // Integer division drops the remainder: 5,999 ms left gives "5".
        token.setThird(Long.toString(leftMsec / 1000));
        return token;
    }
}
