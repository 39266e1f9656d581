package com.dradedex.app.welfare;

import static com.dradedex.app.Finger.idle;
import static com.dradedex.app.Finger.tap;
import static com.dradedex.app.welfare.WelfareTestSupport.adapter;
import static com.dradedex.app.welfare.WelfareTestSupport.popup;
import static com.dradedex.app.welfare.WelfareTestSupport.row;
import static com.dradedex.app.welfare.WelfareTestSupport.text;
import static com.dradedex.app.welfare.WelfareTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.ExchangeDetailActivity;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.TaskAlbumActivity;
import com.dradedex.app.TaskListActivity;
import com.dradedex.app.TaskListDetailActivity;
import com.dradedex.app.WelfareRecordActivity;
import com.dradedex.app.model.TaskListItem;
import com.dradedex.app.service.AppOpenService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        WelfareTestSupport.frames();
        AppPrefs.getInstance().setUserId(5);
    }

    private void idleAndSettle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        rule.settle();
    }

    private static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            s.append(s.length() > 0 ? "," : "").append(((TaskListItem) adapter(list).getItem(i)).getTitle());
        }
        return s.toString();
    }

    private static String task(String gid, String title, int dateline, String mainstatus) {
        return "{\"gid\":\"" + gid + "\",\"title\":\"" + title + "\",\"category\":\"21\",\"dateline\":" + dateline + ",\"mainstatus\":\"" + mainstatus + "\"}";
    }

    /** Job 2: the task list of a category, its older page, and the extra task tab. */
    @Test
    public void taskListPagesOlderTasksAndShowsTheExtraTab() {
        rule.backend().reply("appmoney", "gettasklist", "{\"errcode\":0,\"list\":[" + task("31", "试玩A", 300, "1") + "," + task("32", "试玩B", 200, "1") + "]}");
        rule.backend().reply("appmoney", "getexttasklist", "{\"errcode\":0,\"list\":[" + task("41", "额外C", 100, "1") + "]}");
        Activity screen = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("taskcategory", "4")).setup().get();
        idleAndSettle(600);
        idle();
        PullToRefreshListView tasks = (PullToRefreshListView) screen.findViewById(R.id.task_list_view);
        assertEquals("试玩A,试玩B", titles(tasks.getRefreshableView()));
        assertEquals("4", rule.backend().last("appmoney").params.get("taskcategory"));

        rule.backend().reply("appmoney", "gettasklist", "{\"errcode\":0,\"list\":[" + task("33", "试玩C", 100, "1") + "]}");
        Finger.pullUp(tasks);
        rule.settle();
        Backend.Request older = rule.backend().last("appmoney");
        assertEquals("no", older.params.get("refresh"));
        assertEquals("200", older.params.get("dateline"));
        assertEquals("试玩A,试玩B,试玩C", titles(tasks.getRefreshableView()));

        tap(screen.findViewById(R.id.txt_task_extra_view));
        idleAndSettle(600);
        idle();
        assertEquals("getexttasklist", rule.backend().last("appmoney").op);
        PullToRefreshListView extra = (PullToRefreshListView) screen.findViewById(R.id.task_extra_list_view);
        assertEquals("额外C", titles(extra.getRefreshableView()));
    }

    /** Job 2: an empty category still pages on from the footer, and a refused header refresh ends with the server's message. */
    @Test
    public void emptyTaskListPagesOnAndARefusedRefreshEnds() {
        rule.backend().reply("appmoney", "gettasklist", "{\"errcode\":0,\"list\":[]}");
        Activity screen = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("taskcategory", "4")).setup().get();
        idleAndSettle(600);
        idle();
        PullToRefreshListView tasks = (PullToRefreshListView) screen.findViewById(R.id.task_list_view);

        rule.backend().reply("appmoney", "gettasklist", "{\"errcode\":0,\"list\":[" + task("33", "试玩C", 100, "1") + "]}");
        Finger.pullUp(tasks);
        rule.settle();
        assertEquals("试玩C", titles(tasks.getRefreshableView()));

        rule.backend().reply("appmoney", "gettasklist", "{\"errcode\":1,\"errmsg\":\"服务器忙\"}");
        Finger.pullDown(tasks);
        rule.settle();
        assertEquals("", rule.backend().last("appmoney").params.get("refresh"));
        assertFalse(tasks.isRefreshing());
        assertEquals("服务器忙", toast());
    }

    /** Opens task 31 and taps install; returns once its app is downloaded and handed to the installer. */
    private ActivityController<TaskListDetailActivity> downloadTheTaskApp() throws Exception {
        rule.backend().reply("appmoney", "gettaskbyid", "{\"errcode\":0,\"detail\":{\"gid\":\"31\",\"title\":\"试玩A\",\"tasktype\":1,"
                + "\"pkgname\":\"com.game.a\",\"fileurl\":\"http://app.service.example/home/do.php?ac=apk\",\"mainstatus\":\"-1\",\"mainmills\":30,\"price\":\"200\",\"maintitle\":\"试玩30秒\"}}");
        rule.backend().reply("apk", null, new String(new char[4096]).replace('\0', 'x'));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<TaskListDetailActivity> controller = Robolectric.buildActivity(TaskListDetailActivity.class, new Intent().putExtra("gid", "31")).setup();
        Activity screen = controller.get();
        rule.settle();
        assertEquals("试玩A", text(screen, R.id.txt_title));
        assertEquals("试玩30秒", text(screen, R.id.tv_main_title));
        assertEquals("31", rule.backend().last("appmoney").params.get("gid"));

        tap(screen.findViewById(R.id.btn_install_app));
        Intent install = null;
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            rule.settle();
            install = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("/XinPlusDownload/do.php?ac=apk"));
        rule.settle();
        return controller;
    }

    /** Job 3: a refused download report is sent again a second later, not at once. */
    @Test
    public void aRefusedDownloadReportIsSentAgainASecondLater() throws Exception {
        rule.backend().reply("appmoney", "dotaskbyid", "{\"errcode\":1,\"errmsg\":\"忙\"}");
        downloadTheTaskApp();
        assertEquals(1, reports());
        idleAndSettle(1000);
        assertEquals(2, reports());
    }

    private int reports() {
        int n = 0;
        for (Backend.Request r : rule.backend().requests()) {
            n += "dotaskbyid".equals(r.op) && "com.game.a".equals(r.params.get("pkg")) ? 1 : 0;
        }
        return n;
    }

    /** Job 3: the task app is downloaded and installed, opened for its time; AppOpenService sees it in front and reports back. */
    @Test
    @Config(instrumentedPackages = "com.dradedex.app.service") // the service times the open on the looper clock
    public void downloadedAppOpenedForItsTimeSubmitsTheStep() throws Exception {
        rule.backend().reply("appmoney", "dotaskbyid", "{\"errcode\":0}");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TaskListDetailActivity> controller = downloadTheTaskApp();
        Activity screen = controller.get();
        Backend.Request downloaded = rule.backend().last("appmoney");
        assertEquals("com.game.a", downloaded.params.get("pkg"));

        ComponentName game = new ComponentName("com.game.a", "com.game.a.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_open_app).getVisibility());
        tap(screen.findViewById(R.id.btn_open_app));
        assertEquals(game, shadowOf(screen).getNextStartedActivity().getComponent());

        long now = System.currentTimeMillis();
        UsageStats inFront = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.game.a")
                .setFirstTimeStamp(now).setLastTimeStamp(now + 60000).setLastTimeUsed(now + 60000).build();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST, inFront);
        Robolectric.buildService(AppOpenService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(30, AppPrefs.getInstance().getOpenTime());
        idleAndSettle(30000);
        assertEquals("com.game.a", rule.backend().last("appmoney").params.get("pkg"));
        idleAndSettle(10000);
        Backend.Request submitted = rule.backend().last("appmoney");
        assertEquals("dotaskbyid", submitted.op);
        assertEquals("31", submitted.params.get("taskid"));
        assertEquals("1", submitted.params.get("step"));
        assertEquals("恭喜你，任务已完成！", toast());
    }

    /** Job 3: a download the server can't serve says so and gives the install button back. */
    @Test
    public void failedDownloadGivesTheInstallButtonBack() throws Exception {
        rule.backend().reply("appmoney", "gettaskbyid", "{\"errcode\":0,\"detail\":{\"gid\":\"31\",\"title\":\"试玩A\",\"tasktype\":1,"
                + "\"pkgname\":\"com.game.a\",\"fileurl\":\"http://app.service.example/home/do.php?ac=apk\",\"mainstatus\":\"-1\",\"mainmills\":30,\"price\":\"200\",\"maintitle\":\"试玩30秒\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(TaskListDetailActivity.class, new Intent().putExtra("gid", "31")).setup().get();
        rule.settle();

        tap(screen.findViewById(R.id.btn_install_app));
        for (long end = System.currentTimeMillis() + 5000; screen.findViewById(R.id.btn_install_app).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            rule.settle();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_install_app).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_download).getVisibility());
        assertEquals("下载失败", toast());
    }

    /** Job 6: the new-user album marks a finished task on return, its red pocket opens, and its gift is exchanged. */
    @Test
    public void finishedAlbumOpensItsRedPocketThenTheGiftIsExchanged() {
        AppPrefs.getInstance().setBindPhone("13800000000");
        AppPrefs.getInstance().setAlipay("pay@example.com");
        rule.backend().reply("appmoney", "newgetmoneytypebyid", "{\"errcode\":0,\"invite_share_text\":{},\"moneytype_detail\":{\"moneytypeid\":\"12\",\"moneytypename\":\"新手礼包\","
                + "\"moneytypedes\":\"完成{2}个任务\",\"moneytypecategory\":\"3\",\"newusergoodsid\":\"19\"},\"task_detail\":[" + task("31", "试玩A", 300, "0") + "," + task("32", "试玩B", 200, "1") + "]}");
        rule.backend().reply("appmoney", "getmoneybycategory", "{\"errcode\":0,\"errmsg\":\"5.00元\"}");
        Activity album = Robolectric.buildActivity(TaskAlbumActivity.class, new Intent().putExtra("moneyTypeId", "12").putExtra("isNovice", true)).setup().get();
        rule.settle();
        assertEquals("新手礼包", text(album, R.id.title_name));
        assertEquals("完成2个任务", text(album, R.id.tv_notify));
        assertEquals("已完成：50%", text(album, R.id.tv_progress));
        assertFalse(album.findViewById(R.id.btn_album_open).isEnabled());

        ListView list = (ListView) album.findViewById(R.id.lv_album);
        tap(row(list, 1));
        ShadowActivity.IntentForResult detail = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(TaskListDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("1", detail.intent.getStringExtra("albumIndex"));
        shadowOf(album).receiveResult(detail.intent, 9, detail.intent);
        assertEquals("已完成：100%", text(album, R.id.tv_progress));
        assertTrue(album.findViewById(R.id.btn_album_open).isEnabled());

        tap(album.findViewById(R.id.btn_album_open));
        rule.settle();
        tap(popup().getContentView().findViewById(R.id.btn_once_open));
        rule.settle();
        Backend.Request opened = rule.backend().last("appmoney");
        assertEquals("getmoneybycategory", opened.op);
        assertEquals("12", opened.params.get("moneytypeid"));
        assertEquals("5.00元", text(popup().getContentView(), R.id.tv_once_sign_money));
        assertEquals("已领取", text(album, R.id.btn_album_open));

        rule.backend().reply("appmoney", "getgoodbyid", "{\"errcode\":0,\"detail\":{\"gid\":\"19\",\"title\":\"新手1元\",\"price\":100,"
                + "\"necessary\":{\"key\":\"Alipay\",\"title\":\"支付宝\"}}}");
        rule.backend().reply("appmoney", "buygood", "{\"errcode\":0,\"errmsg\":\"兑换成功\"}");
        idleAndSettle(3000);
        Intent gift = shadowOf(album).getNextStartedActivity();
        assertEquals(ExchangeDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("19", gift.getStringExtra("gid"));
        Activity exchange = Robolectric.buildActivity(ExchangeDetailActivity.class, gift).setup().get();
        rule.settle();
        tap(exchange.findViewById(R.id.btn_exchange));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        rule.settle();
        Backend.Request bought = rule.backend().last("appmoney");
        assertEquals("buygood", bought.op);
        assertEquals("true", bought.params.get("dropgoodslimit"));
        assertEquals(WelfareRecordActivity.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exchange.isFinishing());
    }
}
