/*
 * Maps one user JSON object onto flat profile fields, plus EventCategory entries from the games
 * array and DoingPic entries from the piclist array. parse reads most keys unconditionally through
 * optString or optInt, so an absent key becomes an empty string or 0. isblack, picpath, rp,
 * hasgame, hinotes, rank and the avatar address change only when their key exists, and otherwise
 * keep earlier values. The keys note, event and rp each feed two fields. Getters and setters
 * expose the fields directly, and the list getters return the same list objects that parse appends
 * to.
 */
package com.dradedex.app.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends BaseResult {
    private String headUrl;
    private String cardNum;
    private String qq;
    private String wx;
    private String userName;
    private int uid;
    private int sex;
    private String name;
    private String mobile;
    private String email;
    private int isFriend;
    private int isFriendb;
    private String isFriendstr;
    private String province;
    private String city;
    private String district;
    private int albumid;
    private int authorid;
    private double distance;
    /**
     * Stays an empty string unless parse sees an avatarfile key; then it holds a fixed base
     * address followed by that file name, while avatarfile keeps the bare name.
     */
    private String avatar = "";
    private String picpath;
    private List<Object> events = new ArrayList<Object>();
    /**
     * Filled from the games array; parse appends without clearing.
     */
    private List<EventCategory> eventClasses = new ArrayList<EventCategory>();
    private int ishowcrown;
    private int fid;
    private int dateline;
    private String note;
    /**
     * Read from the same note key as note, so both hold the same text after parse.
     */
    private String noTe;
    private int eid;
    private String tags;
    private String type;
    private String author;
    private String lastlogin;
    private int rp;
    private int credit;
    private String avatarfile;
    private String ext;
    /**
     * Filled by parse from piclist and replaced wholesale by setPiclist.
     */
    private LinkedList<DoingPic> piclist = new LinkedList<DoingPic>();
    private int isBlack;
    private String event;
    /**
     * Public, and read from the same event key as event.
     */
    public String strEvent;
    /**
     * rpValue reads the rp key on every parse and is 0 when that key is absent, whereas rp changes
     * only when the key exists.
     */
    private int rpValue, rpLimit;
    private int hasgame;

    private int rank;


    private int isRequest;
    private String updatetime;

    public String getNoTe() {
        return noTe;
    }

    public void setNoTe(String noTe) {
        this.noTe = noTe;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getAlbumid() {
        return albumid;
    }

    public void setAlbumid(int albumid) {
        this.albumid = albumid;
    }

    public int getIshowcrown() {
        return ishowcrown;
    }

    public void setIshowcrown(int ishowcrown) {
        this.ishowcrown = ishowcrown;
    }

    public int getHasgame() {
        return hasgame;
    }

    public void setHasgame(int hasgame) {
        this.hasgame = hasgame;
    }

    private String hinotes;

    public String getHinotes() {
        return hinotes;
    }

    public void setHinotes(String hinotes) {
        this.hinotes = hinotes;
    }

    public int getRp() {
        return rp;
    }

    public void setRp(int rp) {
        this.rp = rp;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public int getIsblack() {
        return isBlack;
    }

    public void setIsblack(int isblack) {
        this.isBlack = isblack;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getIsFriendb() {
        return isFriendb;
    }

    public void setIsFriendb(int isFriendb) {
        this.isFriendb = isFriendb;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    /**
     * Returns the level derived in parse, not the raw credit value.
     */
    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * isFriendstr is set only here; parse never touches it, so getIsFriendstr returns null until
     * this is called.
     */
    public void setIsFriendstr(String str) {
        this.isFriendstr = str;
    }

    private String alipay;

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alpay) {
        this.alipay = alpay;
    }

    private int rpLevel;

    public int getRpLevel() {
        return rpLevel;
    }

    public void setRpLevel(int rpl) {
        this.rpLevel = rpl;
    }

    public void setPiclist(LinkedList<DoingPic> piclist2) {
        this.piclist = piclist2;
    }

    public String getStrEvent() {
        return strEvent;
    }

    public void setStrEvent(String strEvent) {
        this.strEvent = strEvent;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Reads keys in a fixed order and lets no JSONException escape. Single values use the opt
     * methods, and the three reads that can throw each sit in their own try block, so a failure in
     * one leaves the rest of the parse running. Lists are appended to, so parsing twice into one
     * instance repeats games and pictures.
     */
    @Override
    protected void parse(JSONObject obj) {
        noTe = obj.optString("note");
        ext = obj.optString("ext");
        author = obj.optString("author");
        albumid = obj.optInt("albumid");
        updatetime = obj.optString("updatetime");
        lastlogin = obj.optString("lastlogin");
        // uid, fid, eid and albumid fall back to 0 when absent or not numeric.
        uid = obj.optInt("uid");
        fid = obj.optInt("fid");
        eid = obj.optInt("eid");
        ishowcrown = obj.optInt("ishowcrown");

        // Guarded by has, so without the key isBlack keeps its earlier value, 0 on a new object.
        if (obj.has("isblack")) {
            isBlack = obj.optInt("isblack");
        }
        userName = obj.optString("username");
        name = obj.optString("name");
        isRequest = obj.optInt("isrequest");
        isFriend = obj.optInt("isfriend");
        isFriendb = obj.optInt("isfriendb");
        dateline = obj.optInt("dateline");
        note = obj.optString("note");
        qq = obj.optString("qq");
        wx = obj.optString("weixin");
        // Key lookup is case-sensitive, so this reads Alipay with a capital A only.
        alipay = obj.optString("Alipay");
        sex = obj.optInt("sex");
        mobile = obj.optString("mobile");
        email = obj.optString("email");
        type = obj.optString("type");
        avatarfile = obj.optString("avatarfile");
        // picpath is set only when the key is present, to a fixed attachment base address plus the
        // raw value; otherwise it stays null, not the bare base address.
        if (obj.has("picpath"))
            picpath = "http://app.example/home/attachment/"
                    + obj.optString("picpath");
        if (obj.has("rp"))
            rp = obj.optInt("rp");
        province = obj.optString("province");
        city = obj.optString("city");
        district = obj.optString("district");
        // Integer division truncates, then 1 is added: credit 250 gives 2 + 1 = 3, 99 gives 0 + 1
        // = 1, and a missing key gives 0 + 1 = 1.
        credit = (obj.optInt("credit") / 100) + 1;

        // Uses the same key as avatarfile above, which is read unconditionally; avatar changes
        // only when the key exists.
        if (obj.has("avatarfile"))
            avatar = "http://app.example/data/avatar/"
                    + obj.optString("avatarfile");
        // distance is read as a string. getString throws when the key is missing, and parseDouble
        // throws on non-numeric text. Either failure leaves distance at its earlier value, 0.0 on
        // a new object. Example: "2.75" becomes 2.75.
        try {
            distance = Double.parseDouble(obj.getString("distance"));
        } catch (Exception e) {
        }
        // A missing games key, or a non-object element, ends the loop quietly and keeps the
        // categories already added; parsing then continues with event and tags.
        try {
            JSONArray list = obj.getJSONArray("games");
            int num = list.length();
            for (int i = 0; i < num; i++) {
                JSONObject lobj = list.getJSONObject(i);
                EventCategory item = new EventCategory();
                item.parse(lobj);
                eventClasses.add(item);
            }
        } catch (JSONException e) {
        }
        strEvent = obj.optString("event");
        tags = obj.optString("tags");
        event = obj.optString("event");
        // Same pattern as games: a failure stops this loop only, and the fields after it are still
        // read.
        try {
            JSONArray list = obj.getJSONArray("piclist");
            int num = list.length();
            for (int i = 0; i < num; i++) {
                JSONObject lobj = list.getJSONObject(i);
                DoingPic item = new DoingPic();
                item.parse(lobj);
                piclist.add(item);
            }
        } catch (JSONException e) {
        }
        authorid = obj.optInt("authorid");
        rpValue = obj.optInt("rp");
        rpLimit = obj.optInt("rplimit");
        // These three keep their earlier values when absent, unlike the unconditional reads above,
        // which reset to empty or 0.
        if (obj.has("hasgame")) {
            hasgame = obj.optInt("hasgame");
        }
        if (obj.has("hinotes")) {
            hinotes = obj.optString("hinotes");
        }
        if (obj.has("rank")) {
            rank = obj.optInt("rank");
        }
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public LinkedList<DoingPic> getPiclist() {
        return piclist;
    }

    public String getEvent() {
        return event;
    }

    public String getTags() {
        return tags;
    }

    public int getSex() {
        return sex;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<Object> getEvents() {
        return events;
    }

    public void setEvents(List<Object> events) {
        this.events = events;
    }

    public List<EventCategory> getEventClasses() {
        return eventClasses;
    }

    public void setEventClasses(List<EventCategory> eventClasses) {
        this.eventClasses = eventClasses;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAuthorid() {
        return authorid;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public String getIsFriendstr() {
        return isFriendstr;
    }

    /**
     * 0.0 unless distance parsed as a number.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public int getRpValue() {
        return rpValue;
    }

    public void setRpValue(int rpValue) {
        this.rpValue = rpValue;
    }

    public int getRpLimit() {
        return rpLimit;
    }

    public void setRpLimit(int rpLimit) {
        this.rpLimit = rpLimit;
    }
}
