package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.R;
import com.dradedex.app.RebateFreeOrderActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeOrderTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static String free(String id, String name) {
        return "{\"errcode\":0,\"title\":\"免单专区\",\"free\":[{\"id\":\"" + id + "\",\"goodsid\":\"" + id + "\",\"goodsname\":\"" + name
                + "\",\"goodsamount\":\"9.9\",\"showmessage\":\"免单\",\"goodsimgurl\":\"http://app.imagehost.example/g.png\"}]}";
    }

    @Test
    public void freeGoodsAreListedAndPaged() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "free", free("31", "免单耳机"));
        // As RichTextUtils.bindActionClick starts it for the free-order ad whose action names the class.
        RebateFreeOrderActivity free = Robolectric.buildActivity(RebateFreeOrderActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        rule.settle();
        assertEquals(null, rule.backend().last("appgoods").params.get("id"));

        rule.backend().reply("appgoods", "free", free("32", "免单键盘"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rule.settle();
        assertEquals("31", rule.backend().last("appgoods").params.get("id"));
        RecyclerView list = (RecyclerView) free.findViewById(R.id.rv_goods_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("免单耳机", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("免单键盘", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_goods_name)).getText().toString());

        free.findViewById(R.id.btn_return).performClick();
        assertTrue(free.isFinishing());
    }
}
