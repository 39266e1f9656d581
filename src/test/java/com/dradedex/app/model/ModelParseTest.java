package com.dradedex.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The parse rules the jobs rest on: the success/error split NetRequest makes, and the list models. */
public class ModelParseTest {

    @Test
    public void errcodeZeroIsSuccessAnyOtherIsErrorWithItsMessageAndToken() {
        ExchangeResult ok = new ExchangeResult();
        ok.parse("{\"errcode\":0,\"errmsg\":\"ok\",\"token\":\"t1\"}");
        assertTrue(ok.isAvailable());
        assertEquals("t1", ok.getToken());

        ExchangeResult error = new ExchangeResult();
        error.parse("{\"errcode\":1010,\"errmsg\":\"token expired\",\"token\":\"t2\"}");
        assertFalse(error.isAvailable());
        assertEquals(1010, error.getErrorCode());
        assertEquals("token expired", error.getErrorMsg());
        assertEquals("t2", error.getToken());
    }

    @Test
    public void replyThatIsNotJsonIsAnError() {
        BaseResult result = new BaseResult();
        result.parse("<html>502</html>");
        assertFalse(result.isAvailable());
        assertEquals(-900, result.getErrorCode());
    }

    @Test
    public void loginReplyGivesProfileImPasswordAndShowMe() {
        ImLoginResponse login = new ImLoginResponse();
        login.parse("{\"errcode\":0,\"uid\":42,\"username\":\"u42\",\"name\":\"Nick\",\"pwd\":\"secret\","
                + "\"showme\":1,\"weixin\":\"wx42\",\"sex\":2}");
        assertEquals(42, login.getUid());
        assertEquals("u42", login.getUserName());
        assertEquals("Nick", login.getName());
        assertEquals("secret", login.getPwd());
        assertTrue(login.isShowMe());
        assertEquals("wx42", login.getWx());
        assertEquals(2, login.getSex());
    }

    @Test
    public void eventListKeepsServerOrderAndMessage() {
        HomeActivityResponse response = new HomeActivityResponse();
        response.parse("{\"errcode\":0,\"message\":\"hello\",\"eventlist\":["
                + "{\"eventid\":\"7\",\"title\":\"Raid\"},{\"eventid\":\"8\",\"title\":\"PK\"}]}");
        assertEquals(2, response.getHomeActivitys().size());
        assertEquals("Raid", response.getHomeActivitys().get(0).getTitle());
        assertEquals("8", response.getHomeActivitys().get(1).getEventId());
        assertEquals("hello", response.getMessage());
    }

    @Test
    public void rebateNavReadsEveryEntryTheArrayHolds() {
        StringBuilder nav = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            nav.append(i == 0 ? "" : ",").append("{\"categoryid\":\"").append(i).append("\",\"categorytype\":1}");
        }
        RebateDefaultData data = new RebateDefaultData();
        data.parse("{\"errcode\":0,\"nav\":[" + nav + "]}");
        assertEquals(10, data.getDataDetails().size());
        assertEquals("9", data.getDataDetails().getLast().getCategoryid());
    }
}
