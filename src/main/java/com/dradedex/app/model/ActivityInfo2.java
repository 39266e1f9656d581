/*
 * Holds one activity category record read from a server JSON object: four integer fields and seven
 * string fields, all filled by parse. BaseResult's parse(String) calls that hook after it has read
 * the shared error envelope. The getters and setters only read and write these fields, and no
 * field is derived from another.
 */
package com.dradedex.app.model;

import android.util.Log;

import org.json.JSONObject;

public class ActivityInfo2 extends BaseResult {
    private int classid;
    private int displayorder;
    private int poster;
    private int pknum;
    private String pic;
    private String classname;
    private String eventpkg;
    private String template;

    private String updatemsg;
    private String currentactivity;
    private String activitystopmsg;

    /**
     * Each key is read with optInt or optString, so a missing key never throws: ints fall back to
     * 0 and strings to "". For example, an object without "pknum" leaves pknum at 0. Every field
     * is written on each call, so parsing again replaces all earlier values.
     */
    @Override
    protected void parse(JSONObject json) {

        // The whole raw object goes to the debug log on every parse, before any field is read.
        Log.d("activityinfo", "activityinfo: " + json.toString());
        classid = json.optInt("classid");
        displayorder = json.optInt("displayorder");
        poster = json.optInt("poster");
        pknum = json.optInt("pknum");
        classname = json.optString("classname");
        eventpkg = json.optString("eventpkg");
        template = json.optString("template");
        pic = json.optString("pic");
        updatemsg = json.optString("updatemsg");
        currentactivity = json.optString("currentactivity");
        activitystopmsg = json.optString("activitystopmsg");

    }

    public int getPknum() {
        return pknum;
    }

    public void setPknum(int pknum) {
        this.pknum = pknum;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getEventpkg() {
        return eventpkg;
    }

    public void setEventpkg(String eventpkg) {
        this.eventpkg = eventpkg;
    }

    public int getPoster() {
        return poster;
    }

    public void setPoster(int poster) {
        this.poster = poster;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
    public int getDisplayorder() {
        return displayorder;
    }
    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getUpdatemsg() {
        return updatemsg;
    }
    public void setUpdatemsg(String updatemsg) {
        this.updatemsg = updatemsg;
    }
    public String getCurrentactivity() {
        return currentactivity;
    }
    public void setCurrentactivity(String currentactivity) {
        this.currentactivity = currentactivity;
    }
    public String getActivitystopmsg() {
        return activitystopmsg;
    }
    public void setActivitystopmsg(String activitystopmsg) {
        this.activitystopmsg = activitystopmsg;
    }
}
