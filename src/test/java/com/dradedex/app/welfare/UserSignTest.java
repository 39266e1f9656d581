package com.dradedex.app.welfare;

import static com.dradedex.app.Finger.tap;
import static com.dradedex.app.welfare.WelfareTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UserSignTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static long noonOfDay(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis() / 1000;
    }

    /** The calendar cell (its day number and award mark) that shows the given day of the month on the current page. */
    private static LinearLayout cell(View calendar, int day) {
        ViewGroup page = (ViewGroup) ((ViewGroup) calendar).getChildAt(((android.widget.ViewFlipper) calendar).getDisplayedChild());
        ViewGroup grid = (ViewGroup) page.getChildAt(1);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                LinearLayout content = (LinearLayout) ((ViewGroup) row.getChildAt(c)).getChildAt(0);
                if (String.valueOf(day).equals(((TextView) content.getChildAt(0)).getText().toString())) {
                    return content;
                }
            }
        }
        return null;
    }

    /** Job 8: the check-in calendar shows the streak and the month's signed and award days, signs today and reloads the marks. */
    @Test
    public void signingTodayUpdatesTheStreak() {
        WelfareTestSupport.frames();
        AppPrefs.getInstance().setUserId(5);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int awardDay = today == 15 ? 16 : 15;
        rule.backend().reply("appmoney", "getdailysign", "{\"errcode\":0,\"count\":2,\"status\":0,\"des\":\"连签3天领红包\",\"sign_list\":[" + noonOfDay(today)
                + "],\"award_list\":[" + noonOfDay(awardDay) + "]}");
        rule.backend().reply("appmoney", "dailysign", "{\"errcode\":0,\"errmsg\":\"签到成功\"}");
        Activity screen = Robolectric.buildActivity(UserSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSignActivity.class)).setup().get();
        rule.settle();
        assertEquals("2", text(screen, R.id.tv_day));
        assertEquals("连签3天领红包", text(screen, R.id.tv_des));
        assertTrue(screen.findViewById(R.id.btn_sign).isEnabled());

        View calendar = screen.findViewById(R.id.sc_sign);
        TextView signed = (TextView) cell(calendar, today).getChildAt(0);
        assertFalse(signed.isEnabled());
        assertNotEquals(0, ((GradientDrawable) signed.getBackground().getCurrent()).getColor().getDefaultColor() >>> 24);
        assertNotEquals(View.VISIBLE, cell(calendar, today).getChildAt(1).getVisibility());
        ImageView award = (ImageView) cell(calendar, awardDay).getChildAt(1);
        assertEquals(View.VISIBLE, award.getVisibility());
        assertNotNull(award.getDrawable());

        rule.backend().reply("appmoney", "getdailysign", "{\"errcode\":0,\"count\":3,\"status\":1,\"des\":\"已签到\"}");
        tap(screen.findViewById(R.id.btn_sign));
        rule.settle();

        assertEquals("5", rule.backend().requests().get(1).params.get("uid"));
        assertEquals("dailysign", rule.backend().requests().get(1).op);
        assertEquals("3", text(screen, R.id.tv_day));
        assertFalse(screen.findViewById(R.id.btn_sign).isEnabled());

        String month = text(screen, R.id.tv_current_date);
        tap(screen.findViewById(R.id.rl_month_left));
        assertNotEquals(month, text(screen, R.id.tv_current_date));
        String before = text(screen, R.id.tv_current_date);
        tap(screen.findViewById(R.id.rl_month_right));
        assertNotEquals(before, text(screen, R.id.tv_current_date));
    }

    /** A streak longer than the week of day cards shows its count with every card taken. */
    @Test
    public void streakLongerThanAWeekShowsAllCardsTaken() {
        WelfareTestSupport.frames();
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appmoney", "getdailysign", "{\"errcode\":0,\"count\":9,\"status\":1,\"des\":\"已签到\"}");
        Activity screen = Robolectric.buildActivity(UserSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSignActivity.class)).setup().get();
        rule.settle();
        assertEquals("9", text(screen, R.id.tv_day));
        assertFalse(screen.findViewById(R.id.tv_day_6).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_bouns_7).getVisibility());
    }
}
