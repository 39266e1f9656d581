/*
 * Holds one goods entry that parse fills from a JSON object; afterwards the getters and setters
 * read and replace the values. The three invite fields are read from the object passed in. The
 * item fields come from a nested object under key "0" when that key exists, or from the same
 * object when it does not. Absent keys give empty strings and zero numbers, as the org.json opt
 * methods return.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class GoodsItem extends BaseResult {
    private String icon;
    private String image;
    private int category;
    private String title;
    private int rate;
    private int price;
    private int counted;
    private int count;
    private String gid;
    private int chance;
    private int unCount;
    private String note;
    private String inviteFriends;
    private String inviteRate;
    private String inviteDesc;
    private int goodCode;
    private String goodMsg;

    @Override
    protected void parse(JSONObject jsonObject) {

        // These three reads must stay above the "0" check, because jsonObject may be swapped for
        // the nested object below and these keys are taken from the outer one.
        inviteFriends = jsonObject.optString("invited");
        // The score is always prefixed with a plus sign: "5" becomes "+5", and a missing key gives
        // just "+" because optString returns "".
        inviteRate = "+" + jsonObject.optString("invitedscore");
        inviteDesc = jsonObject.optString("invitedstr");

        // From here on jsonObject may refer to the nested entry, so every read below takes its
        // value from the inner object when "0" is present.
        if (jsonObject.has("0")) {
            jsonObject = jsonObject.optJSONObject("0");
        }

        // Each of these reads uses an opt method, so a missing key never throws; it leaves "" for
        // strings and 0 for ints.
        icon = jsonObject.optString("icon");
        image = jsonObject.optString("image");
        title = jsonObject.optString("title");
        rate = jsonObject.optInt("rate");
        category = jsonObject.optInt("category");
        price = jsonObject.optInt("price");
        counted = jsonObject.optInt("counted");
        count = jsonObject.optInt("count");
        chance = jsonObject.optInt("chance");
        gid = jsonObject.optString("gid");
        unCount = jsonObject.optInt("uncounted");
        note = jsonObject.optString("note");

        // goodcode and goodmsg are also read after the switch, so they come from the nested object
        // when one exists.
        goodCode = jsonObject.optInt("goodcode");
        goodMsg = jsonObject.optString("goodmsg");
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCounted() {
        return counted;
    }

    public void setCounted(int counted) {
        this.counted = counted;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getChance() {
        return chance;
    }

    public void setChance(int chance) {
        this.chance = chance;
    }

    public int getUnCount() {
        return unCount;
    }

    public void setUnCount(int unCount) {
        this.unCount = unCount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getInviteFriends() {
        return inviteFriends;
    }

    public void setInviteFriends(String inviteFriends) {
        this.inviteFriends = inviteFriends;
    }

    public String getInviteRate() {
        return inviteRate;
    }

    public void setInviteRate(String inviteRate) {
        this.inviteRate = inviteRate;
    }

    public String getInviteDesc() {
        return inviteDesc;
    }

    public void setInviteDesc(String inviteDesc) {
        this.inviteDesc = inviteDesc;
    }

    public int getGoodCode() {
        return goodCode;
    }

    public void setGoodCode(int goodCode) {
        this.goodCode = goodCode;
    }

    public String getGoodMsg() {
        return goodMsg;
    }

    public void setGoodMsg(String goodMsg) {
        this.goodMsg = goodMsg;
    }
}
