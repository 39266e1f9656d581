package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One user of the rebate ranking list.
 */
public class RankItem extends BaseResult {

    private String avatar;
    private String name;
    private String amount;

    @Override
    protected void parse(JSONObject json) {
        avatar = json.optString("avatar");
        name = json.optString("name");
        amount = json.optString("amount");
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
