package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.RebateFreeOrderActivity;
import backend.Backend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeOrderTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static String free(int from, int count) {
        StringBuilder items = new StringBuilder();
        for (int id = from; id < from + count; id++) {
            items.append(id == from ? "" : ",").append("{\"id\":\"" + id + "\",\"goodsid\":\"" + id + "\",\"goodsname\":\"免单" + id
                    + "\",\"goodsamount\":\"9.9\",\"showmessage\":\"免单\",\"goodsimgurl\":\"http://app.imagehost.example/g.png\"}");
        }
        return "{\"errcode\":0,\"title\":\"免单专区\",\"free\":[" + items + "]}";
    }

    @Test
    public void freeGoodsAreListedAndPaged() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "free", free(31, 6));
        // As RichTextUtils.bindActionClick starts it for the free-order ad whose action names the class.
        RebateFreeOrderActivity free = Robolectric.buildActivity(RebateFreeOrderActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        rule.settle();
        assertEquals(null, rule.backend().last("appgoods").params.get("id"));

        RecyclerView list = (RecyclerView) free.findViewById(R.id.rv_goods_list);
        assertEquals("免单31", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());

        rule.backend().reply("appgoods", "free", free(37, 1));
        list.scrollBy(0, 5000);
        rule.settle();
        assertEquals("36", rule.backend().last("appgoods").params.get("id"));
        assertEquals(7, list.getAdapter().getItemCount());

        Finger.tap(free.findViewById(R.id.btn_return));
        assertTrue(free.isFinishing());
    }

    private RebateFreeOrderActivity open() {
        AppPrefs.getInstance().setUserId(7);
        // As RichTextUtils.bindActionClick starts it for the free-order ad whose action names the class.
        RebateFreeOrderActivity free = Robolectric.buildActivity(RebateFreeOrderActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        rule.settle();
        return free;
    }

    @Test
    public void aPageIsAskedForOnceWhileItLoads() {
        rule.backend().reply("appgoods", "free", free(31, 6));
        RebateFreeOrderActivity free = open();
        RecyclerView list = (RecyclerView) free.findViewById(R.id.rv_goods_list);

        rule.backend().reply("appgoods", "free", free(37, 1));
        list.scrollBy(0, 5000);
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        rule.settle();
        int pages = 0;
        for (Backend.Request r : rule.backend().requests()) {
            pages += "36".equals(r.params.get("id")) ? 1 : 0;
        }
        assertEquals(1, pages);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void aPullAfterAFailedFirstLoadShowsTheList() {
        rule.backend().reply("appgoods", "free", "{\"errcode\":1,\"errmsg\":\"稍后再试\"}");
        RebateFreeOrderActivity free = open();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) free.findViewById(R.id.srl_layout);

        rule.backend().reply("appgoods", "free", free(31, 6));
        // What the layout does once a pull passes its trigger distance.
        pull.setRefreshing(true);
        free.onRefresh();
        rule.settle();

        assertEquals(null, rule.backend().last("appgoods").params.get("id"));
        assertEquals(2, rule.backend().requests().size());
        RecyclerView list = (RecyclerView) free.findViewById(R.id.rv_goods_list);
        Finger.idle();
        assertEquals("免单31", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void aPullShowsTheNewGoodsInRowsWhoseImageStaysTheSame() {
        rule.backend().reply("appgoods", "free", free(31, 6));
        RebateFreeOrderActivity free = open();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) free.findViewById(R.id.srl_layout);

        rule.backend().reply("appgoods", "free", free(41, 6));
        pull.setRefreshing(true);
        free.onRefresh();
        rule.settle();
        Finger.idle();
        RecyclerView list = (RecyclerView) free.findViewById(R.id.rv_goods_list);
        assertEquals("免单41", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
    }
}
