package com.dradedex.app.welfare;

import static com.dradedex.app.Finger.tap;
import static com.dradedex.app.welfare.WelfareTestSupport.popup;
import static com.dradedex.app.welfare.WelfareTestSupport.row;
import static com.dradedex.app.welfare.WelfareTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.ReceiveRecordActivity;
import com.dradedex.app.TaskAlbumActivity;
import com.dradedex.app.TaskListActivity;
import com.dradedex.app.WelfareRecordActivity;
import com.dradedex.app.WelfareSignActivity;
import com.dradedex.app.model.WelfareMoney;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.ObjectFiles;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelfareTabTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        WelfareTestSupport.frames();
        AppPrefs.getInstance().setUserId(5);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Job 1: the tab shows the cached balance at once, then the reply's balances, notices, task grid and task list. */
    @Test
    public void welfareTabShowsBalancesAndOpensTheTaskListOfACategory() throws Exception {
        WelfareMoney cached = new WelfareMoney();
        cached.parse("{\"errcode\":0,\"totalmoney\":500,\"realmoney\":300,\"verifyingmoney\":200}");
        ObjectFiles.saveTaskRecord(CacheKeys.WELFARE_MONEY, cached);
        rule.backend().reply("appmoney", "spacemoney", "{\"errcode\":0,\"totalmoney\":1234,\"realmoney\":1000,\"verifyingmoney\":234}");
        rule.backend().reply("appmoney", "moneylog", "{\"errcode\":0,\"userlist\":[{\"uid\":\"9\",\"name\":\"阿狸\",\"moneytips\":\"领了2元\"}]}");
        rule.backend().reply("appmoney", "task", "{\"errcode\":0,\"getmoney\":{\"tip\":\"做任务领红包\",\"moneytypelist\":["
                + "{\"moneytypeid\":\"7\",\"moneytypename\":\"试玩赚\",\"moneytypecategory\":\"2\",\"taskcategory\":4,\"count\":\"3\"},"
                + "{\"moneytypeid\":\"12\",\"moneytypename\":\"新手礼包\",\"moneytypedes\":\"完成{2}个任务\",\"moneytypecategory\":\"3\"}]}}");
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        rule.settle();
        int before = rule.backend().requests().size();
        tap(home.findViewById(R.id.tab_rb_d));
        View tab = home.fragments.get(3).getView();
        assertEquals("3.00", text(tab, R.id.tv_account_money));
        assertEquals(before, rule.backend().requests().size());

        idle(1000);
        rule.settle();
        idle(100);
        assertEquals("12.34", text(tab, R.id.tv_money_count));
        assertEquals("10.00", text(tab, R.id.tv_account_money));
        assertEquals("做任务领红包", text(tab, R.id.tv_welfare_desc));
        for (Backend.Request r : rule.backend().requests()) {
            if ("task".equals(r.op)) {
                assertEquals("5", r.params.get("uid"));
            }
        }

        ListView list = (ListView) tab.findViewById(R.id.lv_money);
        assertEquals("新手礼包", text(row(list, 0), R.id.tv_welfare_name));
        tap(row(list, 0).findViewById(R.id.ll_content));
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("12", album.getStringExtra("moneyTypeId"));

        ViewPager pager = (ViewPager) tab.findViewById(R.id.vp_default_list);
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gv_main);
        View cell = grid.getChildAt(0);
        assertEquals("试玩赚", text(cell, R.id.tv_pager));
        assertEquals("3", text(cell, R.id.tv_task_count));
        tap(cell);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("taskcategory"));

        tap(tab.findViewById(R.id.tv_record));
        assertEquals(WelfareRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 7: a timed daily red packet counts down to its start and stays closed until then. */
    @Test
    public void timedDailyPacketCountsDownToItsStart() {
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(java.util.Calendar.HOUR_OF_DAY, 8);
        at.set(java.util.Calendar.MINUTE, 59);
        at.set(java.util.Calendar.SECOND, 58);
        rule.backend().reply("appmoney", "dailyget", "{\"errcode\":0,\"dailyget\":[{\"moneytypeid\":\"22\",\"moneytypename\":\"十点红包\","
                + "\"moneytypedes\":\"每天十点\",\"moneytypecategory\":\"4\",\"moneytypebtn\":\"拆\",\"moneytypestarttime\":\"10:00\",\"moneytypeendtime\":\"12:00\"}]}");
        rule.backend().reply("appmoney", "newgetmoneytypebyid", "{\"errcode\":0,\"timestamp\":" + at.getTimeInMillis() / 1000 + ",\"invite_share_text\":{},"
                + "\"moneytype_detail\":{\"moneytypeid\":\"22\",\"moneytypestarttime\":\"10:00\",\"moneytypeendtime\":\"12:00\",\"prestarttime\":\"09:30\"}}");
        Activity packets = Robolectric.buildActivity(WelfareSignActivity.class).setup().get();
        rule.settle();
        tap(row(((PullToRefreshListView) packets.findViewById(R.id.lv_sign)).getRefreshableView(), 0).findViewById(R.id.btn_welfare));
        rule.settle();
        View window = popup().getContentView();
        assertEquals("未开始", text(window, R.id.btn_open));
        assertEquals("01:00:01", text(window, R.id.tv_time));

        idle(4500);
        assertEquals("00:59:57", text(window, R.id.tv_time));
        assertEquals(View.VISIBLE, window.findViewById(R.id.tv_time).getVisibility());
        assertEquals("未开始", text(window, R.id.btn_open));
        assertFalse(window.findViewById(R.id.btn_open).isEnabled());
    }

    /** Job 7: a daily red packet already taken today leads to its claim records, with the day's count. */
    @Test
    public void takenDailyPacketLeadsToItsClaimRecords() {
        rule.backend().reply("appmoney", "dailyget", "{\"errcode\":0,\"dailyget\":[{\"moneytypeid\":\"21\",\"moneytypename\":\"早起红包\","
                + "\"moneytypedes\":\"每天{5}元\",\"moneytypecategory\":\"4\",\"moneytypebtn\":\"拆\",\"moneytypedaycount\":\"3\"}]}");
        rule.backend().reply("appmoney", "newgetmoneytypebyid", "{\"errcode\":0,\"invite_share_text\":{},\"moneytype_detail\":{\"moneytypeid\":\"21\","
                + "\"moneytypedaycount\":3,\"moneytypedaylimit\":10}}");
        rule.backend().reply("appmoney", "getmoneybycategory", "{\"errcode\":1002,\"errmsg\":\"今天已经领过了\"}");
        rule.backend().reply("appmoney", "getmoneylogbyid", "{\"errcode\":0,\"userlist\":[{\"uid\":\"9\",\"name\":\"阿狸\",\"moneytips\":\"2元\",\"dateline\":100}]}");
        Activity packets = Robolectric.buildActivity(WelfareSignActivity.class).setup().get();
        rule.settle();

        ListView list = ((PullToRefreshListView) packets.findViewById(R.id.lv_sign)).getRefreshableView();
        View item = row(list, 0);
        assertEquals("早起红包", text(item, R.id.tv_welfare_name));
        tap(item.findViewById(R.id.btn_welfare));
        rule.settle();
        assertEquals("21", rule.backend().last("appmoney").params.get("moneytypeid"));
        tap(popup().getContentView().findViewById(R.id.btn_open));
        rule.settle();
        assertEquals("4", rule.backend().last("appmoney").params.get("category"));
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.ll_detail).getVisibility());

        tap(popup().getContentView().findViewById(R.id.tv_receiver_record));
        Intent records = shadowOf(packets).getNextStartedActivity();
        assertEquals(ReceiveRecordActivity.class.getName(), records.getComponent().getClassName());
        Activity recordScreen = Robolectric.buildActivity(ReceiveRecordActivity.class, records).setup().get();
        rule.settle();
        assertEquals("3/10", text(recordScreen, R.id.tv_receive_number));
        assertEquals("每天5元", text(recordScreen, R.id.tv_receive_desc));
        assertEquals("yes", rule.backend().last("appmoney").params.get("refresh"));
        ListView claims = ((PullToRefreshListView) recordScreen.findViewById(R.id.lv_receive)).getRefreshableView();
        assertEquals("阿狸", text(row(claims, 0), R.id.tv_receive_name));
    }

    /** Job 7: when the first page of claim records fails, pulling the list from its end still shows the records. */
    @Test
    public void claimRecordsPulledAfterAFailedFirstPageShow() {
        rule.backend().reply("appmoney", "getmoneylogbyid", "{\"errcode\":1,\"errmsg\":\"网络繁忙\"}");
        Intent records = new Intent(RuntimeEnvironment.getApplication(), ReceiveRecordActivity.class).putExtra("moneyTypeId", "21")
                .putExtra("moneyTypeName", "早起红包").putExtra("moneyTypedes", "每天{5}元").putExtra("moneyTypeNumDesc", "3/10");
        Activity recordScreen = Robolectric.buildActivity(ReceiveRecordActivity.class, records).setup().get();
        rule.settle();
        rule.backend().reply("appmoney", "getmoneylogbyid", "{\"errcode\":0,\"userlist\":[{\"uid\":\"9\",\"name\":\"阿狸\",\"moneytips\":\"2元\",\"dateline\":100}]}");
        PullToRefreshListView pull = (PullToRefreshListView) recordScreen.findViewById(R.id.lv_receive);
        Finger.pullUp(pull);
        rule.settle();
        assertEquals("no", rule.backend().last("appmoney").params.get("refresh"));
        assertEquals("阿狸", text(row(pull.getRefreshableView(), 0), R.id.tv_receive_name));
    }
}
