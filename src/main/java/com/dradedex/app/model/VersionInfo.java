package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * Update check reply: status 0 is up to date, 1 offers the update, 2 downloads it at once.
 */
public class VersionInfo extends BaseResult {

    private int status;
    private String address;
    private String plu;

    @Override
    protected void parse(JSONObject json) {
        status = json.optInt("status");
        address = json.optString("address");
        plu = json.optString("plu");
    }

    public int getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getPlu() {
        return plu;
    }
}
