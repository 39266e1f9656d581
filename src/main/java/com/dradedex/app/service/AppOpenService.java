/*
 * Watches whether the app named in the start intent stays in the foreground for openTime seconds.
 * It broadcasts the result on the com.dradedex.app.APPOPENRECEIVER action with a status extra of
 * "true" or "false". onStartCommand saves the target to AppPrefs, puts the service in the
 * foreground with notification id 0x111, and posts the first check to checkHandler after
 * checkInterval. Each check calls isTargetAppOpen, which picks a detection method by API level,
 * and then either reschedules itself or ends the loop with a broadcast. startTime and endTime are
 * reset on every start, but retryCount is reset only in onCreate and after a check that finds the
 * app open.
 */
package com.dradedex.app.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dradedex.app.R;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.library.UsageStatsHelper;
import com.dradedex.app.utils.NetworkUtils;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

/**
 * APP打开服务
 */
public class AppOpenService extends Service {

    private String packageName;
    private long startTime;
    private long endTime;
    private Integer openTime;
    private Context context;
    private int retryCount;
    /**
     * One intent object serves every broadcast, and its status extra is overwritten each time.
     */
    private Intent statusIntent = new Intent("com.dradedex.app.APPOPENRECEIVER");
    private long checkInterval = 5000; // 等待间隔时间
    private int maxRetries = 3;// 最大等待次数

    @Override
    public void onCreate() {
        context = this;
        startTime = 0;
        endTime = 0;
        retryCount = 0;
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //移除未执行的Msg，防止上次任务未完成
        checkHandler.removeCallbacksAndMessages(null);

        if (intent != null) {
            packageName = intent.getStringExtra("packageName");
            openTime = intent.getIntExtra("openTime", 0);
        }
        startTime = 0;
        endTime = 0;
        // A missing package or an openTime of 0 fails at once with status false and schedules no
        // check; the service still goes foreground below.
        if (TextUtils.isEmpty(packageName) || openTime == 0) {
            statusIntent.putExtra("status", "false");
            AppPrefs.getInstance().getOpenTime();
            AppPrefs.getInstance().getPackageName();
            sendBroadcast(statusIntent);
        } else {
            AppPrefs.getInstance().setOpenTime(openTime);
            AppPrefs.getInstance().setPackageName(packageName);
            checkHandler.sendEmptyMessageDelayed(0, checkInterval);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Notification notification = new Notification.Builder(AppOpenService.this)
                    .setContentTitle("正在进行任务")        // 设置通知标题
                    .setContentText("请保持程序在后台运行") // 设置通知内容
                    .setContentIntent(pendingIntent)
                    .setTicker("任务提醒")                // 通知消息
                    .setVibrate(new long[]{0, 300, 500, 700})// 控制震动长度
                    .setLights(Color.BLUE, 300, 0)        // 设置呼吸灯
                    .setDefaults(Notification.DEFAULT_ALL)  // 震动， 铃声
                    .setWhen(System.currentTimeMillis())   // 时间
                    .setAutoCancel(true)// 是否点击之后从通知菜单中移除
                    .setSmallIcon(R.drawable.logo)        // 设置状态栏中的小图片
                    .getNotification();
            startForeground(0X111, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle("正在进行任务")        // 设置通知标题
                    .setContentText("请保持程序在后台运行") // 设置通知内容
                    .setContentIntent(pendingIntent)
                    .setTicker("任务提醒")                // 通知消息
                    .setVibrate(new long[]{0, 300, 500, 700})// 控制震动长度
                    .setLights(Color.BLUE, 300, 0)        // 设置呼吸灯
                    .setDefaults(Notification.DEFAULT_ALL)  // 震动， 铃声
                    .setWhen(System.currentTimeMillis())   // 时间
                    .setPriority(Notification.PRIORITY_DEFAULT) // 权重
                    .setAutoCancel(true)// 是否点击之后从通知菜单中移除
                    .setSmallIcon(R.drawable.logo);        // 设置状态栏中的小图片
            startForeground(0X111, builder.build());
        }
        return super.onStartCommand(intent, 0, startId);
    }

    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                boolean appIsOpen = isTargetAppOpen();
                Log.e("xinplusLog", packageName + " appIsOpen : " + appIsOpen + " &&  openTime :" + (endTime - startTime));
                if (appIsOpen) {
                    retryCount = 0;
                    endTime = System.currentTimeMillis();
                    checkHandler.sendEmptyMessageDelayed(0, checkInterval);
                    // The next check is posted before this test, so the removeCallbacksAndMessages
                    // inside cancels it and ends the loop. Example: with openTime 30 and the app
                    // open throughout, the first check sets startTime. Success comes at the first
                    // check where more than 30000 ms have passed, about 30 to 35 s later.
                    if (endTime - startTime > openTime * 1000) {
                        checkHandler.removeCallbacksAndMessages(null);
                        statusIntent.putExtra("status", "true");
                        Log.e("xinplusLog", "领取奖励成功！");
                        sendBroadcast(statusIntent);
                    }
                } else {
                    // Three misses in a row fail the task. The first two raise retryCount to 1 and
                    // 2 and retry after 5 s, and the third finds 2 + 1 not below maxRetries. Each
                    // miss also moves startTime to now, so open time is counted afresh from the
                    // last miss.
                    if (retryCount + 1 < maxRetries) {
                        retryCount++;
                        startTime = System.currentTimeMillis();
                        checkHandler.sendEmptyMessageDelayed(0, checkInterval);
                        Log.e("xinplusLog", "当前等待次数：" + retryCount);
                    } else {
                        checkHandler.removeCallbacksAndMessages(null);
                        statusIntent.putExtra("status", "false");
                        Log.e("xinplusLog", "领取奖励失败！");
                        sendBroadcast(statusIntent);
                    }
                }
            }
        }
    };


    private boolean isTargetAppOpen() {
        boolean appIsOpen = false;
        if (TextUtils.isEmpty(packageName))
            return false;

        // With no network the check counts as a miss even if the app is open.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }

        // This runs after the network test, so the measured span starts at a check rather than at
        // onStartCommand.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }


        // Above Lollipop, UsageStatsHelper decides; on Lollipop itself, the AndroidProcesses
        // running list; below it, the top activity of the most recent task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            appIsOpen = UsageStatsHelper.isAppForeground(context, packageName);

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            appIsOpen = isAppRunning(context, packageName);
        } else {
            // 获取緊臨任務棧的頂端活動
            String topName = getTopActivityName();
            // ComponentName.toString gives ComponentInfo{package/class}; the text between { and
            // the final character is split at /, and its first part is compared with packageName.
            String component = topName.substring(topName.indexOf("{") + 1, topName
                    .length() - 1);
            String[] names = component.split("/");

            if (names.length >= 2) {
            }

            appIsOpen = packageName.equals(names[0]) ? true : false;
        }
        return appIsOpen;
    }

    /**
     * 获取緊臨任務的頂端活動
     */
    public String getTopActivityName() {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(1);
        // Returns the top activity of the most recent task, or null when the task list is null.
        if (runningTaskInfos != null) {
            return (runningTaskInfos.get(0).topActivity).toString();
        } else
            return null;
    }

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        PackageManager packageManger = context.getPackageManager();
        // Any process whose name equals the package counts, whether it is in the foreground or
        // not.
        for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
            if (packageName.equals(process.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Pending checks are removed first so none runs after the service is destroyed.
        if (checkHandler != null) {
            checkHandler.removeCallbacksAndMessages(null);
        }
        stopForeground(true);// 关闭通知栏
        super.onDestroy();
    }
}
