package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.FriendAddListActivity;
import com.dradedex.app.FriendsListActivity;
import com.dradedex.app.InformAgainstActivity;
import com.dradedex.app.R;
import com.dradedex.app.RPOperateActivity;
import com.dradedex.app.SelectUserListActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void acceptingARequestShowsTheContactIdsToCopyAndRefreshesTheFriends() {
        rule.backend().reply("app", "requestfriend", "{\"errcode\":0,\"friend\":[{\"uid\":31,\"eid\":3,"
                + "\"username\":\"小明\",\"name\":\"小明\",\"qq\":\"12345\",\"weixin\":\"\"}]}");
        rule.backend().reply("app", "addfriend", "{\"errcode\":0}");
        FriendAddListActivity requests = Robolectric.buildActivity(FriendAddListActivity.class).setup().get();
        rule.settle();
        assertEquals("5", rule.backend().last("app").params.get("myid"));

        ListView list = ((PullToRefreshListView) requests.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = row(list, list.getHeaderViewsCount());
        row.findViewById(R.id.btn_add).performClick();
        rule.settle();
        Backend.Request sent = rule.backend().last("app");
        assertEquals("addfriend", sent.op);
        assertEquals("31", sent.params.get("uid"));
        assertEquals("3", sent.params.get("eid"));
        TextView qq = (TextView) row.findViewById(R.id.tv_qq);
        assertEquals("12345", qq.getText().toString());
        assertEquals("未填写", ((TextView) row.findViewById(R.id.tv_wx)).getText().toString());
        boolean refreshed = false;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            refreshed |= "action.refreshFriend".equals(b.getAction());
        }
        assertTrue(refreshed);

        qq.performClick();
        ClipboardManager clip = (ClipboardManager) requests.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clip.getText().toString());
    }

    @Test
    public void aPickedFriendOpensAChatWhereASentTextShows() {
        rule.backend().reply("app", "friend", "{\"errcode\":0,\"friend\":[{\"uid\":31,\"username\":\"小明\",\"name\":\"小明\"}]}");
        SelectUserListActivity pick = Robolectric.buildActivity(SelectUserListActivity.class).setup().get();
        rule.settle();
        assertEquals("friend", rule.backend().last("app").op);

        ListView list = (ListView) pick.findViewById(R.id.listview_people);
        list.performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(pick).getNextStartedActivity();
        assertEquals("31", open.getStringExtra("userId"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("晚上开黑吗");
        chat.findViewById(R.id.btn_send).performClick();
        rule.settle();
        ListView messages = (ListView) chat.findViewById(R.id.list_chat);
        int last = messages.getAdapter().getCount() - 1;
        assertEquals("晚上开黑吗", ((TextView) row(messages, last)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void raisingAnotherUsersRpSendsItAndShowsTheNewValue() {
        rule.backend().reply("apprp", "updaterp", "{\"errcode\":0}");
        RPOperateActivity rp = Robolectric.buildActivity(RPOperateActivity.class, new Intent()
                .putExtra("uid", 31).putExtra("uname", "小明").putExtra("rp_value", 10).putExtra("rp_limit", 2)).setup().get();
        rp.findViewById(R.id.btn_add).performClick();
        rule.settle();

        Backend.Request sent = rule.backend().last("apprp");
        assertEquals("31", sent.params.get("tid"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("11", ((TextView) rp.findViewById(R.id.txt_rp_value)).getText().toString());
    }

    @Test
    public void ownRpCannotBeChanged() {
        RPOperateActivity rp = Robolectric.buildActivity(RPOperateActivity.class, new Intent()
                .putExtra("uid", 5).putExtra("rp_value", 10)).setup().get();
        rp.findViewById(R.id.btn_minus).performClick();
        rule.settle();

        assertEquals(null, rule.backend().last("apprp"));
        assertEquals("10", ((TextView) rp.findViewById(R.id.txt_rp_value)).getText().toString());
    }

    @Test
    public void reportingAUserSendsTheChosenReason() {
        rule.backend().reply("app", "report", "{\"errcode\":0}");
        InformAgainstActivity report = Robolectric.buildActivity(InformAgainstActivity.class,
                new Intent().putExtra("uid", "31")).setup().get();
        ListView reasons = (ListView) report.findViewById(R.id.lv_container);
        row(reasons, 2).findViewById(R.id.tv).performClick();
        rule.settle();

        Backend.Request sent = rule.backend().last("app");
        assertEquals("report", sent.op);
        assertEquals("31", sent.params.get("reportuid"));
        assertEquals("骚扰我", sent.params.get("reason"));
        assertTrue(report.isFinishing());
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
}
