package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.RebateSearchActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
    @Rule
    public BackendRule rule = new BackendRule();

    static final String ORDER = "\"order\":[{\"key\":\"0\",\"value\":\"综合\"},{\"key\":\"sales\",\"value\":\"销量\"},"
            + "{\"key\":\"price_asc\",\"value\":\"价格升\"},{\"key\":\"price_desc\",\"value\":\"价格降\"}]";

    private static String goods(String id, String name) {
        return String.format(RebateTabTest.GOODS, id, name, id);
    }

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(7);
    }

    /** The home screen behind keeps loading its own goods, so the search's requests are picked out. */
    private Backend.Request lastSearch() {
        Backend.Request last = null;
        for (Backend.Request r : rule.backend().requests()) {
            if ("search".equals(r.op)) last = r;
        }
        return last;
    }

    @Test
    public void searchTabQueryIsSortedFilteredAndPagedAndANewSearchPagesAgain() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        rule.settle();
        Finger.tap(home.findViewById(R.id.tab_rb_e));
        rule.settle();
        View tab = home.fragments.get(2).getView();
        ((EditText) tab.findViewById(R.id.et_search)).setText(" 耳机 ");
        shadowOf(home).clearNextStartedActivities();
        Finger.tap(tab.findViewById(R.id.tv_search));
        Intent sent = shadowOf(home).getNextStartedActivity();

        StringBuilder page = new StringBuilder(goods("0", "蓝牙耳机"));
        for (int i = 1; i < 10; i++) {
            page.append(',').append(goods("" + i, "耳机" + i));
        }
        String firstPage = "{\"errcode\":0," + ORDER + ",\"goods\":[" + page + "]}";
        rule.backend().reply("appgoods", "search", firstPage);
        RebateSearchActivity search = Robolectric.buildActivity(RebateSearchActivity.class, sent).setup().get();
        rule.settle();
        Backend.Request first = lastSearch();
        assertEquals("search", first.op);
        assertEquals("耳机", first.params.get("query"));
        assertEquals("1", first.params.get("page"));
        assertEquals("0", first.params.get("order"));
        assertEquals("销量", ((RadioButton) search.findViewById(R.id.rb_search_two)).getText().toString());

        RecyclerView list = (RecyclerView) search.findViewById(R.id.lv_search_list);
        assertEquals("蓝牙耳机", ((TextView) list.getChildAt(0).findViewById(R.id.tv_rebate_goods_name)).getText().toString());
        rule.backend().reply("appgoods", "search", "{\"errcode\":0,\"goods\":[" + goods("10", "头戴耳机") + "]}");
        list.scrollBy(0, 5000);
        rule.settle();
        assertEquals("2", lastSearch().params.get("page"));
        assertEquals(11, list.getAdapter().getItemCount());
        rule.backend().reply("appgoods", "search", "{\"errcode\":0,\"goods\":[]}");
        list.scrollBy(0, 5000);
        rule.settle();
        assertEquals("3", lastSearch().params.get("page"));
        assertEquals("没有更多数据了！", RebateTestSupport.toast());

        // A new search, here by another sort, pages again from its own end.
        rule.backend().reply("appgoods", "search", firstPage);
        Finger.tap(search.findViewById(R.id.rb_search_two));
        rule.settle();
        assertEquals("sales", lastSearch().params.get("order"));
        assertEquals("1", lastSearch().params.get("page"));
        list.scrollBy(0, 5000);
        rule.settle();
        assertEquals("2", lastSearch().params.get("page"));

        Finger.tap(search.findViewById(R.id.cb_search_filter));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) filter.findViewById(R.id.et_price_min)).setText("10");
        ((EditText) filter.findViewById(R.id.et_price_max)).setText("99.999");
        Finger.tap(filter.findViewById(R.id.cb_taobao));
        Finger.tap(filter.findViewById(R.id.tv_confirm));
        rule.settle();
        Backend.Request filtered = lastSearch();
        assertEquals("10.0", filtered.params.get("priceMin"));
        assertEquals("99.99", filtered.params.get("priceMax"));
        assertEquals("taobao", filtered.params.get("plat"));
        assertEquals("sales", filtered.params.get("order"));
    }

    @Test
    public void emptyQueryFromTheRebateTabOffersKeywordChips() {
        rule.backend().reply("appgoods", "getkeywords", "{\"errcode\":0,\"keywords\":[\"连衣裙\",\"耳机\"]}");
        rule.backend().reply("appgoods", "search", "{\"errcode\":0,\"goods\":[]}");
        HomeActivity home = RebateTabTest.openHome(rule);
        shadowOf(home).clearNextStartedActivities();
        Finger.tap(home.fragments.get(0).getView().findViewById(R.id.rl_rebate_search));
        RebateSearchActivity search = Robolectric.buildActivity(RebateSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rule.settle();
        assertEquals("getkeywords", rule.backend().last("appgoods").op);
        assertNull(rule.backend().last("appgoods").params.get("query"));
        ViewGroup chips = (ViewGroup) search.findViewById(R.id.sql_recommend);
        assertEquals(2, chips.getChildCount());

        Finger.tap(chips.getChildAt(1));
        rule.settle();
        assertEquals("耳机", rule.backend().last("appgoods").params.get("query"));
        assertEquals("抱歉，没有找到与\"耳机\"相关的商品！", ((TextView) search.findViewById(R.id.tv_notify)).getText().toString());
    }

    @Test
    public void aPageIsAskedForOnceWhileItLoads() {
        StringBuilder page = new StringBuilder(goods("0", "蓝牙耳机"));
        for (int i = 1; i < 10; i++) {
            page.append(',').append(goods("" + i, "耳机" + i));
        }
        rule.backend().reply("appgoods", "search", "{\"errcode\":0," + ORDER + ",\"goods\":[" + page + "]}");
        // As SearchFragment starts it for a typed query.
        Intent intent = new Intent().putExtra("isActivity", "true").putExtra("isNotLoadData", "true").putExtra("query", "耳机")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RebateSearchActivity search = Robolectric.buildActivity(RebateSearchActivity.class, intent).setup().get();
        rule.settle();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.lv_search_list);

        rule.backend().reply("appgoods", "search", "{\"errcode\":0,\"goods\":[" + goods("10", "头戴耳机") + "]}");
        list.scrollBy(0, 5000);
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        rule.settle();
        int pages = 0;
        for (Backend.Request r : rule.backend().requests()) {
            pages += "search".equals(r.op) && "2".equals(r.params.get("page")) ? 1 : 0;
        }
        assertEquals(1, pages);
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
