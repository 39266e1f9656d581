package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * Reply of the money and task calls. The server may hand a new token with any reply, errors
 * included.
 */
public class ExchangeResult extends BaseResult {

    private String token;

    @Override
    protected void parse(JSONObject json) {
        token = json.optString("token");
    }

    public String getToken() {
        return token;
    }
}
