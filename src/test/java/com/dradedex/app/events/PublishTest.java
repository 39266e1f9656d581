package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.PublishActionActivity;
import com.dradedex.app.R;
import com.dradedex.app.model.ActionType;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.utils.AppDataDao;
import java.util.Collections;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    private static void pickFirst(AlertDialog dialog) {
        Finger.tapRow((ListView) dialog.findViewById(R.id.lv_publish_games), 0);
    }

    @Test
    public void publishingNeedsFiveCharactersAndSendsGameChosenAccountAndDays() {
        EventCategory game = new EventCategory();
        game.setCid(3);
        game.setcName("王者");
        new AppDataDao(org.robolectric.RuntimeEnvironment.getApplication()).saveGameCategories(Collections.singletonList(game));
        AppPrefs.getInstance().setUserEvent(",3,");
        AppPrefs.getInstance().setUserQq("12345");
        AppPrefs.getInstance().setUserWx("wx_5");
        ActionType type = new ActionType();
        type.setAid(2);
        type.setaName("开黑");
        rule.backend().reply("appevent", "addevent", "{\"errcode\":0}");
        PublishActionActivity publish = Robolectric.buildActivity(PublishActionActivity.class,
                new Intent().putExtra("actionType", type)).setup().get();

        Finger.tap(publish.findViewById(R.id.rl_game));
        pickFirst(ShadowAlertDialog.getLatestAlertDialog());
        Finger.tap(publish.findViewById(R.id.rl_time));
        pickFirst(ShadowAlertDialog.getLatestAlertDialog());
        Finger.tap(publish.findViewById(R.id.rb_game_wx));
        EditText say = (EditText) Finger.reach(publish.findViewById(R.id.et_say));
        say.setText("上分");
        Finger.tap(publish.findViewById(R.id.tv_publish));
        rule.settle();
        assertNull(rule.backend().last("appevent"));

        say.setText("今晚五排上分");
        Finger.tap(publish.findViewById(R.id.tv_publish));
        rule.settle();
        Backend.Request sent = rule.backend().last("appevent");
        assertEquals("addevent", sent.op);
        assertEquals("今晚五排上分", sent.params.get("title"));
        assertEquals("3", sent.params.get("classid"));
        assertEquals("2", sent.params.get("typeid"));
        assertEquals("1", sent.params.get("server"));
        assertEquals("86400000", sent.params.get("deadtime"));
        assertEquals(1, shadowOf(publish).getResultCode());
    }
}
