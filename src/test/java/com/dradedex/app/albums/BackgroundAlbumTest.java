package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.ShowBigTouXiangTuCeActivity;
import com.dradedex.app.TouXiangAlblumActivity;
import com.dradedex.app.TouXiangTuCeDeleteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAlbumTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void photosShowOpenFullScreenAndOneIsDeleted() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appalbum", "getphotos", "{\"errcode\":0,\"piclist\":[{\"picid\":\"11\",\"pic\":\"p1.png\"},{\"picid\":\"12\",\"pic\":\"p2.png\"}]}");
        TouXiangAlblumActivity album = Robolectric.buildActivity(TouXiangAlblumActivity.class).setup().get();
        rule.settle();
        assertEquals("5", rule.backend().last("appalbum").params.get("uid"));
        assertEquals(View.VISIBLE, album.findViewById(R.id.touxiang_iv3).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.touxiang_iv4).getVisibility());

        Finger.tap(album.findViewById(R.id.touxiang_iv2));
        ActivityController<ShowBigTouXiangTuCeActivity> big = Robolectric.buildActivity(ShowBigTouXiangTuCeActivity.class,
                shadowOf(album).getNextStartedActivity()).setup();
        assertEquals("2/2", ((TextView) big.get().findViewById(R.id.txt_top)).getText().toString());
        big.pause().stop().destroy();

        Finger.press(album.findViewById(R.id.touxiang_iv2));
        ShadowActivity.IntentForResult ask = shadowOf(album).getNextStartedActivityForResult();
        TouXiangTuCeDeleteActivity delete = Robolectric.buildActivity(TouXiangTuCeDeleteActivity.class, ask.intent).setup().get();
        rule.backend().reply("appalbum", "deletepic", "{\"errcode\":0}");
        Finger.tap(delete.findViewById(R.id.tv_delete));
        rule.settle();
        Backend.Request sent = rule.backend().last("appalbum");
        assertEquals("deletepic", sent.op);
        assertEquals("12", sent.params.get("pid"));
        assertEquals(2, shadowOf(delete).getResultCode());

        rule.backend().reply("appalbum", "getphotos", "{\"errcode\":0,\"piclist\":[{\"picid\":\"11\",\"pic\":\"p1.png\"}]}");
        shadowOf(album).receiveResult(ask.intent, 2, new Intent());
        rule.settle();
        assertEquals(View.GONE, album.findViewById(R.id.touxiang_iv3).getVisibility());
    }
}
