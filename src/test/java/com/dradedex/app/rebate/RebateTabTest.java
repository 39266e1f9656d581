package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.BaseApp;
import com.dradedex.app.Finger;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShaiShaiTopicActivity;
import com.dradedex.app.model.HomeBannerList;
import com.dradedex.app.utils.AppDataDao;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RebateTabTest {
    @Rule
    public BackendRule rule = new BackendRule();

    static final String GOODS = "{\"goodsid\":\"%s\",\"goodsname\":\"%s\",\"goodsamount\":\"99\",\"returnamount\":\"5\",\"returnrate\":\"5\","
            + "\"goodsimgurl\":\"http://app.imagehost.example/g.png\",\"goodsurl\":\"http://item.example/%s\"}";

    private static String goods(String id, String name) {
        return String.format(GOODS, id, name, id);
    }

    /** Opens the home screen on the Rebate tab and lets it run until the banner has scrolled once (5 s). */
    static HomeActivity openHome(BackendRule rule) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        rule.settle();
        Finger.tap(home.findViewById(R.id.tab_rb_a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        rule.settle();
        return home;
    }

    private static String notice(View tab) {
        ViewGroup flipper = (ViewGroup) tab.findViewById(R.id.flipper_scrollTitle);
        return ((TextView) flipper.getChildAt(0).findViewById(R.id.tv_notice_name)).getText() + " "
                + ((TextView) flipper.getChildAt(0).findViewById(R.id.tv_notice_desc)).getText();
    }

    private static String category(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tv_rebate_name)).getText().toString();
    }

    @Test
    public void tabShowsBannersNoticesCategoriesAndPagesTheLikesThenKeepsThemCached() {
        AppPrefs.getInstance().setUserId(7);
        HomeBannerList ads = new HomeBannerList();
        ads.parse("{\"errcode\":0,\"list\":[{\"bid\":\"1\",\"category\":7,\"type\":2,\"thumb\":\"http://app.imagehost.example/b1.png\",\"action\":\"http://a.example/1\"},"
                + "{\"bid\":\"2\",\"category\":7,\"type\":2,\"thumb\":\"http://app.imagehost.example/b2.png\",\"action\":\"http://a.example/2\"},"
                + "{\"bid\":\"3\",\"category\":12,\"type\":1,\"thumb\":\"http://app.imagehost.example/f.png\",\"action\":\"RebateFreeOrderActivity\"}]}");
        new AppDataDao(BaseApp.getAppContext()).saveSplashAds(ads);
        rule.backend().reply("appgoods", "message", "{\"errcode\":0,\"message\":[{\"name\":\"小红\",\"returnamount\":\"12.5\",\"userphoto\":\"http://app.imagehost.example/u.png\"}]}");
        rule.backend().reply("appgoods", "getnav", "{\"errcode\":0,\"nav\":[{\"categoryname\":\"女装\",\"categorytype\":1,\"categoryid\":\"5\",\"categoryimg\":\"c1\"},"
                + "{\"categoryname\":\"京东\",\"categorytype\":2,\"shopurl\":\"http://shop.example/jd\",\"categoryimg\":\"c2\"},"
                + "{\"categoryname\":\"榜单\",\"categorytype\":4,\"shopurl\":\"ShaiShaiTopicActivity?id=12&from=nav\",\"categoryimg\":\"c3\"},"
                + "{\"categoryname\":\"空\",\"categorytype\":4,\"shopurl\":\"ShaiShaiTopicActivity\",\"categoryimg\":\"c4\"}]}");
        rule.backend().reply("appgoods", "fine", "{\"errcode\":0,\"free_tag\":\"1\",\"title\":\"猜你喜欢\",\"fine\":[" + goods("1", "耳机") + "]}");
        rule.backend().reply("appgoods", "cainixihuan", "{\"errcode\":0,\"goods\":[" + goods("2", "键盘") + "]}");

        HomeActivity home = openHome(rule);
        View tab = home.fragments.get(0).getView();
        assertEquals("小红 赚12.5元", notice(tab));
        GridView grid = (GridView) tab.findViewById(R.id.gv_rebate);
        assertEquals("女装", category(grid, 0));
        ViewPager banners = (ViewPager) tab.findViewById(R.id.vp_rebate_banner);
        assertEquals(4, banners.getAdapter().getCount());
        assertEquals(2, banners.getCurrentItem());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_free_order).getVisibility());
        assertEquals("猜你喜欢", ((TextView) tab.findViewById(R.id.tv_list_desc)).getText().toString());
        shadowOf(home).clearNextStartedActivities();
        Finger.tap(grid.getChildAt(0));
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals("com.dradedex.app.RebateGoodsListActivity", list.getComponent().getClassName());
        assertEquals("5", list.getStringExtra("categoryid"));
        ShaiShaiTopicActivity.topicId = 0;
        Finger.tap(grid.getChildAt(2));
        assertEquals("com.dradedex.app.ShaiShaiTopicActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(12, ShaiShaiTopicActivity.topicId);
        Finger.tap(grid.getChildAt(3));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        Finger.tap(tab.findViewById(R.id.iv_free_order));
        assertEquals("com.dradedex.app.RebateFreeOrderActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        RecyclerView likes = (RecyclerView) tab.findViewById(R.id.rv_list);
        assertEquals(2, likes.getAdapter().getItemCount());
        likes.scrollBy(0, 2000);
        rule.settle();
        assertEquals("1", rule.backend().last("appgoods").params.get("page"));
        assertEquals(3, likes.getAdapter().getItemCount());

        rule.backend().reply("appgoods", "message", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        rule.backend().reply("appgoods", "getnav", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        View again = openHome(rule).fragments.get(0).getView();
        assertEquals("小红 赚12.5元", notice(again));
        assertEquals("京东", category((GridView) again.findViewById(R.id.gv_rebate), 1));
    }

    @Test
    public void theLikesLoadStillRunsWhenTheScreenIsLeftAndReopenedWithinASecond() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "fine", "{\"errcode\":0,\"title\":\"猜你喜欢\",\"fine\":[" + goods("1", "耳机") + "]}");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        rule.settle();
        assertEquals("fine", rule.backend().last("appgoods").op);
        assertEquals("猜你喜欢", ((TextView) home.get().fragments.get(0).getView().findViewById(R.id.tv_list_desc)).getText().toString());
    }

    @Test
    public void likesScrolledIntoRecycledRowsShowTheirOwnNamesWhenTheyShareAnImage() {
        AppPrefs.getInstance().setUserId(7);
        StringBuilder likes = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            likes.append(i == 1 ? "" : ",").append(goods(String.valueOf(i), "商品" + i));
        }
        rule.backend().reply("appgoods", "fine", "{\"errcode\":0,\"title\":\"猜你喜欢\",\"fine\":[" + likes + "]}");
        rule.backend().reply("appgoods", "cainixihuan", "{\"errcode\":0,\"goods\":[]}");
        RecyclerView list = (RecyclerView) openHome(rule).fragments.get(0).getView().findViewById(R.id.rv_list);
        list.scrollBy(0, 20000);
        rule.settle();
        Finger.idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(12, list.getChildAdapterPosition(last));
        assertEquals("商品12", ((TextView) last.findViewById(R.id.tv_rebate_name)).getText().toString());
    }
}
