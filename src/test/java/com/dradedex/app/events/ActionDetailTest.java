package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.ActionAlbumActivity;
import com.dradedex.app.ActionDetailActivity;
import com.dradedex.app.ActionJoinerActivity;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.ShowBigImageActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionDetailTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void joiningAnActivityGreetsTheOrganiserAndOpensThePrivateChat() {
        rule.backend().reply("appevent", "event", "{\"errcode\":0,\"event\":{\"eventid\":12,\"uid\":9,\"username\":\"阿狸\","
                + "\"typename\":\"开黑\",\"classname\":\"王者\",\"title\":\"今晚一起\",\"lefttime\":7200,\"membernum\":1,"
                + "\"photos\":[],\"members\":[{\"uid\":9,\"username\":\"阿狸\"}],\"comments\":[]}}");
        rule.backend().reply("appevent", "join", "{\"errcode\":0}");
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra("eventId", "12")).setup().get();
        rule.settle();
        assertEquals("今晚一起", ((TextView) detail.findViewById(R.id.tv_act_desc)).getText().toString());
        Button join = (Button) detail.findViewById(R.id.btn_join);
        assertEquals("参加", join.getText().toString());

        Finger.tap(join);
        rule.settle();
        Backend.Request sent = rule.backend().last("appevent");
        assertEquals("join", sent.op);
        assertEquals("12", sent.params.get("id"));
        assertEquals("已参加", join.getText().toString());
        List<EMMessage> greeting = EMChatManager.getInstance().getConversation("9").getAllMessages();
        assertEquals("hi，我参加了你的开黑活动。", ((TextMessageBody) greeting.get(greeting.size() - 1).getBody()).getMessage());

        Finger.tap(detail.findViewById(R.id.tv_talk));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9", chat.getStringExtra("userId"));
    }

    @Test
    public void theOrganiserRemovesAMemberAndTheMemberLeavesTheList() {
        rule.backend().reply("appevent", "event", "{\"errcode\":0,\"event\":{\"eventid\":12,\"uid\":5,\"username\":\"我\","
                + "\"typename\":\"开黑\",\"classname\":\"王者\",\"title\":\"今晚一起\",\"lefttime\":7200,\"membernum\":2,"
                + "\"photos\":[],\"members\":[{\"uid\":78,\"username\":\"小七\"}],\"comments\":[]}}");
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra("eventId", "12")).setup().get();
        rule.settle();
        Finger.tap(detail.findViewById(R.id.tv_act_manager));
        PopupWindow manage = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(manage.getContentView().findViewById(R.id.tv_activity_member));
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("12", open.getStringExtra("activity_id"));

        rule.backend().reply("appevent", "members", "{\"errcode\":0,\"members\":[{\"uid\":5,\"username\":\"我\",\"isadmin\":1},"
                + "{\"uid\":78,\"username\":\"小七\",\"canadmin\":1}]}");
        rule.backend().reply("appevent", "delete", "{\"errcode\":0}");
        ActionJoinerActivity members = Robolectric.buildActivity(ActionJoinerActivity.class, open).setup().get();
        rule.settle();
        ListView list = (ListView) members.findViewById(R.id.listview_activity_joiner);
        View row = Finger.row(list, 1);
        assertEquals("小七", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        Finger.tap(row.findViewById(R.id.img_delete));
        rule.settle();

        Backend.Request sent = rule.backend().last("appevent");
        assertEquals("delete", sent.op);
        assertEquals("12", sent.params.get("id"));
        assertEquals("78", sent.params.get("mid"));
        assertEquals(1, list.getChildCount());
        assertEquals("我", ((TextView) Finger.row(list, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void theOrganiserViewsAPhotoThenTheWallsPlusTileStillOpensTheAlbum() {
        rule.backend().reply("appevent", "event", "{\"errcode\":0,\"event\":{\"eventid\":12,\"uid\":5,\"username\":\"我\","
                + "\"typename\":\"开黑\",\"classname\":\"王者\",\"title\":\"今晚一起\",\"lefttime\":7200,\"membernum\":1,"
                + "\"photos\":[{\"filepath\":\"a.jpg\",\"pic\":\"a.jpg\"},{\"filepath\":\"b.jpg\",\"pic\":\"b.jpg\"}],\"members\":[],\"comments\":[]}}");
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra("eventId", "12")).setup().get();
        rule.settle();
        ViewGroup wall = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.hlv_act_photo)).getChildAt(0);
        assertEquals(3, wall.getChildCount());

        Finger.tap(wall.getChildAt(0));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowBigImageActivity.class.getName(), viewer.getComponent().getClassName());
        ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, viewer).setup().get();
        assertEquals("1/2", ((TextView) big.findViewById(R.id.txt_top)).getText().toString());

        Finger.tap(wall.getChildAt(2));
        Intent album = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActionAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("12", album.getStringExtra("activity_id"));
    }

    @Test
    public void tappingTheOrganiserAvatarAfterTheDetailFailedToLoadOpensNothing() {
        rule.backend().reply("appevent", "event", "{\"errcode\":1,\"errmsg\":\"活动不存在\"}");
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra("eventId", "12")).setup().get();
        rule.settle();
        Finger.tap(detail.findViewById(R.id.iv_avatar));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
