package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One goods entry of the exchange list. Keys as in ExchangeGoodsDetail; price comes in hundredths.
 */
public class DoingItem extends BaseResult {

    private String gid;
    private String title;
    private String icon;
    private double price;
    private int chance;
    private int goodCount;

    @Override
    protected void parse(JSONObject json) {
        gid = json.optString("gid");
        title = json.optString("title");
        icon = json.optString("icon");
        price = json.optInt("price") / 100.0;
        chance = json.optInt("chance");
        goodCount = json.optInt("counted");
    }

    public String getGid() {
        return gid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public double getPrice() {
        return price;
    }

    public int getChance() {
        return chance;
    }

    public int getGoodCount() {
        return goodCount;
    }
}
