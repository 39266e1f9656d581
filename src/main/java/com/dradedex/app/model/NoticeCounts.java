/*
 * Collects notification counters, plus the latest dateline and note for several kinds of notice,
 * parsed from one JSON object. parse reads keys in two stages: a try block in which "rp" is
 * required, then a block of opt reads that runs even if the first stage throws. Counters default
 * to 0 and text to an empty string when absent, except the album and rp extras, which keep their
 * prior values when their keys are missing.
 */
package com.dradedex.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCounts extends BaseResult {

    private int requestFriendNums;
    private int noticeNums;
    private int albumdateline;
    private String albumenote;
    private int rp;
    private int rpdateline;
    private String rpnote;
    private int albumclick;
    private int reply;
    private int albumpass;
    private int albumpassdateline;
    private String albumpassnote;
    private int replydateline;
    private String replynote;
    private int feed;
    private int feeddateline;
    private String feednote;

    /**
     * Public with no accessor, unlike the other fields; filled from "friendrequestnote", with an
     * empty string when absent.
     */
    public String friendrequestnote;
    private int mId;

    public NoticeCounts() {
    }

    @Override
    protected void parse(JSONObject object) {
        try {

            // These opt reads cannot throw; a missing key gives 0 or an empty string.
            requestFriendNums = object.optInt("friendrequest");
            noticeNums = object.optInt("notice");
            albumclick = object.optInt("albumclick");
            friendrequestnote = object.optString("friendrequestnote");

            // The has() guards let the optional album and rp details be absent without throwing;
            // when a key is absent, its field keeps whatever it held before the call.
            if (object.has("albumdateline")) {
                albumdateline = object.getInt("albumdateline");
            }
            if (object.has("albumenote")) {
                albumenote = object.getString("albumenote");
            }
            // getInt makes "rp" required: if it is missing or not numeric, a JSONException jumps
            // to the catch, so rpdateline and rpnote are not read at all.
            rp = object.getInt("rp");
            if (object.has("rpdateline")) {
                rpdateline = object.getInt("rpdateline");
            }
            if (object.has("rpnote")) {
                rpnote = object.getString("rpnote");
            }

        } catch (JSONException e) {
            // The exception is only logged, and parsing continues with the stage below, so a bad
            // "rp" does not lose the album-pass, reply or feed fields.
            e.printStackTrace();
        }

        albumpass = object.optInt("albumpass");
        albumpassdateline = object.optInt("albumpassdateline");
        albumpassnote = object.optString("albumpassnote");
        reply = object.optInt("reply");
        replydateline = object.optInt("replydateline");
        replynote = object.optString("replynote");
        feed = object.optInt("feed");
        feeddateline = object.optInt("feeddateline");
        // The note is appended to a fixed attachment base path, so an absent "feednote" gives just
        // the base path, never an empty string.
        feednote = "http://app.sample.example//home/attachment/" + object.optString("feednote");
    }

    public int getFeed() {
        return feed;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }

    public int getFeeddateline() {
        return feeddateline;
    }

    public void setFeeddateline(int feeddateline) {
        this.feeddateline = feeddateline;
    }

    public String getFeednote() {
        return feednote;
    }

    public void setFeednote(String feednote) {
        this.feednote = feednote;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getAlbumpass() {
        return albumpass;
    }

    public void setAlbumpass(int albumpass) {
        this.albumpass = albumpass;
    }

    public int getAlbumpassdateline() {
        return albumpassdateline;
    }

    public void setAlbumpassdateline(int albumpassdateline) {
        this.albumpassdateline = albumpassdateline;
    }

    public String getAlbumpassnote() {
        return albumpassnote;
    }

    public void setAlbumpassnote(String albumpassnote) {
        this.albumpassnote = albumpassnote;
    }

    public int getReplydateline() {
        return replydateline;
    }

    public void setReplydateline(int replydateline) {
        this.replydateline = replydateline;
    }

    public String getReplynote() {
        return replynote;
    }

    public void setReplynote(String replynote) {
        this.replynote = replynote;
    }

    public int getAlbumclick() {
        return albumclick;
    }

    public void setAlbumclick(int albumclick) {
        this.albumclick = albumclick;
    }

    public int getRequestFriendNums() {
        return requestFriendNums;
    }

    public void setRequestFriendNums(int requestFriendNums) {
        this.requestFriendNums = requestFriendNums;
    }

    public int getNoticeNums() {
        return noticeNums;
    }

    public void setNoticeNums(int noticeNums) {
        this.noticeNums = noticeNums;
    }

    public int getAlbumdateline() {
        return albumdateline;
    }

    public void setAlbumdateline(int albumdateline) {
        this.albumdateline = albumdateline;
    }

    public String getAlbumenote() {
        return albumenote;
    }

    public void setAlbumenote(String albumenote) {
        this.albumenote = albumenote;
    }

    public int getRp() {
        return rp;
    }

    public void setRp(int rp) {
        this.rp = rp;
    }

    public int getRpdateline() {
        return rpdateline;
    }

    public void setRpdateline(int rpdateline) {
        this.rpdateline = rpdateline;
    }

    public String getRpnote() {
        return rpnote;
    }

    public void setRpnote(String rpnote) {
        this.rpnote = rpnote;
    }

}
