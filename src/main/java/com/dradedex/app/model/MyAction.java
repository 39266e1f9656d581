/*
 * One event entry parsed from JSON, with counts, type and class data, the owner's details and
 * timestamps. parse builds a full avatar URL and converts the remaining seconds into a display
 * string of whole hours. Getters and setters then expose every field.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class MyAction extends BaseResult {
    /**
     * endtime and dateline are read with optLong, so large values keep their full range.
     */
    private long endtime;
    /**
     * A display string, not a number: "0", a fixed label for under one hour, or a count of whole
     * hours. It stays null when "lefttime" is absent.
     */
    private String lefttime;
    private int uid;
    private int sex;
    private int viewnum;
    private String typeicon;
    private String typename;
    private String classname;
    private String avatarfile;
    private int follownum;
    private long dateline;
    private int eventid;
    private String title;
    private String username;
    private int membernum;
    private int typeid;
    private int classid;

    @Override
    protected void parse(JSONObject obj) {
        endtime = obj.optLong("endtime");
        uid = obj.optInt("uid");
        sex = obj.optInt("sex");
        viewnum = obj.optInt("viewnum");
        typeicon = obj.optString("typeicon");
        classname = obj.optString("classname");
        avatarfile = obj.optString("avatarfile");
        // The base URL is added even when the key is missing. In that case optString returns ""
        // and the field is just the base path.
        avatarfile = "http://app.host.example/data/avatar/" + avatarfile;
        follownum = obj.optInt("follownum");
        dateline = obj.optLong("dateline");
        eventid = obj.optInt("eventid");
        title = obj.optString("title");
        username = obj.optString("username");
        typename = obj.optString("typename");
        membernum = obj.optInt("membernum");
        typeid = obj.optInt("typeid");
        classid = obj.optInt("classid");

        // remaining time in seconds, shown in whole hours
        if (obj.has("lefttime")) {
            long leftTime = obj.optLong("lefttime");
            // Zero or negative seconds both show "0", so an event already past its end shows no
            // hours left.
            if (leftTime <= 0) {
                lefttime = "0";
            } else if ((leftTime / 60 / 60) < 1) {
                lefttime = "小于1";
            } else {
                // Integer division truncates: 7199 seconds gives 7199/60 = 119, then 119/60 = 1,
                // so "1"; 7200 gives "2".
                lefttime = "" + (leftTime / 60 / 60);
            }
        }

    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getLefttime() {
        return lefttime;
    }

    public void setLefttime(String lefttime) {
        this.lefttime = lefttime;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getViewnum() {
        return viewnum;
    }

    public void setViewnum(int viewnum) {
        this.viewnum = viewnum;
    }

    public String getTypeicon() {
        return typeicon;
    }

    public void setTypeicon(String typeicon) {
        this.typeicon = typeicon;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    public int getFollownum() {
        return follownum;
    }

    public void setFollownum(int follownum) {
        this.follownum = follownum;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getMembernum() {
        return membernum;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    @Override
    public String toString() {
        return "MyAction{" +
                "endtime=" + endtime +
                ", uid=" + uid +
                ", sex=" + sex +
                ", viewnum=" + viewnum +
                ", typeicon='" + typeicon + '\'' +
                ", classname='" + classname + '\'' +
                ", avatarfile='" + avatarfile + '\'' +
                ", follownum=" + follownum +
                ", dateline=" + dateline +
                ", eventid=" + eventid +
                ", lefttime='" + lefttime + '\'' +
                ", title='" + title + '\'' +
                ", username='" + username + '\'' +
                ", typename='" + typename + '\'' +
                ", membernum=" + membernum +
                ", typeid=" + typeid +
                ", classid=" + classid +
                '}';
    }
}
