package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home page event list from "eventlist", with an optional server message to show.
 */
public class HomeActivityResponse extends BaseResult {

    private LinkedList<ClassInfo> homeActivitys = new LinkedList<ClassInfo>();
    private String message;

    @Override
    protected void parse(JSONObject json) {
        message = json.optString("message");
        try {
            JSONArray array = json.getJSONArray("eventlist");
            for (int i = 0; i < array.length(); i++) {
                ClassInfo info = new ClassInfo();
                info.parse(array.getJSONObject(i));
                homeActivitys.add(info);
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<ClassInfo> getHomeActivitys() {
        return homeActivitys;
    }

    public String getMessage() {
        return message;
    }
}
