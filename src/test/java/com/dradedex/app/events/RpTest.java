package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.R;
import com.dradedex.app.RPOperateActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RpTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void raisingAnotherUsersRpSendsItAndShowsTheNewValue() {
        rule.backend().reply("apprp", "updaterp", "{\"errcode\":0}");
        RPOperateActivity rp = Robolectric.buildActivity(RPOperateActivity.class, new Intent()
                .putExtra("uid", 31).putExtra("uname", "小明").putExtra("rp_value", 10).putExtra("rp_limit", 2)).setup().get();
        rp.findViewById(R.id.btn_add).performClick();
        rule.settle();

        Backend.Request sent = rule.backend().last("apprp");
        assertEquals("31", sent.params.get("tid"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("11", ((TextView) rp.findViewById(R.id.txt_rp_value)).getText().toString());
    }

    @Test
    public void ownRpCannotBeChanged() {
        RPOperateActivity rp = Robolectric.buildActivity(RPOperateActivity.class, new Intent()
                .putExtra("uid", 5).putExtra("rp_value", 10)).setup().get();
        rp.findViewById(R.id.btn_minus).performClick();
        rule.settle();

        assertEquals(null, rule.backend().last("apprp"));
        assertEquals("10", ((TextView) rp.findViewById(R.id.txt_rp_value)).getText().toString());
    }
}
