/*
 * Maps one task record JSON object onto string fields and an int dateline, with getters, setters
 * and a one-line toString. MoneyTypeData and TaskListData create one instance per array element
 * and call parse on it. parse uses only opt lookups, so it throws no JSONException and assigns
 * every field on each call.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * 任务列表中的任务记录
 */

public class TaskListItem extends BaseResult {
    /**
     * Strings here come from optString. A parsed record has an empty string for a missing key,
     * while an instance that was never parsed has null.
     */
    private String gid;
    private String title;
    private String category;
    private String chance;
    private String price;
    private String icon;
    private String count;
    private String counted;
    private String available;
    private String pricetips;
    private String statustips;
    private String tips;
    /**
     * Filled from the dateline key with optInt, giving 0 when the key is absent or not numeric.
     * Unlike TaskDetailBean, no formatted date is derived from it.
     */
    private int dateLine;
    /**
     * showLabel and showLabelColor come from the lowercase keys showlabel and showlabelcolor.
     */
    private String showLabel;
    private String showLabelColor;
    private String mainstatus;
    private String totalpricetip;
    private String taskfirstprice;

    /**
     * Overwrites all eighteen fields on each call, so reparsing replaces values rather than
     * merging them. For example, a second record without title leaves title empty, not holding the
     * earlier title.
     */
    @Override
    protected void parse(JSONObject jsonObject) {
        gid = jsonObject.optString("gid");
        title = jsonObject.optString("title");
        category = jsonObject.optString("category");
        chance = jsonObject.optString("chance");
        // Numbers are kept as text, so a price of 1.5 is stored as the string 1.5.
        price = jsonObject.optString("price");
        icon = jsonObject.optString("icon");
        count = jsonObject.optString("count");
        counted = jsonObject.optString("counted");
        // taskfirstprice is read mid-sequence. The read order has no effect, because no read
        // depends on another.
        taskfirstprice = jsonObject.optString("taskfirstprice");
        available = jsonObject.optString("available");
        pricetips = jsonObject.optString("pricetips");
        statustips = jsonObject.optString("statustips");
        tips = jsonObject.optString("tips");
        dateLine = jsonObject.optInt("dateline");
        showLabel = jsonObject.optString("showlabel");
        showLabelColor = jsonObject.optString("showlabelcolor");
        mainstatus = jsonObject.optString("mainstatus");
        totalpricetip = jsonObject.optString("totalpricetip");
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChance() {
        return chance;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCounted() {
        return counted;
    }

    public void setCounted(String counted) {
        this.counted = counted;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getPricetips() {
        return pricetips;
    }

    public void setPricetips(String pricetips) {
        this.pricetips = pricetips;
    }

    public String getStatustips() {
        return statustips;
    }

    public void setStatustips(String statustips) {
        this.statustips = statustips;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Raw dateline value as read, with no unit conversion.
     */
    public int getDateLine() {
        return dateLine;
    }

    public void setDateLine(int dateLine) {
        this.dateLine = dateLine;
    }

    public String getShowLabel() {
        return showLabel;
    }

    public void setShowLabel(String showLabel) {
        this.showLabel = showLabel;
    }

    public String getShowLabelColor() {
        return showLabelColor;
    }

    public void setShowLabelColor(String showLabelColor) {
        this.showLabelColor = showLabelColor;
    }

    public String getMainstatus() {
        return mainstatus;
    }

    public void setMainstatus(String mainstatus) {
        this.mainstatus = mainstatus;
    }

    public String getTotalpricetip() {
        return totalpricetip;
    }

    public void setTotalpricetip(String totalpricetip) {
        this.totalpricetip = totalpricetip;
    }


    public String getTaskfirstprice() {
        return taskfirstprice;
    }

    public void setTaskfirstprice(String taskfirstprice) {
        this.taskfirstprice = taskfirstprice;
    }

    /**
     * Prints all fields in declaration order, ending with taskfirstprice.
     */
    @Override
    public String toString() {
        return "TaskListItem{" +
                "gid='" + gid + '\'' +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", chance='" + chance + '\'' +
                ", price='" + price + '\'' +
                ", icon='" + icon + '\'' +
                ", count='" + count + '\'' +
                ", counted='" + counted + '\'' +
                ", available='" + available + '\'' +
                ", pricetips='" + pricetips + '\'' +
                ", statustips='" + statustips + '\'' +
                ", tips='" + tips + '\'' +
                ", dateLine=" + dateLine +
                ", showLabel='" + showLabel + '\'' +
                ", showLabelColor='" + showLabelColor + '\'' +
                ", mainstatus='" + mainstatus + '\'' +
                ", totalpricetip='" + totalpricetip + '\'' +
                ", taskfirstprice='" + taskfirstprice + '\'' +
                '}';
    }
}
