package com.dradedex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.GameChooseActivity;
import com.dradedex.app.GetDetailActivity;
import com.dradedex.app.R;
import com.dradedex.app.RegisterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signedOut() {
        AppPrefs.getInstance().clearPreferences();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aPasswordOutsideSixToTwentyIsRefusedBeforeSending() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.nickname_et, "bob");
        type(register, R.id.et_password, "12345");
        type(register, R.id.et_repassword, "12345");
        register.findViewById(R.id.btn_reg).performClick();
        rule.settle();

        assertEquals(register.getString(R.string.pwd_has_limik), ShadowToast.getTextOfLatestToast());
        assertTrue(rule.backend().requests().isEmpty());
    }

    @Test
    public void aNewAccountIsRegisteredThenItsProfileCompleted() {
        rule.backend().reply("appregister", null, "{\"errcode\":0,\"uid\":77,\"username\":\"bob\"}");
        rule.backend().reply("app", "addinfoplus", "{\"errcode\":0}");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.nickname_et, "bob");
        type(register, R.id.et_password, "123456");
        type(register, R.id.et_repassword, "123456");
        register.findViewById(R.id.btn_reg).performClick();
        rule.settle();

        Backend.Request sent = rule.backend().last("appregister");
        assertEquals("bob", sent.params.get("username"));
        assertEquals("123456", sent.params.get("password"));
        assertEquals(77, AppPrefs.getInstance().getUserId());
        Intent detail = next(register);
        assertEquals(GetDetailActivity.class.getName(), detail.getComponent().getClassName());

        GetDetailActivity screen = Robolectric.buildActivity(GetDetailActivity.class, detail).setup().get();
        type(screen, R.id.et_nickname, "小明");
        ((RadioGroup) screen.findViewById(R.id.rg_sex)).check(R.id.rb_female);
        screen.findViewById(R.id.btn_next).performClick();
        rule.settle();

        Backend.Request saved = rule.backend().last("app");
        assertEquals("addinfoplus", saved.op);
        assertEquals("77", saved.params.get("uid"));
        assertEquals("小明", saved.params.get("name"));
        assertEquals("2", saved.params.get("sex"));
        assertEquals("小明", AppPrefs.getInstance().getUserNickname());
        assertEquals(GameChooseActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
