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
import com.dradedex.app.HomeActivity;
import com.dradedex.app.LoginActivity;
import com.dradedex.app.R;
import com.dradedex.app.ThirdpartyActivity;
import com.dradedex.app.task.QqTokenStore;

import org.json.JSONObject;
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
public class SignInTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signedOut() {
        AppPrefs.getInstance().clearPreferences();
        com.tencent.tauth.Tencent.signInAs(null, null, null, null);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        rule.backend().reply("applogin", null, "{\"errcode\":1,\"errmsg\":\"密码错误\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, " alice ");
        type(login, R.id.et_pwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        rule.settle();

        Backend.Request sent = rule.backend().last("applogin");
        assertEquals("alice", sent.params.get("username"));
        assertEquals("wrong", sent.params.get("password"));
        assertEquals("密码错误", ProfileTest.toast());
        assertEquals(0, AppPrefs.getInstance().getUserId());
    }

    @Test
    public void signingInKeepsTheProfileAndOpensHome() {
        rule.backend().reply("applogin", null, "{\"errcode\":0,\"uid\":42,\"username\":\"alice\",\"name\":\"爱丽丝\",\"photo\":\"a.jpg\",\"qq\":\"10001\",\"sex\":2}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "alice");
        type(login, R.id.et_pwd, "secret");
        login.findViewById(R.id.btn_login).performClick();
        rule.settle();

        assertEquals(42, AppPrefs.getInstance().getUserId());
        assertEquals("爱丽丝", AppPrefs.getInstance().getUserNickname());
        assertEquals("10001", AppPrefs.getInstance().getUserQq());
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewQqUserSignsInThroughQqThenCompletesTheProfile() throws Exception {
        com.tencent.tauth.Tencent.signInAs("0A1B2C3D4E", "qq-token", "7776000", new JSONObject()
                .put("nickname", "小Q").put("gender", "男").put("figureurl_qq_2", "http://qzapp.qlogo.example/a.png")
                .put("province", "广东").put("city", "深圳"));
        rule.backend().reply("applogin", null, "{\"errcode\":1001,\"errmsg\":\"用户不存在\"}");
        rule.backend().reply("appregister", null, "{\"errcode\":0,\"uid\":88,\"username\":\"qd+0A1B2C3D4E\"}");
        rule.backend().reply("app", "addinfoplus", "{\"errcode\":0}");
        ThirdpartyActivity chooser = Robolectric.buildActivity(ThirdpartyActivity.class).setup().get();
        chooser.findViewById(R.id.qq_login_layout).performClick();
        rule.settle();

        Backend.Request login = rule.backend().last("applogin");
        assertEquals("qd+0A1B2C3D4E", login.params.get("username"));
        assertEquals("qd+0A1", login.params.get("password"));
        assertEquals("0A1B2C3D4E", QqTokenStore.loadToken(chooser).getFirst());
        Intent detail = next(chooser);
        assertEquals(GetDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("QQ", detail.getStringExtra("from"));

        GetDetailActivity screen = Robolectric.buildActivity(GetDetailActivity.class, detail).setup().get();
        assertEquals("小Q", ((EditText) screen.findViewById(R.id.et_nickname)).getText().toString());
        assertEquals(R.id.rb_male, ((RadioGroup) screen.findViewById(R.id.rg_sex)).getCheckedRadioButtonId());
        screen.findViewById(R.id.btn_next).performClick();
        rule.settle();

        Backend.Request register = rule.backend().last("appregister");
        assertEquals("qd+0A1B2C3D4E", register.params.get("username"));
        assertEquals("qd+0A1", register.params.get("password"));
        Backend.Request saved = rule.backend().last("app");
        assertEquals("88", saved.params.get("uid"));
        assertEquals("1", saved.params.get("sex"));
        assertEquals(GameChooseActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void aCancelledQqSignInSendsNothing() {
        ThirdpartyActivity chooser = Robolectric.buildActivity(ThirdpartyActivity.class).setup().get();
        chooser.findViewById(R.id.qq_login_layout).performClick();
        rule.settle();

        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.backend().requests().isEmpty());
    }
}
