package com.dradedex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.ChangeNickNameActivity;
import com.dradedex.app.InvitationCodeActivity;
import com.dradedex.app.R;
import com.dradedex.app.UserActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().clearPreferences();
        AppPrefs.getInstance().setUserId(7);
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString();
    }

    @Test
    public void anEditedNicknameIsSentAndKept() {
        rule.backend().reply("app", "info", "{\"errcode\":0,\"uid\":7,\"username\":\"u7\",\"name\":\"老名字\",\"province\":\"上海\",\"city\":\"浦东\"}");
        rule.backend().reply("app", "addinfo", "{\"errcode\":0}");
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("uid", "7");
        UserActivity me = Robolectric.buildActivity(UserActivity.class, mine).setup().get();
        rule.settle();
        me.findViewById(R.id.nickname_content).performClick();
        Intent edit = shadowOf(me).getNextStartedActivity();
        ChangeNickNameActivity screen = Robolectric.buildActivity(ChangeNickNameActivity.class, edit).setup().get();
        EditText field = (EditText) screen.findViewById(R.id.et_intro);
        assertEquals("昵称", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        assertEquals("老名字", field.getText().toString());

        field.setText(" 新名字 ");
        screen.findViewById(R.id.tv_save).performClick();
        rule.settle();

        Backend.Request sent = rule.backend().last("app");
        assertEquals("addinfo", sent.op);
        assertEquals("7", sent.params.get("uid"));
        assertEquals("name", sent.params.get("key"));
        assertEquals("新名字", sent.params.get("value"));
        assertEquals("新名字", AppPrefs.getInstance().getUserNickname());
        assertEquals("保存成功", toast());
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anInviteCodeIsRedeemedWithTheServersAnswerShown() {
        rule.backend().reply("appinvite", "invitecredit", "{\"errcode\":0,\"errmsg\":\"兑换成功，获得50积分\"}");
        InvitationCodeActivity screen = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_invitecode)).setText("AB12CD");
        screen.findViewById(R.id.btn_invite).performClick();
        rule.settle();

        Backend.Request sent = rule.backend().last("appinvite");
        assertEquals("invitecredit", sent.op);
        assertEquals("7", sent.params.get("uid"));
        assertEquals("AB12CD", sent.params.get("code"));
        assertEquals("兑换成功，获得50积分", toast());
    }
}
