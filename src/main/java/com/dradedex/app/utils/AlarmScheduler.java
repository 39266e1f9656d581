/*
 * Registers a repeating alarm that starts the given service with the given action. It fires at
 * once, then every `second` seconds on the elapsed-realtime clock.
 */
package com.dradedex.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {
    public static void scheduleService(Context context, int second, Class<?> serviceClass, String action) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);

        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The interval is in milliseconds, so second=30 gives 30000. ELAPSED_REALTIME alarms do
        // not wake a sleeping device.
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), second * 1000, pendingIntent);
    }
}
