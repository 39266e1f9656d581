package com.dradedex.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(1001);
        AppPrefs.getInstance().setUserName("u1001");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void aFriendsProfileShowsTheirDetailsCopiesTheirQqAndLeadsToChatOrIgnore() {
        rule.backend().reply("app", "info", "{\"errcode\":0,\"uid\":1002,\"username\":\"u1002\",\"name\":\"小鹿\",\"sex\":2,"
                + "\"qq\":\"20002\",\"weixin\":\"\",\"isfriend\":1,\"rp\":120,\"rplimit\":10,\"province\":\"上海\",\"city\":\"浦东\","
                + "\"distance\":\"1549\",\"lastlogin\":\"0\",\"games\":[],\"hasgame\":0,\"tags\":\"开黑\"}");
        rule.backend().reply("app", "ignorefriend", "{\"errcode\":0}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("uid", "1002");
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class, open).setup().get();
        rule.settle();
        Backend.Request asked = rule.backend().last("app");
        assertEquals("1002", asked.params.get("uid"));
        assertEquals("1001", asked.params.get("myid"));
        assertEquals("小鹿", text(profile, R.id.nick_name));
        assertEquals("1.5km", text(profile, R.id.adr_discanse_tv));
        assertEquals("20002", text(profile, R.id.tv_qq));
        assertEquals("未填写", text(profile, R.id.tv_wx));
        assertEquals("1002", rule.backend().last("appalbum").params.get("uid"));

        profile.findViewById(R.id.tv_qq).performClick();
        assertEquals("20002", ((ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        shadowOf(profile).clearNextStartedActivities();
        profile.findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.easemob.chatuidemo.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("userId"));
        profile.findViewById(R.id.btn_ignore).performClick();
        rule.settle();
        assertEquals("ignorefriend", rule.backend().last("app").op);
    }
}
