/*
 * Models one album read from a JSON object, with its owner, dates, pictures, counters and replies.
 * parse copies most keys directly and turns the second-based dateline and updatetime into
 * MM/dd/yyyy strings. It prefixes the picture path with a fixed base URL and hands nested arrays
 * and objects to the DoingPic, UserInfo2 and AlbumComment parsers. AlbumDetailResult and
 * AlbumListResult call this parse directly rather than BaseResult's parse(String), so the envelope
 * fields of an Album, errno included, keep their defaults.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的主题数据
 */
public class Album extends BaseResult {

    private String albumId;
    private String uId;
    private int dateLine;
    /**
     * Derived in parse from dateLine. setDateLine does not refresh it, and neither does
     * setUpdateTime refresh updateTimeStr.
     */
    private String datalineStr;
    private String albumName;
    private String updateTimeStr;
    private int updateTime;
    private int picNum;
    private int picFlag;
    private int friend;
    private String password;
    private String targetIds;
    /**
     * Stays null until a parse sees a "piclist" array. A response without that array keeps
     * whatever list was there before.
     */
    private List<DoingPic> picList;
    private int albumClick;
    /**
     * Always the full URL built in parse, not the raw path from the JSON.
     */
    private String pic;

    private int rank;//排行
    private String userName;

    /**
     * Overwritten by every parse, so it is 0 whenever "istop" is absent.
     */
    public int isTop = 0;

    //是否可点击收藏，用户已经收藏过则不能收藏，置灰，不可点击。0不置灰，1置灰
    private int isalbumclick = 0;
    private int sid;
    /**
     * Null unless the object had a "userinfo" key.
     */
    private UserInfo2 userinfo;
    private String sname;//分类名字

    private int classid;

    public String className;
    private int hot;

    /**
     * 评论列表
     */
    private LinkedList<AlbumComment> comments = new LinkedList<>();
    private int replynum;//回复数
    private int replyid;

    public int weekhot;

    public int weekindex;

    public String currentstatus;

    @Override
    protected void parse(JSONObject json) {
        // The has() guards on rank, sid and sname keep the current value when the key is absent,
        // instead of resetting it to 0 or "" as optInt and optString would.
        if(json.has("rank")) {
            rank = json.optInt("rank");
        }

        if(json.has("sid")) {
            sid = json.optInt("sid");
        }
        albumId = json
                .optString("albumid");
        albumName = json.optString("albumname");
        if(json.has("sname")) {
            sname = json.optString("sname");
        }
        uId = json.optString("uid");
        userName = json.optString("username");
        dateLine = json.optInt("dateline");
        // getInt throws when the value can't be read as an int. The exception is logged and hot
        // keeps its previous value.
        if(json.has("hot")) {
            try {
                hot = json.getInt("hot");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // timestamps are in seconds; multiply as long to avoid int overflow
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // dateLine is in seconds. For example, 86400 becomes 86,400,000 ms, which is "01/02/1970"
        // in a UTC default time zone. A missing "dateline" gives 0 and so the epoch date. The
        // output depends on the device's default time zone.
        datalineStr = sdf.format(new Date(dateLine * 1000L));
        updateTime = json.optInt("updatetime");
        sdf = new SimpleDateFormat("MM/dd/yyyy");
        updateTimeStr = sdf.format(new Date(updateTime * 1000L));
        picNum = json.optInt("picnum");
        picFlag = json.optInt("picflag");
        friend = json.optInt("friend");
        password = json.optString("password");
        targetIds = json.optString("target_ids");
        // The path is appended to a fixed base URL, so a missing "pic" still yields the bare
        // prefix rather than an empty string.
        pic = "http://app.example/home/" + json.optString("pic");


        // A fresh list replaces picList only when "piclist" is an array. Elements that are not
        // objects are skipped, so picList can be shorter than the array.
        JSONArray picArray = json.optJSONArray("piclist");
        if (picArray != null) {
            picList = new ArrayList<>();
            int length = picArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject doingPic = picArray.optJSONObject(i);
                if (doingPic != null) {
                    DoingPic pic = new DoingPic();
                    pic.parse(doingPic);
                    picList.add(pic);
                }
            }

        }
        // When "userinfo" is present but not an object, getJSONObject throws. The exception is
        // caught, and userinfo is left as a new UserInfo2 with no parsed data, not null.
        if(json.has("userinfo")) {
            userinfo = new UserInfo2();
            try {
                userinfo.parse(json.getJSONObject("userinfo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        albumClick = json.optInt("albumclick");
        // The guard keeps the field's default of 0 (clickable) when the key is missing.
        if(json.has("isalbumclick")) {
            isalbumclick = json.optInt("isalbumclick");
        }
        // These and the fields below are overwritten on every parse, with 0 for any missing key.
        isTop = json.optInt("istop");
        weekhot = json.optInt("weekhot");
        weekindex = json.optInt("weekindex");

        classid = json.optInt("classid");
        replyid = json.optInt("replyid");
        // Read independently of "replylist", so it is not the size of the comments list.
        replynum = json.optInt("replynum");  //回复的总数量

        // a missing or malformed reply list leaves the comments unchanged
        try {
            // Entries are appended to whatever comments already holds, so parsing the same Album
            // twice adds the replies again. A non-object element ends the loop at that point, and
            // replies before it stay added.
            JSONArray replyArray = json.getJSONArray("replylist");
            int len = replyArray.length();
            JSONObject commentJson;
            for (int i = 0; i < len; i++) {
                commentJson = replyArray.getJSONObject(i);
                AlbumComment commentObj = new AlbumComment();
                commentObj.parse(commentJson);
                comments.add(commentObj);
            }
        } catch (JSONException e) {

        }

    }

    /**
     *
     * @return 评论列表
     */
    public LinkedList<AlbumComment> getComments() {
        // Returns the list itself, so a caller that changes it changes this album's comments.
        return comments;
    }

    public void setComments(LinkedList<AlbumComment> comments) {
        this.comments = comments;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public int getReplyid() {
        return replyid;
    }

    public void setReplyid(int replyid) {
        this.replyid = replyid;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDatalineStr() {
        return datalineStr;
    }

    public void setDatalineStr(String datalineStr) {
        this.datalineStr = datalineStr;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public int getDateLine() {
        return dateLine;
    }

    public void setDateLine(int dateLine) {
        this.dateLine = dateLine;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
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

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public int getPicFlag() {
        return picFlag;
    }

    public void setPicFlag(int picFlag) {
        this.picFlag = picFlag;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(String targetIds) {
        this.targetIds = targetIds;
    }

    public List<DoingPic> getPicList() {
        return picList;
    }

    public void setPicList(List<DoingPic> picList) {
        this.picList = picList;
    }

    public int getAlbumClick() {
        return albumClick;
    }

    public void setAlbumClick(int albumClick) {
        this.albumClick = albumClick;
    }

    public int getIsalbumclick() {
        return isalbumclick;
    }

    public void setIsalbumclick(int isalbumclick) {
        this.isalbumclick = isalbumclick;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
    public UserInfo2 getUserinfo() {
        return userinfo;
    }
    public void setUserinfo(UserInfo2 userinfo) {
        this.userinfo = userinfo;
    }
    public String getSname() {
        return sname;
    }
    public void setSname(String sname) {
        this.sname = sname;
    }
    public int getHot() {
        return hot;
    }
    public void setHot(int hot) {
        this.hot = hot;
    }
}
