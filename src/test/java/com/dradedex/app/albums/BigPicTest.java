package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.PraiseBluePrintActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShaiListActivity;
import com.dradedex.app.ShowBigPicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigPicTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void fullScreenPictureTakesALikeForItsOwnRowAndListsTheLikers() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appfeed", "getalbumlist", ShaiListTest.ONE_POST.replace("\"albumlist\":[", "\"albumlist\":[{\"albumid\":\"32\","
                + "\"picnum\":1,\"piclist\":[{\"picid\":\"2\",\"pic\":\"b.png\"}],\"userinfo\":{\"uid\":5}},"));
        ShaiListActivity list = Robolectric.buildActivity(ShaiListActivity.class,
                new Intent().putExtra("albumid", "5")).setup().get();
        rule.settle();
        ListView rows = (ListView) list.findViewById(R.id.list_shaitu);
        Finger.tap(((ViewGroup) Finger.row(rows, 0).findViewById(R.id.custom_layout_view)).getChildAt(0));
        Intent open = shadowOf(list).getNextStartedActivity();

        ShowBigPicActivity pic = Robolectric.buildActivity(ShowBigPicActivity.class, open).setup().get();
        assertEquals("1/1", ((TextView) pic.findViewById(R.id.txt_top)).getText().toString());
        rule.backend().reply("appalbum", "clickalbum", "{\"errcode\":0}");
        Finger.tap(pic.findViewById(R.id.layout_praise));
        rule.settle();
        assertEquals("3", ((TextView) pic.findViewById(R.id.txt_num)).getText().toString());
        assertEquals("31", rule.backend().last("appalbum").params.get("albumid"));
        assertEquals("3", praises(rows, 0));
        assertEquals("", praises(rows, 1));

        Finger.tap(pic.findViewById(R.id.layout_num));
        Intent likers = shadowOf(pic).getNextStartedActivity();
        rule.backend().reply("appalbum", "getalbumclick", "{\"errcode\":0,\"clicklist\":[{\"uid\":8,\"name\":\"bob\"}]}");
        PraiseBluePrintActivity who = Robolectric.buildActivity(PraiseBluePrintActivity.class, likers).setup().get();
        rule.settle();
        assertEquals("getalbumclick", rule.backend().last("appalbum").op);
        assertEquals("31", rule.backend().last("appalbum").params.get("albumid"));
        ListView people = (ListView) who.findViewById(R.id.listview_people);
        assertEquals("bob", ((TextView) Finger.row(people, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    private static String praises(ListView rows, int row) {
        return ((TextView) Finger.row(rows, row).findViewById(R.id.txt_praise)).getText().toString();
    }
}
