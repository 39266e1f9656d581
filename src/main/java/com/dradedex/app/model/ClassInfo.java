/*
 * Holds one class or event record read from a JSON object. parse copies each key into a field with
 * optString or optInt, so a missing key becomes an empty string or 0 instead of an error, and the
 * getters and setters then expose the values. Two fields are derived during parsing: a MM/dd/yyyy
 * date string from the dateline in seconds, and a full avatar URL built from the avatarfile name.
 * The derived fields are only meaningful after parse, and the setters never recompute them.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ClassInfo extends BaseResult {

    private String eventId;
    private String uId;
    private int sex;
    private String userName;
    private String title;
    private String classId;
    private String memberNum;
    private String followNum;
    private String viewNum;
    private String typeId;
    private String typeIcon;
    private String className;
    private String datalineStr;
    /**
     * Raw dateline in seconds. datalineStr is computed from it only inside parse, so setDateLine
     * alone leaves the date string unchanged.
     */
    private int dateLine;
    private String avatarFile;
    private int isTop;

    @Override
    protected void parse(JSONObject json) {
        eventId = json.optString("eventid");
        uId = json.optString("uid");
        userName = json.optString("username");
        sex = json.optInt("sex");
        title = json.optString("title");
        dateLine = json.optInt("dateline");
        // The 1000L literal widens the product to long before multiplying, so seconds become
        // milliseconds without int overflow. For example, 1500000000 * 1000 would exceed the int
        // range, but as a long it is 1500000000000 ms. A missing dateline gives 0, which formats
        // as the 1970 epoch date in the device's default time zone.
        datalineStr = new SimpleDateFormat("MM/dd/yyyy").format(new Date(dateLine * 1000L));
        classId = json.optString("classid");
        memberNum = json.optString("membernum");
        followNum = json.optString("follownum");
        viewNum = json.optString("viewnum");
        // The prefix is always prepended, so a missing avatarfile yields the base directory URL
        // alone rather than an empty string.
        avatarFile = "http://api.example/data/avatar/" + json.optString("avatarfile");
        typeId = json.optString("typeid");
        typeIcon = json.optString("typeicon");
        className = json.optString("classname");
        // istop is kept as a raw int; optInt gives 0 when the key is absent.
        isTop = json.optInt("istop");
    }

    public String getEventId() {
        return eventId;
    }


    public void setEventId(String eventId) {
        this.eventId = eventId;
    }


    public String getuId() {
        return uId;
    }


    public void setuId(String uId) {
        this.uId = uId;
    }


    public int getSex() {
        return sex;
    }


    public void setSex(int sex) {
        this.sex = sex;
    }


    public String getUserName() {
        return userName;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getClassId() {
        return classId;
    }


    public void setClassId(String classId) {
        this.classId = classId;
    }


    public String getMemberNum() {
        return memberNum;
    }


    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }


    public String getFollowNum() {
        return followNum;
    }


    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }


    public String getViewNum() {
        return viewNum;
    }


    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }


    public String getTypeId() {
        return typeId;
    }


    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }


    public String getTypeIcon() {
        return typeIcon;
    }


    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }


    public String getClassName() {
        return className;
    }


    public void setClassName(String className) {
        this.className = className;
    }


    public String getDatalineStr() {
        return datalineStr;
    }


    public void setDatalineStr(String datalineStr) {
        this.datalineStr = datalineStr;
    }


    public int getDateLine() {
        return dateLine;
    }


    public void setDateLine(int dateLine) {
        this.dateLine = dateLine;
    }


    public String getAvatarFile() {
        return avatarFile;
    }


    public void setAvatarFile(String avatarFile) {
        this.avatarFile = avatarFile;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }
}
