/*
 * A member record that parse fills from JSON or the full constructor sets directly. Getters and
 * setters expose each value. When parse finds an avatar key it stores the avatar as a complete
 * URL; otherwise that field is left unchanged.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class Member extends BaseResult {
    private int eventid;
    private int uid;
    private String username;
    private long dateline;
    private int status;
    private int fellow;
    private String template;
    private String avatarfile;


    @Override
    protected void parse(JSONObject obj) {
        eventid = obj.optInt("eventid");
        uid = obj.optInt("uid");
        username = obj.optString("username");
        // Read as a long, so values beyond the int range are kept intact, unlike the int fields
        // above.
        dateline = obj.optLong("dateline");
        status = obj.optInt("status");
        fellow = obj.optInt("fellow");
        template = obj.optString("template");
        // Without an avatarfile key the field keeps its previous value, which is null on a new
        // instance. No bare file name is kept, unlike in InviteFriend.
        if (obj.has("avatarfile")) {
            avatarfile = "http://app.host.example/data/avatar/" + obj.optString("avatarfile");
        }
    }

    /**
     * The no-argument form leaves every field at its default, ready for parse to fill.
     */
    public Member() {

    }

    /**
     * Values are stored as given: avatarfile is not prefixed here. To match parsed instances, pass
     * the full avatar URL rather than a bare file name.
     */
    public Member(int eventid, int uid, String username, long dateline,
                  int status, int fellow, String template, String avatarfile) {
        super();
        this.eventid = eventid;
        this.uid = uid;
        this.username = username;
        this.dateline = dateline;
        this.status = status;
        this.fellow = fellow;
        this.template = template;
        this.avatarfile = avatarfile;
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

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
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

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    @Override
    public String toString() {
        return "Member{" +
                "eventid=" + eventid +
                ", uid=" + uid +
                ", username='" + username + '\'' +
                ", dateline=" + dateline +
                ", status=" + status +
                ", fellow=" + fellow +
                ", template='" + template + '\'' +
                ", avatarfile='" + avatarfile + '\'' +
                '}';
    }
}
