package com.dradedex.app.model;

import org.json.JSONObject;

public class DoingInfo extends BaseResult {

    private int doId;
    private int uid;
    private String title;
    private String content;

    @Override
    protected void parse(JSONObject json) {
        doId = json.optInt("doid");
        uid = json.optInt("uid");
        title = json.optString("title");
        content = json.optString("content");
    }

    public int getDoId() {
        return doId;
    }

    public int getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
