package com.dradedex.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShowBigTouXiangTuCeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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

    private static String profile(int uid, int isFriend, int isFriendB) {
        return "{\"errcode\":0,\"uid\":" + uid + ",\"username\":\"u" + uid + "\",\"name\":\"小鹿\",\"sex\":2,"
                + "\"qq\":\"20002\",\"weixin\":\"\",\"isfriend\":" + isFriend + ",\"isfriendb\":" + isFriendB + ",\"isfriendstr\":\"同意添加\","
                + "\"rp\":120,\"rplimit\":10,\"province\":\"上海\",\"city\":\"浦东\",\"distance\":\"1549\",\"lastlogin\":\"0\",\"games\":[],\"hasgame\":0}";
    }

    private ActivityController<PersonInfoActivity> open(String uid) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("uid", uid);
        ActivityController<PersonInfoActivity> screen = Robolectric.buildActivity(PersonInfoActivity.class, open).setup();
        rule.settle();
        return screen;
    }

    @Test
    public void aFriendsProfileShowsTheirDetailsCopiesTheirQqAndLeadsToChat() {
        rule.backend().reply("app", "info", profile(1002, 1, 1));
        PersonInfoActivity profile = open("1002").get();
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
        profile.findViewById(R.id.btn_message).performClick();
        Intent message = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.easemob.chatuidemo.activity.ChatActivity", message.getComponent().getClassName());
        assertEquals("1002", message.getStringExtra("userId"));
    }

    @Test
    public void aRequestFromThemCanBeIgnored() {
        rule.backend().reply("app", "info", profile(1002, -1, 0));
        rule.backend().reply("app", "ignorefriend", "{\"errcode\":0}");
        PersonInfoActivity profile = open("1002").get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_ignore).getVisibility());
        assertEquals("同意添加", text(profile, R.id.btn_sure_add));

        profile.findViewById(R.id.btn_ignore).performClick();
        rule.settle();
        assertEquals("ignorefriend", rule.backend().last("app").op);
        assertEquals(View.GONE, profile.findViewById(R.id.ll_ignore).getVisibility());
        assertEquals("加为好友", text(profile, R.id.btn_add_friend));
    }

    @Test
    public void aProfileOpenedFromAnotherKeepsTheFirstOnesPhotosOnBack() {
        rule.backend().reply("app", "info", profile(1002, 1, 1));
        rule.backend().reply("appalbum", "getphotos", "{\"errcode\":0,\"piclist\":[{\"picid\":\"1\",\"filepath\":\"http://app.imagehost.example/1.png\"},"
                + "{\"picid\":\"2\",\"filepath\":\"http://app.imagehost.example/2.png\"}]}");
        ActivityController<PersonInfoActivity> first = open("1002");
        first.pause().stop();
        rule.backend().reply("app", "info", profile(1003, 0, 0));
        rule.backend().reply("appalbum", "getphotos", "{\"errcode\":0,\"piclist\":[{\"picid\":\"3\",\"filepath\":\"http://app.imagehost.example/3.png\"}]}");
        ActivityController<PersonInfoActivity> liker = open("1003");

        liker.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(liker.get().isFinishing());
        liker.pause().stop().destroy();
        first.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager photos = (ViewPager) first.get().findViewById(R.id.touxiang_tuce_viewpager);
        assertEquals(2, photos.getChildCount());

        Finger.tap(photos.getChildAt(photos.getCurrentItem()));
        Intent viewer = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(ShowBigTouXiangTuCeActivity.class.getName(), viewer.getComponent().getClassName());
        ShowBigTouXiangTuCeActivity shown = Robolectric.buildActivity(ShowBigTouXiangTuCeActivity.class, viewer).setup().get();
        assertEquals("1/2", text(shown, R.id.txt_top));
    }

    @Test
    public void aFailedFriendRequestClosesTheLoadingDialogAndSaysWhy() {
        rule.backend().reply("app", "info", profile(1002, 0, 0));
        PersonInfoActivity profile = open("1002").get();
        rule.backend().reply("app", "addfriend", "{\"errcode\":1,\"errmsg\":\"对方已拒绝\"}");
        profile.findViewById(R.id.btn_add_friend).performClick();
        rule.settle();
        assertEquals("addfriend", rule.backend().last("app").op);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("对方已拒绝", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString());
    }
}
