package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dradedex.app.ActionAlbumActivity;
import com.dradedex.app.ActionAlbumDeleteActivity;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EventAlbumTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void eventPhotosAskForTheRewardDropAPhotoAndAddOne() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appalbum", "getphotos", "{\"errcode\":0,\"reward\":0,\"piclist\":[{\"picid\":\"11\",\"pic\":\"p1.png\"},{\"picid\":\"12\",\"pic\":\"p2.png\"}]}");
        ActionAlbumActivity album = Robolectric.buildActivity(ActionAlbumActivity.class,
                new Intent().putExtra("userId", "5").putExtra("activity_id", "12")).setup().get();
        rule.settle();
        assertEquals("12", rule.backend().last("appalbum").params.get("eventid"));
        GridView grid = (GridView) album.findViewById(R.id.gridview_imgs);
        assertEquals(3, grid.getAdapter().getCount());
        TextView status = (TextView) album.findViewById(R.id.txt_status);
        assertEquals(album.getString(R.string.str_require_status) + " " + album.getString(R.string.str_require_status_1), status.getText().toString());

        rule.backend().reply("appevent", "reward", "{\"errcode\":0}");
        Finger.tap(album.findViewById(R.id.btn_request));
        rule.settle();
        assertEquals("12", rule.backend().last("appevent").params.get("id"));
        assertEquals(album.getString(R.string.str_require_status) + " " + album.getString(R.string.str_require_status_2), status.getText().toString());
        assertFalse(album.findViewById(R.id.btn_request).isEnabled());

        Finger.pressRow(grid, 1);
        ShadowActivity.IntentForResult ask = shadowOf(album).getNextStartedActivityForResult();
        ActionAlbumDeleteActivity delete = Robolectric.buildActivity(ActionAlbumDeleteActivity.class, ask.intent).setup().get();
        rule.backend().reply("appalbum", "deletepic", "{\"errcode\":0}");
        Finger.tap(delete.findViewById(R.id.tv_delete));
        rule.settle();
        Backend.Request sent = rule.backend().last("appalbum");
        assertEquals("deletepic", sent.op);
        assertEquals("12", sent.params.get("pid"));
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        shadowOf(album).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        assertEquals(2, ((GridView) album.findViewById(R.id.gridview_imgs)).getAdapter().getCount());

        Finger.tapRow(grid, 1);
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals("com.dradedex.app.SelectMultiPicActivity", pick.intent.getComponent().getClassName());
        assertEquals(12, pick.intent.getIntExtra("from_action_eventid", 0));
        assertEquals(8, pick.intent.getIntExtra("last_require_num", 0));
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("native_list", new ArrayList<>(Collections.singletonList("/sdcard/DCIM/p3.png"))));
        assertEquals(3, grid.getAdapter().getCount());
    }
}
