package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShowBigTouXiangTuCeActivity;
import com.dradedex.app.TouXiangTuCeDeleteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void theMyTabAlbumShowsItsOwnPhotosFullScreenAndDeletesOne() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appalbum", "getphotos", "{\"errcode\":0,\"piclist\":[{\"picid\":\"21\",\"pic\":\"p1.png\"},{\"picid\":\"22\",\"pic\":\"p2.png\"}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        rule.settle();
        Finger.tap(home.findViewById(R.id.tab_rb_c));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        rule.settle();
        assertEquals("5", rule.backend().last("appalbum").params.get("uid"));
        View second = home.findViewById(R.id.touxiang_iv2);

        shadowOf(home).clearNextStartedActivities();
        Finger.tap(second);
        ActivityController<ShowBigTouXiangTuCeActivity> big = Robolectric.buildActivity(ShowBigTouXiangTuCeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        assertEquals("2/2", ((TextView) big.get().findViewById(R.id.txt_top)).getText().toString());
        big.pause().stop().destroy();

        Finger.press(second);
        TouXiangTuCeDeleteActivity delete = Robolectric.buildActivity(TouXiangTuCeDeleteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        rule.backend().reply("appalbum", "deletepic", "{\"errcode\":0}");
        Finger.tap(delete.findViewById(R.id.tv_delete));
        rule.settle();
        Backend.Request sent = rule.backend().last("appalbum");
        assertEquals("deletepic", sent.op);
        assertEquals("22", sent.params.get("pid"));
    }
}
