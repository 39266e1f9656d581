package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.DaZhaoHuWenAnActivity;
import com.dradedex.app.Finger;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreetingTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void aPresetGreetingIsSentOverChatOrTheChatOpens() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("app", "info", "{\"errcode\":0,\"uid\":7,\"name\":\"ann\",\"hasgame\":1,"
                + "\"hinotes\":\"[\\\"hi\\\",\\\"play?\\\",\\\"gg\\\"]\",\"games\":[]}");
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent().putExtra("uid", "7")).setup().get();
        rule.settle();
        Finger.tap(profile.findViewById(R.id.btn_sayhello));
        Intent greet = shadowOf(profile).getNextStartedActivity();
        assertEquals(DaZhaoHuWenAnActivity.class.getName(), greet.getComponent().getClassName());

        DaZhaoHuWenAnActivity sheet = Robolectric.buildActivity(DaZhaoHuWenAnActivity.class, greet).setup().get();
        assertEquals("play?", ((Button) sheet.findViewById(R.id.btn_two)).getText().toString());
        Finger.tap(sheet.findViewById(R.id.btn_two));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("7").getAllMessages();
        assertEquals("play?", ((TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());
        assertEquals("7", sent.get(sent.size() - 1).getTo());
        assertTrue(sheet.isFinishing());

        DaZhaoHuWenAnActivity again = Robolectric.buildActivity(DaZhaoHuWenAnActivity.class, greet).setup().get();
        Finger.tap(again.findViewById(R.id.btn_ok));
        Intent chat = shadowOf(again).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("7", chat.getStringExtra("userId"));
    }
}
