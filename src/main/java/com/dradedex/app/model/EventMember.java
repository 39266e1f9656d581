/*
 * Holds one member record of an event, filled by parse from a JSON object through optInt and
 * optString, so a missing key becomes 0 or an empty string instead of failing. parse also derives
 * two display values: a formatted date string from the dateline seconds, and a full avatar address
 * built from the stored file name.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class EventMember extends BaseResult {

    private int eventid;
    private int uid;
    private String username;
    /**
     * Seconds since the epoch; datelineStr is derived from it only during parse, so setDateline
     * does not refresh the formatted string.
     */
    private int dateline;
    private String datelineStr;
    private int status;
    private int fellow;
    private String template;
    private int isadmin;
    private String avatarfile;
    private String qq;
    private String weixin;
    private int sex;
    /**
     * Filled from the "canadmin" key, not from a key of its own name.
     */
    private int ownerAdmin;

    public EventMember() {
    }

    @Override
    protected void parse(JSONObject object) {
        eventid = object.optInt("eventid");
        uid = object.optInt("uid");
        username = object.optString("username");
        dateline = object.optInt("dateline");
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        // Multiplying by 1000L widens to long before the product, so large second counts do not
        // overflow int; a missing dateline gives 0 and formats the epoch start in the device's
        // default time zone.
        datelineStr = df.format(new Date(dateline * 1000L));
        status = object.optInt("status");
        template = object.optString("template");
        fellow = object.optInt("fellow");
        isadmin = object.optInt("isadmin");
        avatarfile = object.optString("avatarfile");
        // The file name is appended to a fixed base path, so a missing "avatarfile" still yields
        // the bare base path rather than an empty string.
        avatarfile = "http://app.sample.example/data/avatar/" + avatarfile;
        qq = object.optString("qq");
        weixin = object.optString("weixin");
        ownerAdmin = object.optInt("canadmin");
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public String getDatelineStr() {
        return datelineStr;
    }

    public void setDatelineStr(String datelineStr) {
        this.datelineStr = datelineStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFellow() {
        return fellow;
    }

    public void setFellow(int fellow) {
        this.fellow = fellow;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(int isadmin) {
        this.isadmin = isadmin;
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getOwnerAdmin() {
        return ownerAdmin;
    }

    public void setOwnerAdmin(int ownerAdmin) {
        this.ownerAdmin = ownerAdmin;
    }
}
