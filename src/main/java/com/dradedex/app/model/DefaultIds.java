/*
 * Carries five string ids read from top-level keys of a response. A toString prints each of them
 * in quotes.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class DefaultIds extends BaseResult {
    private String moneyTypeId;
    private String query;
    private String categoryid;
    private String gid;
    private String taskid;

    /**
     * optString turns each missing key into "", so after parse no field is null. Before parse all
     * five are null.
     */
    @Override
    protected void parse(JSONObject json) {
        moneyTypeId = json.optString("moneyTypeId");
        query = json.optString("query");
        categoryid = json.optString("categoryid");
        gid = json.optString("gid");
        taskid = json.optString("taskid");
    }

    public String getMoneyTypeId() {
        return moneyTypeId;
    }

    public void setMoneyTypeId(String moneyTypeId) {
        this.moneyTypeId = moneyTypeId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    /**
     * Each value is quoted, so an empty string shows as '' and a field that was never parsed shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "DefaultIds{" +
                "moneyTypeId='" + moneyTypeId + '\'' +
                ", query='" + query + '\'' +
                ", categoryid='" + categoryid + '\'' +
                ", gid='" + gid + '\'' +
                ", taskid='" + taskid + '\'' +
                '}';
    }
}
