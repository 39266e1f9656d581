package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One filter or sort option: the key sent to the server and the value shown.
 */
public class Category extends BaseResult {

    private String key;
    private String value;

    @Override
    protected void parse(JSONObject json) {
        key = json.optString("key");
        value = json.optString("value");
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
