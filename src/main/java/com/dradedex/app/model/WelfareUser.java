/*
 * Holds one user entry of a welfare list, with the id, name, avatar address and money tip all read
 * as strings from a JSON object.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class WelfareUser extends BaseResult {
    private String uId;
    private String name;
    private String avatarurl;
    private String moneytips;

    public WelfareUser() {
    }

    /**
     * Each optString gives an empty string for a missing key and the text form of a number, so a
     * "uid" of 7 becomes "7".
     */
    protected void parse(JSONObject object) {
        uId = object.optString("uid");
        name = object.optString("name");
        avatarurl = object.optString("avatarurl");
        moneytips = object.optString("moneytips");
    }

    /**
     * The accessor names follow the field uId, giving getuId rather than getUId.
     */
    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getMoneytips() {
        return moneytips;
    }

    public void setMoneytips(String moneytips) {
        this.moneytips = moneytips;
    }

    @Override
    public String toString() {
        return "WelfareNews{" +
                "uId='" + uId + '\'' +
                ", name='" + name + '\'' +
                ", avatarurl='" + avatarurl + '\'' +
                ", moneytips='" + moneytips + '\'' +
                '}';
    }
}
