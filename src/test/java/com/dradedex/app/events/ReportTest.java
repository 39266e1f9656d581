package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.InformAgainstActivity;
import com.dradedex.app.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void reportingAUserSendsTheChosenReason() {
        rule.backend().reply("app", "report", "{\"errcode\":0}");
        InformAgainstActivity report = Robolectric.buildActivity(InformAgainstActivity.class,
                new Intent().putExtra("uid", "31")).setup().get();
        ListView reasons = (ListView) report.findViewById(R.id.lv_container);
        Finger.tap(Finger.row(reasons, 2).findViewById(R.id.tv));
        rule.settle();

        Backend.Request sent = rule.backend().last("app");
        assertEquals("report", sent.op);
        assertEquals("31", sent.params.get("reportuid"));
        assertEquals("骚扰我", sent.params.get("reason"));
        assertTrue(report.isFinishing());
    }

    @Test
    public void aRefusedReportKeepsTheScreenOpen() {
        rule.backend().reply("app", "report", "{\"errcode\":1,\"errmsg\":\"稍后再试\"}");
        InformAgainstActivity report = Robolectric.buildActivity(InformAgainstActivity.class,
                new Intent().putExtra("uid", "31")).setup().get();
        ListView reasons = (ListView) report.findViewById(R.id.lv_container);
        Finger.tap(Finger.row(reasons, 2).findViewById(R.id.tv));
        rule.settle();

        assertEquals("举报失败", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }
}
