/*
 * Holds one credit/experience rule as ten string fields, which parse fills from a JSON object and
 * plain getters and setters read or replace. CreditRuleList builds one rule per element of its
 * rule array by calling parse, so the getters hold data only after that call; before it every
 * field is null.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class CreditRule2 extends BaseResult{
    //获得积分/经验规则
    private String rid;
    private String rulename;
    private String action;
    private String cycletype;
    private String cycletime;
    private String rewardnum;
    private String rewardtype;
    private String norepeat;
    private String credit;
    private String experience;

    /**
     * Copies each key into the field of the same name with optString, which never throws. A
     * missing key yields an empty string and a number such as 5 arrives as the text "5". Every
     * field is therefore non-null after this call, and readers must convert values such as credit
     * or rewardnum themselves.
     */
    @Override
    protected void parse(JSONObject json) {
        rid = json.optString("rid");
        rulename = json.optString("rulename");
        action = json.optString("action");
        cycletype = json.optString("cycletype");
        cycletime = json.optString("cycletime");
        rewardnum = json.optString("rewardnum");
        rewardtype = json.optString("rewardtype");
        norepeat = json.optString("norepeat");
        credit = json.optString("credit");
        experience = json.optString("experience");
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRulename() {
        return rulename;
    }

    public void setRulename(String rulename) {
        this.rulename = rulename;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCycletype() {
        return cycletype;
    }

    public void setCycletype(String cycletype) {
        this.cycletype = cycletype;
    }

    public String getCycletime() {
        return cycletime;
    }

    public void setCycletime(String cycletime) {
        this.cycletime = cycletime;
    }

    public String getRewardnum() {
        return rewardnum;
    }

    public void setRewardnum(String rewardnum) {
        this.rewardnum = rewardnum;
    }

    public String getRewardtype() {
        return rewardtype;
    }

    public void setRewardtype(String rewardtype) {
        this.rewardtype = rewardtype;
    }

    public String getNorepeat() {
        return norepeat;
    }

    public void setNorepeat(String norepeat) {
        this.norepeat = norepeat;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }
}
