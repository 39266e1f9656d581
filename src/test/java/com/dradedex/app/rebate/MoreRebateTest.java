package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.Backend;
import java.time.Duration;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.BaseApp;
import com.dradedex.app.Finger;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.MoreRebateActivity;
import com.dradedex.app.RebateWebActivity;
import com.dradedex.app.model.HomeBannerList;
import com.dradedex.app.utils.AppDataDao;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreRebateTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static String reply(String goodsName) {
        return "{\"errcode\":0,\"category\":{\"categoryid\":\"5\",\"categoryname\":\"女装\",\"showtype\":3,"
                + "\"goodscategory\":[\"裙子\",\"上衣\"],\"goods\":[" + String.format(RebateTabTest.GOODS, "1", goodsName, "1") + "]}}";
    }

    @Test
    public void moreRebateIconOnTheRebateTabOpensMultiRebateGoodsInTypeTabsAndThePopupSwitchesType() {
        AppPrefs.getInstance().setUserId(7);
        HomeBannerList ads = new HomeBannerList();
        ads.parse("{\"errcode\":0,\"list\":[{\"bid\":\"4\",\"category\":13,\"type\":1,\"thumb\":\"http://app.imagehost.example/m.png\","
                + "\"action\":\"MoreRebateActivity?categoryid=5&categoryname=女装\"}]}");
        new AppDataDao(BaseApp.getAppContext()).saveSplashAds(ads);
        HomeActivity home = RebateTabTest.openHome(rule);
        // Only activities the manifest declares can be started, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home).clearNextStartedActivities();
        Finger.tap(home.fragments.get(0).getView().findViewById(R.id.iv_more_rebate));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreRebateActivity.class.getName(), intent.getComponent().getClassName());

        rule.backend().reply("appgoods", "getgoodsbycategoryid", reply("长裙"));
        MoreRebateActivity list = Robolectric.buildActivity(MoreRebateActivity.class, intent).setup().get();
        rule.settle();
        Backend.Request first = null;
        for (Backend.Request r : rule.backend().requests()) {
            if (first == null && "getgoodsbycategoryid".equals(r.op)) first = r;
        }
        assertEquals("5", first.params.get("categoryid"));
        assertEquals(null, first.params.get("goodscategory"));
        assertEquals("女装", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("上衣", tabs.getTabAt(2).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView page = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_goods_list);
        assertEquals("长裙", ((TextView) page.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("    ", ((TextView) page.getChildAt(0).findViewById(R.id.tv_goods_rebate)).getText().toString());
        Finger.tap(page.getChildAt(0));
        Intent goods = shadowOf(list).getNextStartedActivity();
        assertEquals(RebateWebActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5", goods.getStringExtra("tag"));

        rule.backend().reply("appgoods", "getgoodsbycategoryid", reply("衬衫"));
        Finger.tap(list.findViewById(R.id.rl_types_view));
        ViewGroup types = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sql_types);
        assertEquals(3, types.getChildCount());
        Finger.tap(types.getChildAt(2));
        rule.settle();
        assertEquals(2, ((ViewPager) list.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("上衣", rule.backend().last("appgoods").params.get("goodscategory"));
    }

    @Test
    public void goodsScrolledIntoRecycledRowsShowTheirOwnNamesWhenTheyShareAnImage() {
        AppPrefs.getInstance().setUserId(7);
        StringBuilder goods = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            goods.append(i == 1 ? "" : ",").append(String.format(RebateTabTest.GOODS, i, "商品" + i, i));
        }
        rule.backend().reply("appgoods", "getgoodsbycategoryid", "{\"errcode\":0,\"category\":{\"categoryid\":\"5\",\"categoryname\":\"女装\","
                + "\"showtype\":3,\"goodscategory\":[],\"goods\":[" + goods + "]}}");
        // As RichTextUtils starts it for the ad action "MoreRebateActivity?categoryid=5&categoryname=女装".
        MoreRebateActivity list = Robolectric.buildActivity(MoreRebateActivity.class,
                new Intent().putExtra("categoryid", "5").putExtra("categoryname", "女装")).setup().get();
        rule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView page = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_goods_list);
        page.scrollBy(0, 20000);
        rule.settle();
        Finger.idle();
        View last = page.getChildAt(page.getChildCount() - 1);
        assertEquals(11, page.getChildAdapterPosition(last));
        assertEquals("商品12", ((TextView) last.findViewById(R.id.tv_goods_name)).getText().toString());
    }

    @Test
    public void moreRebateRecreatedAfterRotationShowsItsGoodsAgain() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "getgoodsbycategoryid", reply("长裙"));
        ActivityController<MoreRebateActivity> screen = Robolectric.buildActivity(MoreRebateActivity.class,
                new Intent().putExtra("categoryid", "5").putExtra("categoryname", "女装")).setup();
        rule.settle();
        screen.recreate();
        rule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView page = (RecyclerView) screen.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_goods_list);
        assertEquals("长裙", ((TextView) page.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
    }
}
