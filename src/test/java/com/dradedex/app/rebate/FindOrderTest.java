package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.RebateFindOrderActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindOrderTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void orderIsTracedByIdAndAmount() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appgoods", "traceorder", "{\"errcode\":0}");
        RebateFindOrderActivity find = Robolectric.buildActivity(RebateFindOrderActivity.class, new Intent()).setup().get();
        ((EditText) find.findViewById(R.id.et_order_id)).setText(" 20261215 ");
        ((EditText) find.findViewById(R.id.et_order_price)).setText("12.345");
        Finger.tap(find.findViewById(R.id.btn_submit));
        rule.settle();

        Backend.Request sent = rule.backend().last("appgoods");
        assertEquals("traceorder", sent.op);
        assertEquals("7", sent.params.get("uid"));
        assertEquals("20261215", sent.params.get("orderid"));
        assertEquals("12.34", sent.params.get("payamount"));
        assertEquals("追单提交成功！", RebateTestSupport.toast());
        assertTrue(find.isFinishing());
    }
}
