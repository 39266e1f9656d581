package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.FriendsListActivity;
import com.dradedex.app.MoreChoice_Activity;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockFriendTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void blockUnblockAndDeleteAFriendFromTheirProfile() {
        rule.backend().reply("app", "friend", "{\"errcode\":0,\"friend\":[{\"uid\":31,\"username\":\"xm\",\"name\":\"小明\"}]}");
        rule.backend().reply("app", "info", "{\"errcode\":0,\"uid\":31,\"username\":\"xm\",\"name\":\"小明\",\"isfriend\":1,\"isblack\":0}");
        rule.backend().reply("app", "blacklist", "{\"errcode\":0}");
        rule.backend().reply("app", "deleteblack", "{\"errcode\":0}");
        rule.backend().reply("app", "ignorefriend", "{\"errcode\":0}");
        FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        rule.settle();
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        Finger.tapRow(list, 2);
        Intent opened = shadowOf(friends).getNextStartedActivity();
        assertEquals("31", opened.getStringExtra("uid"));
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class, opened).setup().get();
        rule.settle();
        // The intent the profile's "more" button sends (that button is the profile layout's, 0 px there for now)
        MoreChoice_Activity more = Robolectric.buildActivity(MoreChoice_Activity.class, new Intent(profile, MoreChoice_Activity.class)
                .putExtra("uid", "31").putExtra("name", "小明").putExtra("ifFriendly", true).putExtra("flag", true)).setup().get();
        View message = profile.findViewById(R.id.btn_message);

        Finger.tap(more.findViewById(R.id.iv_pingbi));
        rule.settle();
        Backend.Request sent = rule.backend().last("app");
        assertEquals("blacklist", sent.op);
        assertEquals("31", sent.params.get("tid"));
        assertEquals(View.GONE, message.getVisibility());
        Finger.tap(more.findViewById(R.id.iv_pingbi));
        rule.settle();
        assertEquals("deleteblack", rule.backend().last("app").op);
        assertEquals(View.VISIBLE, message.getVisibility());

        Finger.tap(more.findViewById(R.id.delete_friend_layout));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        rule.settle();
        int loads = 0;
        String deleted = null;
        for (Backend.Request r : rule.backend().requests()) {
            loads += "friend".equals(r.op) ? 1 : 0;
            deleted = "ignorefriend".equals(r.op) ? r.params.get("tid") : deleted;
        }
        assertEquals("31", deleted);
        assertEquals(2, loads);
        assertTrue(profile.isFinishing());
        assertTrue(more.isFinishing());
    }

    @Test
    public void aRefusedBlockLeavesTheFriendUnblocked() {
        rule.backend().reply("app", "info", "{\"errcode\":0,\"uid\":31,\"username\":\"xm\",\"name\":\"小明\",\"isfriend\":1,\"isblack\":0}");
        rule.backend().reply("app", "blacklist", "{\"errcode\":1,\"errmsg\":\"稍后再试\"}");
        // As FriendsListActivity opens a friend's profile.
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class, new Intent().putExtra("uid", "31")).setup().get();
        rule.settle();
        MoreChoice_Activity more = Robolectric.buildActivity(MoreChoice_Activity.class, new Intent(profile, MoreChoice_Activity.class)
                .putExtra("uid", "31").putExtra("name", "小明").putExtra("ifFriendly", true).putExtra("flag", true)).setup().get();

        Finger.tap(more.findViewById(R.id.iv_pingbi));
        rule.settle();
        assertEquals("blacklist", rule.backend().last("app").op);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_message).getVisibility());
        Finger.tap(more.findViewById(R.id.iv_pingbi));
        rule.settle();
        assertEquals("blacklist", rule.backend().last("app").op);
    }
}
