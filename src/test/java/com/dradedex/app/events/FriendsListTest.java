package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.FriendsListActivity;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void friendsListReloadsWhenAFriendIsDeleted() {
        rule.backend().reply("app", "friend", "{\"errcode\":0,\"friend\":[{\"uid\":31,\"username\":\"小明\",\"name\":\"小明\"}]}");
        Robolectric.buildActivity(FriendsListActivity.class).setup();
        rule.settle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.refreshFriend"));
        rule.settle();

        int loads = 0;
        for (Backend.Request r : rule.backend().requests()) {
            loads += "friend".equals(r.op) ? 1 : 0;
        }
        assertEquals(2, loads);
    }

    @Test
    public void aFriendsListWhoseLoadsFailEndsEachPullAndLoadsOnALaterOne() {
        rule.backend().reply("app", "friend", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        rule.settle();
        PullToRefreshListView pull = (PullToRefreshListView) friends.findViewById(R.id.pullToRefreshListView);
        Finger.pullDown(pull);
        rule.settle();
        assertFalse(pull.isRefreshing());

        rule.backend().reply("app", "friend", "{\"errcode\":0,\"friend\":[{\"uid\":31,\"username\":\"小明\",\"name\":\"小明\"}]}");
        Finger.pullDown(pull);
        rule.settle();
        ListView list = pull.getRefreshableView();
        TextView name = (TextView) Finger.row(list, list.getHeaderViewsCount()).findViewById(R.id.txt_name);
        assertEquals("小明", name.getText().toString());
        assertFalse(pull.isRefreshing());
    }
}
