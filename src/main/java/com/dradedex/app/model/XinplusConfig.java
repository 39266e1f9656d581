/*
 * Holds app configuration switches, a phone string, a polling interval and a list of goods package
 * objects, all read from one JSON object. parse reads three required keys first; if any of them
 * fails, a JSONException ends parsing early and every later field keeps its previous value.
 */
package com.dradedex.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinplusConfig extends BaseResult {

    private int hideDashenList = 0;
    private int sendHeart = 0;
    private String sendhearttips;
    private String phone;
    /**
     * Stays 0 when "poll_minutes" is absent or when parsing stops before reaching it.
     */
    private int pollMinutes = 0;

    /**
     * Each entry is the JSON text of one element, serialized with JSONObject.toString rather than
     * kept as an object.
     */
    private ArrayList<String> goodsPackage = new ArrayList<String>();

    public XinplusConfig() {
    }

    @Override
    protected void parse(JSONObject object) {
        try {
            // getInt and getString throw when these keys are absent or cannot be converted, so all
            // three must be valid for phone, pollMinutes and goodsPackage to be read.
            hideDashenList = object.getInt("hidedashenlist");
            sendHeart = object.getInt("sendheart");
            sendhearttips = object.getString("sendhearttips");
            phone = object.optString("phone");
            pollMinutes = object.optInt("poll_minutes");

            // A missing or non-array "goodsPackage" yields null and leaves the list as it was.
            JSONArray array = object.optJSONArray("goodsPackage");
            if (array != null) {
                int length = array.length();
                goodsPackage.clear();
                for (int i = 0; i < length; i++) {
                    // Each element must be an object; a non-object throws after the clear, leaving
                    // only the entries serialized before it.
                    JSONObject note = array.getJSONObject(i);
                    String str = note.toString();
                    goodsPackage.add(str);
                }
            }
        } catch (JSONException e) {
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getHideDashenList() {
        return hideDashenList;
    }

    public void setHideDashenList(int hideDashenList) {
        this.hideDashenList = hideDashenList;
    }

    public int getSendHeart() {
        return sendHeart;
    }

    public void setSendHeart(int sendHeart) {
        this.sendHeart = sendHeart;
    }

    public String getSendhearttips() {
        return sendhearttips;
    }

    public void setSendhearttips(String sendhearttips) {
        this.sendhearttips = sendhearttips;
    }

    public int getPollMinutes() {
        return pollMinutes;
    }

    public void setPollMinutes(int pollMinutes) {
        this.pollMinutes = pollMinutes;
    }

    public ArrayList<String> getGoodsPackage() {
        return goodsPackage;
    }

    public void setGoodsPackage(ArrayList<String> goodsPackage) {
        this.goodsPackage = goodsPackage;
    }

    @Override
    public String toString() {
        return "XinplusConfig{" +
                "hideDashenList=" + hideDashenList +
                ", sendHeart=" + sendHeart +
                ", sendhearttips='" + sendhearttips + '\'' +
                ", phone='" + phone + '\'' +
                ", pollMinutes=" + pollMinutes +
                ", goodsPackage=" + goodsPackage +
                '}';
    }
}
