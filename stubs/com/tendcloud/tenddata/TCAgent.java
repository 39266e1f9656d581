// Stands in for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent): the events, page visits and
// orders the app reports are logged and kept in memory on this device instead of being sent to TalkingData.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {

    private static final String TAG = "TCAgent";
    /** What was reported, oldest first, e.g. "event net_req", "pay Normal 123: 250 CNY". */
    public static final List<String> reported = Collections.synchronizedList(new ArrayList<String>());

    private static void report(String line) {
        reported.add(line);
        Log.d(TAG, line);
    }

    public static void onEvent(Context context, String eventId) {
        report("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        report("event " + eventId + " " + label);
    }

    public static void onResume(Activity activity) {
        report("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        report("pause " + activity.getClass().getSimpleName());
    }

    public static void onPlaceOrder(String accountId, Order order) {
        report("order " + accountId + " " + order);
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
        report("pay " + payType + " " + accountId + " " + order);
    }
}
