/*
 * Holds a slogan text and its index read from a JSON object; absent keys leave an empty string and
 * 0, which match the field defaults.
 */
package com.dradedex.app.model;

import android.annotation.SuppressLint;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Slogan extends BaseResult {

    private String xuanyan = "";
    private int index = 0;

    public Slogan() {
    }

    @Override
    protected void parse(JSONObject object) {
        xuanyan = object.optString("xuanyan");
        // optInt also yields 0 for a value that is not numeric.
        index = object.optInt("index");
    }

    public String getXuanyan() {
        return xuanyan;
    }

    public void setXuanyan(String xuanyan) {
        this.xuanyan = xuanyan;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
