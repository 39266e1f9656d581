package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * The author of an album, from its "userinfo" object.
 */
public class UserInfo2 extends BaseResult {

    private int uid;
    private String username;
    private String name;
    private int sex;
    private String avatarfile;
    private String tags;
    private String events;

    @Override
    protected void parse(JSONObject json) {
        uid = json.optInt("uid");
        username = json.optString("username");
        name = json.optString("name");
        sex = json.optInt("sex");
        if (json.has("avatarfile")) {
            avatarfile = "http://app.service.example/data/avatar/" + json.optString("avatarfile");
        }
        tags = json.optString("tags");
        events = json.optString("event");
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public String getTags() {
        return tags;
    }

    public String getEvents() {
        return events;
    }
}
