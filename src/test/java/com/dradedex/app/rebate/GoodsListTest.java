package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.Backend;
import java.time.Duration;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.RebateGoodsListActivity;
import com.dradedex.app.RebateWebActivity;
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
public class GoodsListTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static String reply(String goodsName) {
        return "{\"errcode\":0,\"category\":{\"categoryid\":\"5\",\"categoryname\":\"女装\",\"showtype\":3,"
                + "\"goodscategory\":[\"裙子\",\"上衣\"],\"goods\":[" + String.format(RebateTabTest.GOODS, "1", goodsName, "1") + "]}}";
    }

    @Test
    public void categoryGoodsComeInTypeTabsAndThePopupSwitchesType() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "getgoodsbycategoryid", reply("长裙"));
        // As RebateFragment.openGoodsList starts it for a type-1 category.
        Intent intent = new Intent().putExtra("categoryname", "女装").putExtra("categoryid", "5").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RebateGoodsListActivity list = Robolectric.buildActivity(RebateGoodsListActivity.class, intent).setup().get();
        rule.settle();

        Backend.Request first = rule.backend().requests().get(0);
        assertEquals("5", first.params.get("categoryid"));
        assertEquals(null, first.params.get("goodscategory"));
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("上衣", tabs.getTabAt(2).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView page = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_goods_list);
        assertEquals("长裙", ((TextView) page.getChildAt(0).findViewById(R.id.tv_search_name)).getText().toString());
        assertEquals("返￥", ((TextView) page.getChildAt(0).findViewById(R.id.tv_search_rebate)).getText().toString());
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
    public void aCategoryWithoutTypesStillShowsItsGoods() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "getgoodsbycategoryid", "{\"errcode\":0,\"category\":{\"categoryid\":\"5\",\"categoryname\":\"女装\","
                + "\"showtype\":3,\"goodscategory\":[],\"goods\":[" + String.format(RebateTabTest.GOODS, "1", "长裙", "1") + "]}}");
        // As RebateFragment.openGoodsList starts it for a type-1 category.
        Intent intent = new Intent().putExtra("categoryname", "女装").putExtra("categoryid", "5").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RebateGoodsListActivity list = Robolectric.buildActivity(RebateGoodsListActivity.class, intent).setup().get();
        rule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView page = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_goods_list);
        assertEquals("长裙", ((TextView) page.getChildAt(0).findViewById(R.id.tv_search_name)).getText().toString());
    }

    @Test
    public void goodsRecreatedAfterRotationShowTheirRowsAgain() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "getgoodsbycategoryid", reply("长裙"));
        Intent intent = new Intent().putExtra("categoryname", "女装").putExtra("categoryid", "5").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<RebateGoodsListActivity> screen = Robolectric.buildActivity(RebateGoodsListActivity.class, intent).setup();
        rule.settle();
        screen.recreate();
        rule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView page = (RecyclerView) screen.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_goods_list);
        assertEquals("长裙", ((TextView) page.getChildAt(0).findViewById(R.id.tv_search_name)).getText().toString());
    }
}
