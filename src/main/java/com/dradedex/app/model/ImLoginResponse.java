package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * Login, register and IM login reply: the user's profile plus the IM password and the show-me flag.
 */
public class ImLoginResponse extends UserProfile {

    private String pwd;
    private boolean showMe;

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        pwd = obj.optString("pwd");
        showMe = obj.optInt("showme") == 1;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isShowMe() {
        return showMe;
    }
}
