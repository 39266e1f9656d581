package com.dradedex.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.WindowChangeHelpActivity;
import com.dradedex.app.service.GetuiIntentService;
import com.dradedex.app.service.SubmitOrderService;
import com.dradedex.app.service.WindowChangeDetectingService;
import com.dradedex.app.utils.AlarmScheduler;
import com.dradedex.app.utils.DownloadReceiver;
import com.dradedex.app.utils.PollingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServicesTest.FinishedDownloads.class)
public class ServicesTest {

    @Rule
    public BackendRule rule = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private int broadcasts(String action) {
        while (true) {
            try {
                int n = 0;
                for (Intent i : shadowOf(app).getBroadcastIntents()) {
                    if (action.equals(i.getAction())) n++;
                }
                return n;
            } catch (java.util.ConcurrentModificationException e) {
                // the service broadcasts from its worker thread: count again
            }
        }
    }

    @Test
    public void theAlarmStartsPollingWhichPostsBothNoticesWithTheirTabAndTellsHome() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appmsg", "request", "{\"errcode\":0,\"friendrequest\":2,\"notice\":3,\"rp\":0}");
        AlarmScheduler.scheduleService(app, 60, PollingService.class, "com.dradedex.app.service.PollingService");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        Robolectric.buildService(PollingService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        rule.settle();

        assertEquals("7", rule.backend().last("appmsg").params.get("myid"));
        Notification friends = shadowOf(notifications()).getNotification(1001);
        assertEquals("1001", shadowOf(friends.contentIntent).getSavedIntent().getStringExtra("tofragment"));
        assertTrue((friends.defaults & Notification.DEFAULT_SOUND) != 0);
        Notification notices = shadowOf(notifications()).getNotification(1002);
        assertEquals(1002, shadowOf(notices.contentIntent).getSavedIntent().getIntExtra("tofragment", 0));
        assertTrue(broadcasts("com.xinplus.action.broadcast") > 0);
    }

    private AccessibilityEvent windowOf(String pkg, String cls) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(cls);
        return event;
    }

    @Test
    public void openingAListedShopPostsTheCouponHintOnceADay() {
        AppPrefs.getInstance().setGoodsPackages(new ArrayList<String>(Arrays.asList(
                "{\"package\":\"com.shop\",\"activitys\":[\"Detail\"]}")));
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.shop";
        info.name = "com.shop.ui.DetailActivity";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        WindowChangeDetectingService service = Robolectric.setupService(WindowChangeDetectingService.class);
        service.onAccessibilityEvent(windowOf("com.shop", "com.shop.ui.OtherActivity"));
        assertNull(shadowOf(notifications()).getNotification(1009));
        service.onAccessibilityEvent(windowOf("com.shop", "com.shop.ui.DetailActivity"));
        Notification hint = shadowOf(notifications()).getNotification(1009);
        assertEquals(new ComponentName(app, com.dradedex.app.LogoActivity.class),
                shadowOf(hint.contentIntent).getSavedIntent().getComponent());

        notifications().cancelAll();
        Robolectric.setupService(WindowChangeDetectingService.class)
                .onAccessibilityEvent(windowOf("com.shop", "com.shop.ui.DetailActivity"));
        assertNull(shadowOf(notifications()).getNotification(1009));
    }

    @Test
    public void theServiceHelpShowsOverTheSettingsUntilTapped() {
        WindowChangeHelpActivity help = Robolectric.buildActivity(WindowChangeHelpActivity.class,
                new Intent(app, WindowChangeHelpActivity.class)).setup().get();
        assertTrue(help.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View overlay = null;
        for (View window : windows) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) overlay = window;
        }
        Finger.tap(overlay);
        assertTrue(help.isFinishing());
        assertFalse(overlay.isAttachedToWindow());
    }

    private Intent order(String url) {
        return new Intent(app, SubmitOrderService.class).putExtra("orderUrl", url).putExtra("returnamount", "2.5")
                .putExtra("goodsid", "g1").putExtra("platformid", "1").putExtra("goodsname", "Pad").putExtra("goodsamount", "30");
    }

    @Test
    public void eachOrderIsSubmittedAndReportedInTurn() {
        rule.backend().reply("appgoods", "paysuccess", "{\"errcode\":0,\"token\":\"t2\"}");
        int reportedBefore = com.tendcloud.tenddata.TCAgent.reported.size();
        org.robolectric.android.controller.ServiceController<SubmitOrderService> controller =
                Robolectric.buildService(SubmitOrderService.class, order("http://shop/pay/1")).create().startCommand(0, 1);
        rule.settle();
        waitForBroadcasts("com.dradedex.app.SUBMITORDERRECEIVER", 1);

        controller.withIntent(order("http://shop/pay/2")).startCommand(0, 2);
        rule.settle();
        waitForBroadcasts("com.dradedex.app.SUBMITORDERRECEIVER", 2);

        assertEquals("http://shop/pay/2", rule.backend().last("appgoods").params.get("paysuccurl"));
        int paid = 0;
        for (String line : com.tendcloud.tenddata.TCAgent.reported.subList(reportedBefore, com.tendcloud.tenddata.TCAgent.reported.size())) {
            if (line.startsWith("pay Normal") && line.endsWith(": 250 CNY")) paid++;
        }
        assertEquals(2, paid);
        assertEquals("t2", AppPrefs.getInstance().getToken());
    }

    private void waitForBroadcasts(String action, int count) {
        long end = System.currentTimeMillis() + 5000;
        while (broadcasts(action) < count && System.currentTimeMillis() < end) {
            rule.settle();
        }
        rule.settle(); // the service's reset message, posted before its broadcast, is handled too
        assertEquals(count, broadcasts(action));
    }

    @Test
    public void aFailingTokenFetchIsRetriedThreeTimesOnly() {
        rule.backend().reply("appbanner", "gettoken", "{\"errcode\":10000,\"errmsg\":\"no token\"}");
        SubmitOrderService service = Robolectric.setupService(SubmitOrderService.class);
        service.requestToken();
        for (int i = 0; i < 8; i++) {
            rule.settle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        rule.settle();
        int fetches = 0;
        for (backend.Backend.Request r : rule.backend().requests()) {
            if ("gettoken".equals(r.op)) fetches++;
        }
        assertEquals(4, fetches);
    }

    @Test
    public void aPushPayloadIsKeptForHome() {
        String action = "{\"type\":1,\"action\":\"com.dradedex.app.NoticeActivity\"}";
        Robolectric.buildService(GetuiIntentService.class,
                new Intent(app, GetuiIntentService.class).putExtra("payload", action.getBytes())).create().startCommand(0, 1);
        assertEquals(action, AppPrefs.getInstance().getIntentAction());
    }

    @Test
    public void aFinishedDownloadOpensTheInstaller() {
        new DownloadReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 5L));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file:///sdcard/Download/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The framework's download provider, which Robolectric lacks: every download is finished at one path. */
    @Implements(DownloadManager.class)
    public static class FinishedDownloads {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_LOCAL_FILENAME});
            cursor.addRow(new Object[] {"/sdcard/Download/game.apk"});
            return cursor;
        }
    }
}
