package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One topic: a banner (category, type, action, title, icon) with the topic id.
 */
public class Topic extends HomeBannerDetailData {

    private int sid;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        sid = json.optInt("sid");
    }

    public int getSid() {
        return sid;
    }
}
