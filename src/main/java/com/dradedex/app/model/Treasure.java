/*
 * Holds a single string read from the action key of a JSON object.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class Treasure extends BaseResult {

    private String treasureUrl;

    @Override
    protected void parse(JSONObject obj) {
        // isNull is true both for a missing key and for a JSON null, and either case stores null.
        if (obj.isNull("action")) {
            treasureUrl = null;
        } else {
            treasureUrl = obj.optString("action");
        }
    }

    public String getTreasureUrl() {
        return treasureUrl;
    }

    public void setTreasureUrl(String treasureUrl) {
        this.treasureUrl = treasureUrl;
    }

    @Override
    public String toString() {
        return "Treasure{" +
                "treasureUrl='" + treasureUrl + '\'' +
                '}';
    }
}
