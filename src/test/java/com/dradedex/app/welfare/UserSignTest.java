package com.dradedex.app.welfare;

import static com.dradedex.app.welfare.WelfareTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.R;
import com.dradedex.app.UserSignActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSignTest {
    @Rule
    public BackendRule rule = new BackendRule();

    /** Job 8: the check-in calendar shows the streak, signs today and reloads the marks. */
    @Test
    public void signingTodayUpdatesTheStreak() {
        WelfareTestSupport.frames();
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appmoney", "getdailysign", "{\"errcode\":0,\"count\":2,\"status\":0,\"des\":\"连签3天领红包\",\"sign_list\":[86400]}");
        rule.backend().reply("appmoney", "dailysign", "{\"errcode\":0,\"errmsg\":\"签到成功\"}");
        Activity screen = Robolectric.buildActivity(UserSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSignActivity.class)).setup().get();
        rule.settle();
        assertEquals("2", text(screen, R.id.tv_day));
        assertEquals("连签3天领红包", text(screen, R.id.tv_des));
        assertTrue(screen.findViewById(R.id.btn_sign).isEnabled());

        rule.backend().reply("appmoney", "getdailysign", "{\"errcode\":0,\"count\":3,\"status\":1,\"des\":\"已签到\"}");
        screen.findViewById(R.id.btn_sign).performClick();
        rule.settle();

        assertEquals("5", rule.backend().requests().get(1).params.get("uid"));
        assertEquals("dailysign", rule.backend().requests().get(1).op);
        assertEquals("3", text(screen, R.id.tv_day));
        assertFalse(screen.findViewById(R.id.btn_sign).isEnabled());
    }
}
