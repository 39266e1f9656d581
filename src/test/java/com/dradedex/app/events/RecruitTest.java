package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.CallTOpeopleActivity;
import com.dradedex.app.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecruitTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void recruitmentPageOpensItsWebPage() {
        CallTOpeopleActivity page = Robolectric.buildActivity(CallTOpeopleActivity.class).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView1);
        assertEquals("http://cli.im/go90H", shadowOf(web).getLastLoadedUrl());
    }
}
