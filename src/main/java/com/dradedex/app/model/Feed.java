/*
 * Builds one feed entry from JSON. Scalar ids and names are read with optInt and optString. The
 * optional "album", "user" and "doing" sub-objects are parsed into Album, FeedUser and DoingInfo
 * only when present, so those fields stay null otherwise and callers should null-check getAlbum,
 * getFeedUser and getDoing. The dateline in seconds is also turned into a MM/dd/yyyy string, which
 * only parse computes.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends BaseResult {
    public static final String TYPE_ALBUM = "albumid";
    public static final String TYPE_POP = "doid";

    private boolean isNew = false;
    private boolean isTop = false;
    private DoingInfo doing;
    private int feedId;
    private int uId;
    private String userName;
    private int id;
    private String idType;
    private Album album;
    private FeedUser feedUser;
    private String datalineStr;
    private int dateline;

    @Override
    protected void parse(JSONObject json) {
        feedId = json.optInt("feedid");
        uId = json.optInt("uid");
        userName = json.optString("username");
        id = json.optInt("id");
        idType = json.optString("idtype");
        // isTop is true only when the "isTop" value is exactly 1; an absent key or any other
        // number gives false.
        isTop = json.optInt("isTop") == 1 ? true : false;

        JSONObject albumObj = json.optJSONObject("album");
        if (albumObj != null) {
            album = new Album();
            album.parse(albumObj);
        }

        JSONObject userObj = json.optJSONObject("user");
        if (userObj != null) {
            feedUser = new FeedUser();
            feedUser.parse(userObj);
        }

        JSONObject objDoing = json.optJSONObject("doing");
        if (objDoing != null) {
            doing = new DoingInfo();
            doing.parse(objDoing);


            // isnew is read only for entries that carry a "doing" object. getInt throws when the
            // key is missing or not numeric, and the catch leaves isNew at false.
            try {
                isNew = json.getInt("isnew") == 1 ? true : false;
            } catch (JSONException e) {
                // do nothing
            }

        }
        dateline = json.optInt("dateline");
        // The 1000L literal forces long multiplication, so large second counts convert to
        // milliseconds without int overflow. A missing dateline (0) formats as the epoch date.
        datalineStr =new SimpleDateFormat("MM/dd/yyyy").format(new Date(dateline*1000L));
    }


    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }


    public boolean isTop() {
        return isTop;
    }


    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }


    public DoingInfo getDoing() {
        return doing;
    }


    public void setDoing(DoingInfo doing) {
        this.doing = doing;
    }


    public int getFeedId() {
        return feedId;
    }


    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }


    public int getuId() {
        return uId;
    }


    public void setuId(int uId) {
        this.uId = uId;
    }


    public String getUserName() {
        return userName;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public String getIdType() {
        return idType;
    }


    public void setIdType(String idType) {
        this.idType = idType;
    }


    public Album getAlbum() {
        return album;
    }


    public void setAlbum(Album album) {
        this.album = album;
    }


    public FeedUser getFeedUser() {
        return feedUser;
    }


    public void setFeedUser(FeedUser feedUser) {
        this.feedUser = feedUser;
    }


    public String getDatalineStr() {
        return datalineStr;
    }


    /**
     * Only the raw value changes here; datalineStr keeps the string that parse computed.
     */
    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public int getDateline() {
        return dateline;
    }
}
