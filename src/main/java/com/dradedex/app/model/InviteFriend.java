/*
 * One invited friend or ranking entry parsed from JSON. The raw avatar file name is kept next to a
 * full avatar URL. A numeric amount is turned into a two-decimal string in units of one hundredth.
 */
package com.dradedex.app.model;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class InviteFriend extends BaseResult {
    private int uid;
    private String username;
    private String avatarfile;
    /**
     * Starts as "" rather than null, so it stays a non-null string when the JSON has no avatarfile
     * key.
     */
    private String avatar = "";
    /**
     * Stays null when the JSON has no "amount" key, because only the guarded branch below assigns
     * it.
     */
    private String amount;
    private int dateline;
    private String name;
    /**
     * One formatter per instance; its "0.00" pattern is applied inside parse before each format
     * call.
     */
    private DecimalFormat df = new DecimalFormat();


    @Override
    protected void parse(JSONObject obj) {
        uid = obj.optInt("uid");
        username = obj.optString("username");
        name = obj.optString("name");
        avatarfile = obj.optString("avatarfile");
        dateline = obj.optInt("dateline");
        if (obj.has("amount")) {
            df.applyPattern("0.00");
            // The raw value is divided by 100 and shown with exactly two decimals: 1234 gives
            // "12.34", 150 gives "1.50" and 5 gives "0.05".
            double money = obj.optDouble("amount") / 100;
            amount = df.format(money);
        }

        // avatarfile keeps the bare name for every parse, while avatar gets the full URL only when
        // the key exists.
        if (obj.has("avatarfile")) {
            avatar = "http://app.host.example/data/avatar/" + obj.optString("avatarfile");
        }
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "InviteFriend{" +
                "uid=" + uid +
                ", username='" + username + '\'' +
                ", avatarfile='" + avatarfile + '\'' +
                ", avatar='" + avatar + '\'' +
                ", amount='" + amount + '\'' +
                ", dateline=" + dateline +
                ", name='" + name + '\'' +
                '}';
    }
}
