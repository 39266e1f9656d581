package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.ShaiListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShaiListTest {
    static final String ONE_POST = "{\"errcode\":0,\"albumlist\":[{\"albumid\":\"31\",\"albumname\":\"my pic\",\"picnum\":1,"
            + "\"albumclick\":2,\"piclist\":[{\"picid\":\"1\",\"pic\":\"a.png\"}],\"userinfo\":{\"uid\":5,\"name\":\"me\"}}]}";

    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    private ShaiListActivity openMine() {
        rule.backend().reply("appfeed", "getalbumlist", ONE_POST);
        ShaiListActivity screen = Robolectric.buildActivity(ShaiListActivity.class,
                new Intent().putExtra("albumid", "5")).setup().get();
        rule.settle();
        assertEquals("5", rule.backend().last("appfeed").params.get("ouid"));
        return screen;
    }

    private static View row(ShaiListActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_shaitu);
        assertEquals(1, list.getAdapter().getCount());
        return Finger.row(list, 0);
    }

    @Test
    public void deletingOwnPostAfterConfirmReloadsTheList() {
        ShaiListActivity screen = openMine();
        View row = row(screen);
        assertEquals("my pic", ((TextView) row.findViewById(R.id.txt_topic)).getText().toString());

        rule.backend().reply("appalbum", "deletealbum", "{\"errcode\":0}");
        rule.backend().reply("appfeed", "getalbumlist", "{\"errcode\":0,\"albumlist\":[]}");
        Finger.tap(row.findViewById(R.id.layout_delete));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        rule.settle();

        Backend.Request sent = rule.backend().last("appalbum");
        assertEquals("deletealbum", sent.op);
        assertEquals("31", sent.params.get("aid"));
        TextView empty = (TextView) screen.findViewById(R.id.tv_no_shaishaitu);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("还没有晒过图", empty.getText().toString());
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_shaitu)).getAdapter().getCount());
    }

    @Test
    public void anotherUsersPostsHaveNoDeleteAndALikedPostIsNotLikedTwice() {
        rule.backend().reply("appfeed", "getalbumlist", ONE_POST.replace("\"albumclick\":2", "\"albumclick\":2,\"isalbumclick\":1"));
        ShaiListActivity screen = Robolectric.buildActivity(ShaiListActivity.class,
                new Intent().putExtra("albumid", "7")).setup().get();
        rule.settle();
        assertEquals(screen.getString(R.string.ta_shaishai), ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        View row = row(screen);
        assertEquals(View.GONE, row.findViewById(R.id.layout_delete).getVisibility());
        int sent = rule.backend().requests().size();
        Finger.tap(row.findViewById(R.id.layout_praise));
        rule.settle();
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_praise)).getText().toString());
        assertEquals(sent, rule.backend().requests().size());
    }

    @Test
    public void likingARowRaisesTheCountAndSendsClickAlbum() {
        View row = row(openMine());
        rule.backend().reply("appalbum", "clickalbum", "{\"errcode\":0}");
        Finger.tap(row.findViewById(R.id.layout_praise));
        rule.settle();

        assertEquals("3", ((TextView) row.findViewById(R.id.txt_praise)).getText().toString());
        assertEquals(R.drawable.ic_praise_selected, shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_praise)).getDrawable()).getCreatedFromResId());
        Backend.Request sent = rule.backend().last("appalbum");
        assertEquals("clickalbum", sent.op);
        assertEquals("31", sent.params.get("albumid"));
    }

    @Test
    public void aDeletedPostLeavesTheListEvenWhenTheReloadFails() {
        ShaiListActivity screen = openMine();
        View row = row(screen);
        rule.backend().reply("appalbum", "deletealbum", "{\"errcode\":0}");
        rule.backend().reply("appfeed", "getalbumlist", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        Finger.tap(row.findViewById(R.id.layout_delete));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        rule.settle();

        ListView list = (ListView) screen.findViewById(R.id.list_shaitu);
        Finger.idle();
        assertEquals(0, list.getChildCount());
    }
}
