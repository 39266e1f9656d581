package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.SelectUserListActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void aPickedFriendOpensAChatWhereASentTextShows() {
        rule.backend().reply("app", "friend", "{\"errcode\":0,\"friend\":[{\"uid\":31,\"username\":\"小明\",\"name\":\"小明\"}]}");
        SelectUserListActivity pick = Robolectric.buildActivity(SelectUserListActivity.class).setup().get();
        rule.settle();
        assertEquals("friend", rule.backend().last("app").op);

        ListView list = (ListView) pick.findViewById(R.id.listview_people);
        Finger.tapRow(list, 0);
        Intent open = shadowOf(pick).getNextStartedActivity();
        assertEquals("31", open.getStringExtra("userId"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("晚上开黑吗");
        Finger.tap(chat.findViewById(R.id.btn_send));
        rule.settle();
        ListView messages = (ListView) chat.findViewById(R.id.list_chat);
        int last = messages.getAdapter().getCount() - 1;
        assertEquals("晚上开黑吗", ((TextView) Finger.row(messages, last)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }
}
