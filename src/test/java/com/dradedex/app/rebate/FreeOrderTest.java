package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.RebateFreeOrderActivity;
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
}
