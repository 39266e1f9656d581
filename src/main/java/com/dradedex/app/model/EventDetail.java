/*
 * Reads one event's details from the nested "activity" object of a response rather than from its
 * top level. Five string fields are copied, with the JSON key "package" landing in packageName.
 * toString prints all five in quotes.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class EventDetail extends BaseResult {
    private String bid;
    private String cp;
    private String packageName;
    private String package_zh;
    private String discription;

    @Override
    protected void parse(JSONObject json) {
        // optJSONObject returns null when "activity" is absent or not an object. In that case no
        // field is written and all five stay null, whereas a present object with missing keys
        // yields "" for those keys.
        JSONObject activityJson = json.optJSONObject("activity");
        if (activityJson != null) {
            bid = activityJson.optString("bid");
            cp = activityJson.optString("cp");
            packageName = activityJson.optString("package");
            package_zh = activityJson.optString("package_zh");
            discription = activityJson.optString("discription");
        }
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackage_zh() {
        return package_zh;
    }

    public void setPackage_zh(String package_zh) {
        this.package_zh = package_zh;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    /**
     * Quoting shows the difference: an absent activity prints 'null' for every field, and a
     * present but empty key prints ''.
     */
    @Override
    public String toString() {
        return "EventDetailData{" +
                "bid='" + bid + '\'' +
                ", cp='" + cp + '\'' +
                ", packageName='" + packageName + '\'' +
                ", package_zh='" + package_zh + '\'' +
                ", discription='" + discription + '\'' +
                '}';
    }
}
