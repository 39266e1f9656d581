package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.GameChooseActivity;
import com.dradedex.app.GameNumberActivity;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.TagChooseActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void onboardingSavesGamesTagsAndAccountsThenOpensHome() {
        rule.backend().reply("appevent", "listcat", "{\"errcode\":0,\"eventcat\":[{\"classid\":3,\"classname\":\"王者\",\"eventpkg\":\"com.dradedex.app\"}]}");
        rule.backend().reply("app", null, "{\"errcode\":0}");
        GameChooseActivity games = Robolectric.buildActivity(GameChooseActivity.class).setup().get();
        rule.settle();
        ListView gameList = (ListView) games.findViewById(R.id.game_list);
        Finger.tapRow(gameList, 0);
        Finger.tap(games.findViewById(R.id.game_over));
        rule.settle();
        Backend.Request sent = rule.backend().last("app");
        assertEquals("event", sent.params.get("key"));
        assertEquals(",3,", sent.params.get("value"));

        Intent next = shadowOf(games).getNextStartedActivity();
        assertEquals(TagChooseActivity.class.getName(), next.getComponent().getClassName());
        TagChooseActivity tags = Robolectric.buildActivity(TagChooseActivity.class, next).setup().get();
        ListView tagList = (ListView) tags.findViewById(R.id.tag_list);
        Finger.tapRow(tagList, 0);
        Finger.tap(tags.findViewById(R.id.btn_tag_done));
        rule.settle();
        assertEquals("tags", rule.backend().last("app").params.get("key"));
        assertEquals("大神#", AppPrefs.getInstance().getUserTag());

        next = shadowOf(tags).getNextStartedActivity();
        assertEquals(GameNumberActivity.class.getName(), next.getComponent().getClassName());
        GameNumberActivity accounts = Robolectric.buildActivity(GameNumberActivity.class, next).setup().get();
        ((EditText) Finger.reach(accounts.findViewById(R.id.et_qq_by))).setText("12345");
        Finger.tap(accounts.findViewById(R.id.okinfm_btn));
        rule.settle();
        sent = rule.backend().last("app");
        assertEquals("addinfoplus", sent.op);
        assertEquals("12345", sent.params.get("qq"));
        assertEquals(HomeActivity.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInviteCodeGivenWithTheAccountIsSentToBeRedeemed() {
        rule.backend().reply("app", "addinfoplus", "{\"errcode\":0,\"invite_status\":1}");
        GameNumberActivity accounts = Robolectric.buildActivity(GameNumberActivity.class, new Intent()).setup().get();
        ((EditText) Finger.reach(accounts.findViewById(R.id.et_qq_by))).setText("12345");
        ((EditText) Finger.reach(accounts.findViewById(R.id.et_yaoq_by))).setText(" K7M2Q9 ");
        Finger.tap(accounts.findViewById(R.id.okinfm_btn));
        rule.settle();
        assertEquals("K7M2Q9", rule.backend().last("app").params.get("code"));
        assertEquals(accounts.getString(R.string.invite_exchange_success), ShadowToast.getTextOfLatestToast());
    }
}
