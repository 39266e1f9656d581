package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.DisPlayHeadActivity;
import com.dradedex.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void fullScreenAvatarLoadsTheUsersPicture() throws Exception {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("app", "info", "{\"errcode\":0,\"uid\":7,\"avatarfile\":\"7.png\"}");
        DisPlayHeadActivity head = Robolectric.buildActivity(DisPlayHeadActivity.class,
                new Intent().putExtra("uid", "7")).setup().get();
        rule.settle();
        Backend.Request sent = rule.backend().last("app");
        assertEquals("info", sent.op);
        assertEquals("7", sent.params.get("uid"));
        assertEquals("3", sent.params.get("type"));

        RelativeLayout container = (RelativeLayout) head.findViewById(R.id.pic_container);
        for (int i = 0; i < 200 && container.getChildCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());
    }
}
