package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One event type from the "eventtype" list, kept in the actiontype table.
 */
public class ActionType extends BaseResult {

    private int aid;
    private String aName;
    private String aPic;

    @Override
    protected void parse(JSONObject json) {
        aid = json.optInt("typeid");
        aName = json.optString("typename");
        aPic = json.optString("typeicon");
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaPic() {
        return aPic;
    }

    public void setaPic(String aPic) {
        this.aPic = aPic;
    }

    @Override
    public String toString() {
        return "ActionType{aid=" + aid + ", aName='" + aName + "', aPic='" + aPic + "'}";
    }
}
