package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.RebateFindOrderActivity;
import com.dradedex.app.RebateOrderListActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderListTest {
    @Rule
    public BackendRule rule = new BackendRule();

    static final String TYPES = "\"type\":[{\"key\":\"0\",\"value\":\"全部\"},{\"key\":\"2\",\"value\":\"已返利\"},"
            + "{\"key\":\"3\",\"value\":\"已失效\"},{\"key\":\"1\",\"value\":\"追踪中\"}]";

    private static String orders(String name, long dateline) {
        return "{\"errcode\":0,\"idkey\":\"qq1\",\"category\":{\"adlist\":{}," + TYPES + ",\"orders\":[{\"id\":\"9\",\"orderid\":\"A1\","
                + "\"goodsname\":\"" + name + "\",\"payamount\":\"50\",\"returnamount\":\"2.5\",\"dateline\":" + dateline + ",\"status\":\"待发奖\",\"available\":1,"
                + "\"pic\":\"http://app.imagehost.example/p.png\"}]}}";
    }

    private void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        rule.settle();
    }

    @Test
    public void ordersComeInTabsWithRebateSummaryAPendingRewardExplainsItselfAndATracedOrderShowsTheTrackingTab() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "orderlist", orders("耳机", 1765790000));
        rule.backend().reply("appgoods", "saveMoney", "{\"errcode\":0,\"num\":\"12\",\"month\":{\"amount\":\"3.5\",\"goods\":{\"goodsname\":\"耳机\"}},"
                + "\"total\":{\"amount\":\"20\",\"goods\":{\"goodsname\":\"键盘\"}}}");
        // As MyFragment and RebateFragment start it.
        ActivityController<RebateOrderListActivity> controller = Robolectric.buildActivity(RebateOrderListActivity.class, new Intent()).setup();
        RebateOrderListActivity orders = controller.get();
        rule.settle();
        wait(100);

        assertEquals("3.5元", ((TextView) orders.findViewById(R.id.tv_month_rebate)).getText().toString());
        assertEquals("20元", ((TextView) orders.findViewById(R.id.tv_total_rebate)).getText().toString());
        assertEquals("12", ((TextView) orders.findViewById(R.id.tv_rank_num)).getText().toString());
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        RecyclerView list = (RecyclerView) orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_list);
        assertEquals("耳机", ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_name)).getText().toString());

        rule.backend().reply("appgoods", "orderlist", orders("键盘", 1765700000));
        list.scrollBy(0, 1);
        wait(100);
        assertEquals("no", rule.backend().last("appgoods").params.get("refresh"));
        assertEquals("1765790000", rule.backend().last("appgoods").params.get("dateline"));

        Finger.tap(list.getChildAt(0).findViewById(R.id.tv_order_button));
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView confirm = (TextView) tip.getContentView().findViewById(R.id.tv_confirm);
        assertTrue(confirm.getText().toString(), confirm.getText().toString().contains("确认收货后发放返利"));
        Finger.tap(confirm);
        assertFalse(tip.isShowing());

        Finger.tap(orders.findViewById(R.id.iv_more));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Finger.tap(menu.findViewById(R.id.ll_findorder));
        ShadowActivity.IntentForResult find = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(RebateFindOrderActivity.class.getName(), find.intent.getComponent().getClassName());

        rule.backend().reply("appgoods", "orderlist", orders("鼠标", 1765600000));
        shadowOf(orders).receiveResult(find.intent, Activity.RESULT_CANCELED, find.intent);
        wait(100);
        assertEquals(3, ((ViewPager) orders.findViewById(R.id.vp_order)).getCurrentItem());
        boolean tracked = false;
        for (Backend.Request r : rule.backend().requests()) {
            tracked |= "orderlist".equals(r.op) && "1".equals(r.params.get("type"));
        }
        assertTrue(tracked);
    }

    @Test
    public void afterAFailedOrderLoadTheMoreMenuStillWorks() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "orderlist", "{\"errcode\":1,\"errmsg\":\"稍后再试\"}");
        rule.backend().reply("appgoods", "saveMoney", "{\"errcode\":0,\"num\":\"12\",\"month\":{\"amount\":\"3.5\",\"goods\":{\"goodsname\":\"耳机\"}},"
                + "\"total\":{\"amount\":\"20\",\"goods\":{\"goodsname\":\"键盘\"}}}");
        // As MyFragment and RebateFragment start it.
        RebateOrderListActivity orders = Robolectric.buildActivity(RebateOrderListActivity.class, new Intent()).setup().get();
        rule.settle();
        wait(100);

        Finger.tap(orders.findViewById(R.id.iv_more));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Finger.tap(menu.findViewById(R.id.ll_contact));
        assertEquals("添加失败，key参数错误！", RebateTestSupport.toast());

        Finger.tap(menu.findViewById(R.id.ll_findorder));
        ShadowActivity.IntentForResult find = shadowOf(orders).getNextStartedActivityForResult();
        shadowOf(orders).receiveResult(find.intent, Activity.RESULT_CANCELED, find.intent);
        wait(100);
        assertEquals(0, ((TabLayout) orders.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void orderRowsHaveADividerLineBetweenThem() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "orderlist", orders("耳机", 1765790000));
        RebateOrderListActivity orders = Robolectric.buildActivity(RebateOrderListActivity.class, new Intent()).setup().get();
        rule.settle();
        wait(100);
        RecyclerView list = (RecyclerView) orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_list);
        Bitmap frame = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(frame));
        assertTrue(Color.alpha(frame.getPixel(list.getWidth() / 2, list.getChildAt(0).getBottom())) > 0);
    }

    @Test
    public void ordersRecreatedAfterRotationShowTheirRowsAgain() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "orderlist", orders("耳机", 1765790000));
        ActivityController<RebateOrderListActivity> screen = Robolectric.buildActivity(RebateOrderListActivity.class, new Intent()).setup();
        rule.settle();
        screen.recreate();
        rule.settle();
        wait(100);
        RecyclerView list = (RecyclerView) screen.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_list);
        assertEquals("耳机", ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_name)).getText().toString());
    }
}
