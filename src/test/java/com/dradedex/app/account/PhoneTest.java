package com.dradedex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.BindPhoneActivity;
import com.dradedex.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private BindPhoneActivity bind;

    @Before
    public void codeSent() {
        AppPrefs.getInstance().clearPreferences();
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appsms", "cansms", "{\"errcode\":0}");
        rule.backend().reply("appsms", "smsverify", "{\"errcode\":0}");
        bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.view_edit_phone)).setText("13800138000");
        bind.findViewById(R.id.view_get_code).performClick();
        rule.settle();
    }

    private void next(String code) {
        ((EditText) bind.findViewById(R.id.view_edit_code)).setText(code);
        bind.findViewById(R.id.btn_next).performClick();
        rule.settle();
    }

    @Test
    public void aCheckedNumberGetsItsSmsCodeAndIsBound() {
        assertEquals("13800138000", rule.backend().last("appsms").params.get("phone"));
        assertEquals(bind.getString(R.string.str_loading_send_code), ProfileTest.toast());
        assertTrue(bind.findViewById(R.id.view_edit_code).isEnabled());
        assertFalse(bind.findViewById(R.id.view_get_code).isEnabled());

        next("123456");
        Backend.Request verify = rule.backend().last("appsms");
        assertEquals("smsverify", verify.op);
        assertEquals("7", verify.params.get("uid"));
        assertEquals("123456", verify.params.get("code"));
        assertEquals("13800138000", AppPrefs.getInstance().getBindPhone());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_change).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.layout_bind).getVisibility());
        assertEquals("13800138000", ((EditText) bind.findViewById(R.id.view_edit_change_phone)).getText().toString());
    }

    @Test
    public void aCodeShorterThanFourDigitsIsNotSent() {
        next("1");
        assertEquals("cansms", rule.backend().last("appsms").op);
        assertEquals("", AppPrefs.getInstance().getBindPhone());
    }
}
