package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradedex.app.AppConfig;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.DaShenJianDingActivity;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.ShowDaShenBigPicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class JudgeTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static String card(DaShenJianDingActivity judge) {
        LinearLayout content = (LinearLayout) judge.findViewById(R.id.ll_tuwenitem_content);
        return ((TextView) content.getChildAt(0).findViewById(R.id.tv_albumdecripe)).getText().toString();
    }

    @Test
    public void screenshotsAreJudgedOneAtATime() {
        AppPrefs.getInstance().setUserId(5);
        AppPrefs.getInstance().setIfShowPopup(true);
        AppConfig.classId = 3;
        rule.backend().reply("appsubject", "getalbumsbyclassid", "{\"errcode\":0,\"albumlist\":["
                + "{\"albumid\":\"41\",\"albumname\":\"first\",\"dateline\":900,\"piclist\":[{\"filepath\":\"f.png\"}],\"userinfo\":{\"uid\":7,\"name\":\"ann\"}},"
                + "{\"albumid\":\"42\",\"albumname\":\"second\",\"dateline\":800,\"piclist\":[{\"filepath\":\"s.png\"}],\"userinfo\":{\"uid\":8,\"name\":\"bob\"}}],"
                + "\"currentgame\":{\"classname\":\"Season 1\",\"pic\":\"g.png\"},\"rank\":0,\"totalpknum\":0,\"totalnum\":0}");
        DaShenJianDingActivity judge = Robolectric.buildActivity(DaShenJianDingActivity.class,
                new Intent().putExtra("all", 1)).setup().get();
        rule.settle();
        assertEquals("3", rule.backend().last("appsubject").params.get("classid"));
        assertEquals("Season 1", ((TextView) judge.findViewById(R.id.title_name)).getText().toString());
        assertEquals("first", card(judge));

        Finger.tap(judge.findViewById(R.id.ll_tuwenitem_content));
        ShowDaShenBigPicActivity big = Robolectric.buildActivity(ShowDaShenBigPicActivity.class,
                shadowOf(judge).getNextStartedActivity()).setup().get();
        assertEquals("first", ((TextView) big.findViewById(R.id.tv_albumdecripe)).getText().toString());

        rule.backend().reply("appalbum", "passalbum", "{\"errcode\":0}");
        Finger.tap(judge.findViewById(R.id.btn_through));
        rule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Backend.Request pass = rule.backend().last("appalbum");
        assertEquals("passalbum", pass.op);
        assertEquals("41", pass.params.get("albumid"));
        assertEquals("second", card(judge));

        rule.backend().reply("appalbum", "ignorealbum", "{\"errcode\":0}");
        rule.backend().reply("appsubject", "getalbumsbyclassid", "{\"errcode\":0,\"albumlist\":[]}");
        Finger.tap(judge.findViewById(R.id.btn_ignore));
        rule.settle();
        assertEquals("42", rule.backend().last("appalbum").params.get("albumid"));
        Backend.Request more = rule.backend().last("appsubject");
        assertEquals("no", more.params.get("refresh"));
        assertEquals("800", more.params.get("dateline"));
    }

    @Test
    public void theTitleOpensTheGameChooser() {
        AppPrefs.getInstance().setUserId(5);
        AppPrefs.getInstance().setIfShowPopup(true);
        AppConfig.classId = 3;
        rule.backend().reply("appsubject", "getalbumsbyclassid", "{\"errcode\":0,\"albumlist\":[],"
                + "\"currentgame\":{\"classname\":\"Season 1\",\"pic\":\"g.png\"},\"rank\":0,\"totalpknum\":0,\"totalnum\":0}");
        DaShenJianDingActivity judge = Robolectric.buildActivity(DaShenJianDingActivity.class,
                new Intent().putExtra("all", 1)).setup().get();
        rule.settle();

        Finger.tap(judge.findViewById(R.id.title_name));
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        LinearLayout games = (LinearLayout) chooser.getContentView().findViewById(R.id.ll_container);
        assertEquals("王者荣耀", ((TextView) games.getChildAt(0).findViewById(R.id.tv_gamecontent)).getText().toString());
        Finger.tap(games.getChildAt(0));
        rule.settle();
        assertEquals("1", rule.backend().last("appsubject").params.get("classid"));
    }
}
