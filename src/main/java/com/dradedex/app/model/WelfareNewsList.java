/*
 * Turns the "userlist" array of a JSON object into WelfareUser entries, replacing any earlier list
 * on each successful read.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareNewsList extends BaseResult {

    private LinkedList<WelfareUser> newsDetails = new LinkedList<WelfareUser>();

    public WelfareNewsList() {
    }

    protected void parse(JSONObject object) {
        try {
            // A missing or non-array "userlist" throws JSONException, which is caught below, so
            // the old list survives unchanged.
            JSONArray array = object.getJSONArray("userlist");
            if (array != null) {
                int length = array.length();
                newsDetails.clear();
                for (int i = 0; i < length; i++) {
                    // A non-object element throws here after the clear, leaving only the users
                    // parsed before it.
                    JSONObject obj = array.getJSONObject(i);
                    WelfareUser dataDetail = new WelfareUser();
                    dataDetail.parse(obj);
                    newsDetails.add(dataDetail);
                }
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<WelfareUser> getNewsDetails() {
        return newsDetails;
    }

    public void setNewsDetails(LinkedList<WelfareUser> newsDetails) {
        this.newsDetails = newsDetails;
    }

    @Override
    public String toString() {
        return "WelfareNews{" +
                "newsDetails=" + newsDetails +
                '}';
    }
}
