package com.dradedex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.R;
import com.dradedex.app.RedirectActivity;
import com.dradedex.app.ThirdpartyActivity;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.WelcomeActivity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void theWelcomePagesAreMarkedSeenAndLeadToTheSignInChooser() {
        AppPrefs.getInstance().clearPreferences();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE).getBoolean("isWelcomeTWENTYEIGHT", false));
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View start = pager.getChildAt(1).findViewById(R.id.button1);
        start.performClick();
        assertEquals(ThirdpartyActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aRedirectOpensHomeOnItsRedirectTab() {
        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class).setup().get();
        Intent home = shadowOf(redirect).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("redirect", false));
        assertTrue(redirect.isFinishing());
    }
}
