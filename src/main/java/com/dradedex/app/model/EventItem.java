package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One entry of the event list: a banner (type, action, title, icon) with its time span. The list
 * pages by dateline.
 */
public class EventItem extends HomeBannerDetailData {

    private long dateline;
    private String starttime;
    private String endtime;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        dateline = json.optLong("dateline");
        starttime = json.optString("starttime");
        endtime = json.optString("endtime");
    }

    public long getDateline() {
        return dateline;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
