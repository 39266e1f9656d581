/*
 * Parses a user record from JSON into flat fields and adds derived display values: three
 * MM/dd/yyyy strings from second-based timestamps, a full avatar URL, a combined album caption,
 * and a nested Album when an "albumlist" object is present. Most keys are read with optString or
 * optInt, so missing values become empty strings or 0. distance is the only field parsed inside an
 * explicit try, and it keeps its starting 0 on failure. The setters replace single fields and
 * never recompute the derived strings, so those match the raw values only right after parse.
 */
package com.dradedex.app.model;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FeedUser extends BaseResult {

    private String uId;
    private int sex;
    private String email;
    private String deviceid;
    private String tags;
    private String userName;
    private String name;
    private String datalineStr;
    private int dateLine;
    private String updateTimeStr;
    private int updateTime;
    private String avatarFile;
    private String events;
    private String note;
    private int lastLogin;
    private String lastLoginStr;
    /**
     * Starts at 0 so that a record without a usable distance still reports 0.
     */
    private double distance = 0;
    private String shaituStr;
    /**
     * Stays null unless parse finds an "albumlist" JSON object.
     */
    private Album albumDetail;
    private String qq;
    private String weixin;
    private int rp;

    public Album getAlbumDetail() {
        return albumDetail;
    }

    @Override
    protected void parse(JSONObject json) {
        uId = json.optString("uid");
        sex = json.optInt("sex");
        email = json.optString("email");
        deviceid = json.optString("deviceid");
        qq = json.optString("qq");
        tags = json.optString("tags");
        userName = json.optString("username");
        name = json.optString("name");
        events = json.optString("event");
        try {
            // getString throws when "distance" is absent, and parseDouble throws on non-numeric
            // text such as an empty string. The broad catch handles both, so distance keeps its
            // previous value, which is 0 on a fresh object. A value like "2.5" gives 2.5.
            distance = Double.parseDouble(json.getString("distance"));
        } catch (Exception e) {
            //do nothing
        }
        note = json.optString("note");
        dateLine = json.optInt("dateline");
        // Each timestamp is in seconds and is multiplied by 1000L in long arithmetic to avoid int
        // overflow. A missing key gives 0, which formats as the epoch date in the default time
        // zone.
        datalineStr = new SimpleDateFormat("MM/dd/yyyy").format(new Date(dateLine * 1000L));
        updateTime = json.optInt("updatetime");
        updateTimeStr = new SimpleDateFormat("MM/dd/yyyy").format(new Date(updateTime * 1000L));
        lastLogin = json.optInt("lastlogin");
        lastLoginStr = new SimpleDateFormat("MM/dd/yyyy").format(new Date(lastLogin * 1000L));
        // The base URL is prepended unconditionally, so an absent avatarfile still produces a
        // non-empty string.
        avatarFile = "http://api.example/data/avatar/" + json.optString("avatarfile");

        // shaituStr is set only when albumname is non-empty; a subjecttitle on its own is ignored
        // and leaves shaituStr null. With albumname "Trip" and subjecttitle "Summer" the result is
        // "#Summer# Trip"; with no subjecttitle it is just "Trip".
        if (!TextUtils.isEmpty(json.optString("albumname"))) {
            shaituStr = json.optString("albumname");
            if (!TextUtils.isEmpty(json.optString("subjecttitle"))) {
                shaituStr = "#" + json.optString("subjecttitle") + "# " + shaituStr;
            }
        }
        rp = json.optInt("rp");
        // Both checks must pass: the key must exist and its value must be a JSON object. An array
        // or string under albumlist is skipped and albumDetail stays null. The object is also
        // logged at debug level before it is parsed.
        if (json.has("albumlist") && json.optJSONObject("albumlist") != null) {
            Log.d("xinplus", json.optJSONObject("albumlist").toString());
            albumDetail = new Album();
            albumDetail.parse(json.optJSONObject("albumlist"));
        }

        // weixin is read after the album step, but optString does not throw, so its position has
        // no effect on the result.
        weixin = json.optString("weixin");
    }

    public String getShaituStr() {
        return shaituStr;
    }


    public void setShaituStr(String shaituStr) {
        this.shaituStr = shaituStr;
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


    public String getTags() {
        return tags;
    }


    public void setTags(String tags) {
        this.tags = tags;
    }


    public String getUserName() {
        return userName;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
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


    public String getUpdateTimeStr() {
        return updateTimeStr;
    }


    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }


    public int getUpdateTime() {
        return updateTime;
    }


    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }


    public String getAvatarFile() {
        return avatarFile;
    }


    public void setAvatarFile(String avatarFile) {
        this.avatarFile = avatarFile;
    }


    public String getEvents() {
        return events;
    }


    public void setEvents(String events) {
        this.events = events;
    }


    public String getNote() {
        return note;
    }


    public void setNote(String note) {
        this.note = note;
    }


    public int getLastLogin() {
        return lastLogin;
    }


    public void setLastLogin(int lastLogin) {
        this.lastLogin = lastLogin;
    }


    public String getLastLoginStr() {
        return lastLoginStr;
    }


    public void setLastLoginStr(String lastLoginStr) {
        this.lastLoginStr = lastLoginStr;
    }


    public double getDistance() {
        return distance;
    }


    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getRp() {
        return rp;
    }

    public void setRp(int rp) {
        this.rp = rp;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAlbumDetail(Album albumDetail) {
        this.albumDetail = albumDetail;
    }

    @Override
    public String toString() {
        return "FeedUser{" +
                "uId='" + uId + '\'' +
                ", sex=" + sex +
                ", email='" + email + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", tags='" + tags + '\'' +
                ", userName='" + userName + '\'' +
                ", name='" + name + '\'' +
                ", datalineStr='" + datalineStr + '\'' +
                ", dateLine=" + dateLine +
                ", updateTimeStr='" + updateTimeStr + '\'' +
                ", updateTime=" + updateTime +
                ", avatarFile='" + avatarFile + '\'' +
                ", events='" + events + '\'' +
                ", note='" + note + '\'' +
                ", lastLogin=" + lastLogin +
                ", lastLoginStr='" + lastLoginStr + '\'' +
                ", distance=" + distance +
                ", shaituStr='" + shaituStr + '\'' +
                ", albumDetail=" + albumDetail +
                ", qq='" + qq + '\'' +
                ", weixin='" + weixin + '\'' +
                ", rp=" + rp +
                '}';
    }
}
