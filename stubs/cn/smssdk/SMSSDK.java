// Stands in for MobTech's SMS verification SDK (cn.smssdk.SMSSDK). Its SMS service can't be had here: a code
// request for a well-formed number is taken as sent (RESULT_COMPLETE), a malformed one fails (RESULT_ERROR with a
// Throwable whose message is JSON with "status" and "description", as the service answers); the result goes to
// every registered handler on the main thread.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
        if (listener != null && listener.onSendMessage(country, phone)) {
            return;
        }
        boolean valid = phone != null && ("86".equals(country) ? phone.matches("1\\d{10}") : phone.matches("\\d{5,15}"));
        final int result = valid ? RESULT_COMPLETE : RESULT_ERROR;
        final Object data = valid ? (Object) Boolean.FALSE
                : new Throwable("{\"status\":603,\"description\":\"请填写正确的手机号码\"}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> copy;
                synchronized (handlers) {
                    copy = new ArrayList<EventHandler>(handlers);
                }
                for (EventHandler handler : copy) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
                }
            }
        });
    }
}
