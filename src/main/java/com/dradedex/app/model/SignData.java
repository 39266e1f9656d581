/*
 * Parses a sign-in status response: the "des" text, the "count" and "status" ints, the
 * "award_day_count" strings, and two arrays of timestamps in seconds, "award_list" and
 * "sign_list", which are turned into yyyy-MM-dd text. A single JSONException, for example from a
 * non-numeric timestamp, stops the rest of parsing and is printed.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignData extends BaseResult {
    private String des;

    private int count;
    /**
     * The explicit 0 matches what optInt returns for a missing key, so status is 0 in either case.
     */
    private int status = 0;
    private List<String> awardDayCount = new LinkedList<String>();

    private List<String> awardList = new LinkedList<String>();
    private List<String> signList = new LinkedList<String>();
    /**
     * Shared by both timestamp loops; SimpleDateFormat keeps internal state, so one SignData
     * should not be parsed from several threads at once.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void parse(JSONObject object) {
        try {
            des = object.optString("des");
            count = object.optInt("count");
            status = object.optInt("status");
            JSONArray awardArray = object.optJSONArray("award_day_count");
            if (awardArray != null) {
                // All three lists are appended to and never cleared, so a second parse adds to the
                // entries of the first.
                for (int i = 0; i < awardArray.length(); i++) {
                    String sign = awardArray.getString(i);
                    awardDayCount.add(sign);
                }
            }
            JSONArray awardList1 = object.optJSONArray("award_list");
            if (awardList1 != null) {
                for (int i = 0; i < awardList1.length(); i++) {
                    String s = System.currentTimeMillis() + "";
                    // Converts seconds to milliseconds in long arithmetic, e.g. 86400 becomes
                    // 86400000; the date is then cut to day precision in the default time zone, so
                    // two timestamps on the same local day give equal strings.
                    long time = awardList1.getLong(i) * 1000l;
                    Date date = new Date(time);
                    awardList.add(format.format(date));

                }
            }
            JSONArray signArray = object.optJSONArray("sign_list");
            if (signArray != null) {
                for (int i = 0; i < signArray.length(); i++) {
                    long time = signArray.getLong(i) * 1000l;
                    Date date = new Date(time);
                    signList.add(format.format(date));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getAwardDayCount() {
        return awardDayCount;
    }

    public void setAwardDayCount(List<String> awardDayCount) {
        this.awardDayCount = awardDayCount;
    }

    public List<String> getAwardList() {
        return awardList;
    }

    public void setAwardList(List<String> awardList) {
        this.awardList = awardList;
    }

    public List<String> getSignList() {
        return signList;
    }

    public void setSignList(List<String> signList) {
        this.signList = signList;
    }

    @Override
    public String toString() {
        return "SignData{" +
                "des='" + des + '\'' +
                ", count=" + count +
                ", awardDayCount=" + awardDayCount +
                ", awardList=" + awardList +
                ", signList=" + signList +
                '}';
    }
}
