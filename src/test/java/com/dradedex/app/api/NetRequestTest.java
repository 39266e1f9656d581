package com.dradedex.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.model.ImLoginResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

    @Rule
    public BackendRule rule = new BackendRule();

    private final ImLoginResponse[] got = new ImLoginResponse[3];

    private ResultListener<ImLoginResponse> listener() {
        return new ResultListener<ImLoginResponse>() {
            public void onSuccess(ImLoginResponse response) { got[0] = response; }
            public void onFail(ImLoginResponse response) { got[1] = response; }
            public void onError(ImLoginResponse response) { got[2] = response; }
        };
    }

    @Test
    public void loginPostsTheCredentialsAndHandsTheParsedReplyToOnSuccess() {
        AppPrefs.getInstance().setDeviceString("d41d8cd9");
        rule.backend().reply("applogin", null, "{\"errcode\":0,\"uid\":42,\"username\":\"alice\",\"pwd\":\"im-secret\"}");

        ServerApi.login("alice", "pw1", listener());
        rule.settle();

        Backend.Request req = rule.backend().last("applogin");
        assertEquals("POST", req.method);
        assertEquals("alice", req.params.get("username"));
        assertEquals("pw1", req.params.get("password"));
        assertEquals("d41d8cd9", req.params.get("deviceid"));
        assertEquals(42, got[0].getUid());
        assertEquals("im-secret", got[0].getPwd());
        assertNull(got[2]);
    }

    @Test
    public void anErrorReplyGoesToOnErrorWithItsMessage() {
        rule.backend().reply("applogin", null, "{\"errcode\":101,\"errmsg\":\"wrong password\"}");

        ServerApi.login("alice", "bad", listener());
        rule.settle();

        assertNull(got[0]);
        assertEquals(101, got[2].getErrorCode());
        assertEquals("wrong password", got[2].getErrorMsg());
    }
}
