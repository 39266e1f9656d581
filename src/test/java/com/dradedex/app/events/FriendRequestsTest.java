package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.FriendAddListActivity;
import com.dradedex.app.FriendsListActivity;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void acceptingARequestShowsTheContactIdsToCopyAndRefreshesTheFriends() {
        rule.backend().reply("app", "requestfriend", "{\"errcode\":0,\"friend\":[{\"uid\":31,\"eid\":3,"
                + "\"username\":\"小明\",\"name\":\"小明\",\"qq\":\"12345\",\"weixin\":\"\"}]}");
        rule.backend().reply("app", "addfriend", "{\"errcode\":0}");
        rule.backend().reply("app", "friend", "{\"errcode\":0,\"friend\":[]}");
        FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        rule.settle();
        ListView friendList = ((PullToRefreshListView) friends.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        Finger.tap(Finger.row(friendList, 1).findViewById(R.id.request_layout));
        FriendAddListActivity requests = Robolectric.buildActivity(FriendAddListActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        rule.settle();
        assertEquals("5", rule.backend().last("app").params.get("myid"));

        ListView list = ((PullToRefreshListView) requests.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = Finger.row(list, list.getHeaderViewsCount());
        Finger.tap(row.findViewById(R.id.btn_add));
        rule.settle();
        Backend.Request sent = null;
        int friendLoads = 0;
        for (Backend.Request r : rule.backend().requests()) {
            sent = "addfriend".equals(r.op) ? r : sent;
            friendLoads += "friend".equals(r.op) ? 1 : 0;
        }
        assertEquals("31", sent.params.get("uid"));
        assertEquals("3", sent.params.get("eid"));
        TextView qq = (TextView) row.findViewById(R.id.tv_qq);
        assertEquals("12345", qq.getText().toString());
        assertEquals("未填写", ((TextView) row.findViewById(R.id.tv_wx)).getText().toString());
        assertEquals(2, friendLoads);

        Finger.tap(qq);
        ClipboardManager clip = (ClipboardManager) requests.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clip.getText().toString());
    }

    @Test
    public void aFailedReloadOfTheRequestsEndsSoTheNextPullReloads() {
        rule.backend().reply("app", "requestfriend", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        FriendAddListActivity requests = Robolectric.buildActivity(FriendAddListActivity.class).setup().get();
        rule.settle();
        PullToRefreshListView pull = (PullToRefreshListView) requests.findViewById(R.id.pullToRefreshListView);
        Finger.pullDown(pull);
        rule.settle();

        rule.backend().reply("app", "requestfriend", "{\"errcode\":0,\"friend\":[{\"uid\":31,\"eid\":3,"
                + "\"username\":\"小明\",\"name\":\"小明\",\"qq\":\"12345\",\"weixin\":\"\"}]}");
        Finger.pullDown(pull);
        rule.settle();
        ListView list = pull.getRefreshableView();
        assertEquals("小明", ((TextView) Finger.row(list, list.getHeaderViewsCount()).findViewById(R.id.txt_name)).getText().toString());
    }
}
