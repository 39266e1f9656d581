package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One comment on an album. A nonzero replyid is the id of the user replied to, named by replyname.
 */
public class AlbumComment extends BaseResult {

    private int cid;
    private int authorid;
    private String author;
    private String avatarfile;
    private String message;
    private int replyid;
    private String replyname;

    @Override
    protected void parse(JSONObject json) {
        cid = json.optInt("cid");
        authorid = json.optInt("authorid");
        author = json.optString("author");
        if (json.has("avatarfile")) {
            avatarfile = "http://app.service.example/data/avatar/" + json.optString("avatarfile");
        }
        message = json.optString("message");
        replyid = json.optInt("replyid");
        replyname = json.optString("replyname");
    }

    public int getCid() {
        return cid;
    }

    public int getAuthorid() {
        return authorid;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReplyid() {
        return replyid;
    }

    public void setReplyid(int replyid) {
        this.replyid = replyid;
    }

    public String getReplyname() {
        return replyname;
    }

    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }
}
