package com.dradedex.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One coupon rule kept from the config: an app package and the activity names that trigger the
 * coupon hint.
 */
public class GoodsPackage extends BaseResult {

    private String packageName;
    private ArrayList<String> activitys = new ArrayList<String>();

    @Override
    protected void parse(JSONObject json) {
        packageName = json.optString("package");
        JSONArray array = json.optJSONArray("activitys");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                activitys.add(array.optString(i));
            }
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public ArrayList<String> getActivitys() {
        return activitys;
    }
}
