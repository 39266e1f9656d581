/*
 * Reads one welfare task entry from JSON into string fields plus an int task category. It splits
 * the description at its first opening bracket, so the bracketed tail becomes a separate tip.
 * Every key is read with optString or optInt, so a missing key gives an empty string or 0.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class WelfareDataDetail extends BaseResult{

    private int taskcategory; /*任务类型id*/
    private String moneytypeiconurl;/*icon*/
    private String moneytypename; /*领取码字名称*/
    private String moneytypedes; /*领取码字说明*/
    /**
     * Set only when the description holds both bracket characters; otherwise it stays null on a
     * new object, or keeps an earlier value.
     */
    private String openTip; /*说明中方括号内的文字*/

    /**
     * Ids, counts and times are all kept as the raw strings from JSON, with no numeric parsing.
     */
    private String moneytypebtn; /*显示按钮*/
    private String moneytypeid; /*领取码字id*/
    private String moneytypestatustip;
    private String moneytypetaskid;
    private String moneytypestarttime; /*领取码字开始时间*/
    private String moneytypeendtime; /*领取码字结束时间*/
    private String moneytypecategory; /*码字类型*/
    /**
     * Filled from the count key, not from a key named taskcount.
     */
    private String taskcount; /*码字数量*/
    private String moneytypedaycount;//码字每日领取数量
    private String bindtaskcategory;

    @Override
    protected void parse(JSONObject obj) {

        // optInt yields 0 for a missing or non-numeric taskcategory.
        taskcategory=obj.optInt("taskcategory");
        moneytypeiconurl=obj.optString("moneytypeiconurl");
        moneytypename=obj.optString("moneytypename");
        // optString gives an empty string for a missing key, which keeps the indexOf calls below
        // from meeting null.
        moneytypedes=obj.optString("moneytypedes");

        // Both characters must appear somewhere, in any order, and the cut is always at the first
        // "[". Example: "Invite friends[Open now]" has "[" at index 14, so openTip becomes "[Open
        // now]" and then "Open now", and the description becomes "Invite friends".
        if(moneytypedes.indexOf("[")!=-1&&moneytypedes.indexOf("]")!=-1){
            openTip=moneytypedes.substring(moneytypedes.indexOf("["),moneytypedes.length());
            // Strips every bracket in the tail, not just the outer pair, and keeps text after the
            // "]": "A[b]c" gives "bc", and "A[b][c]" gives "bc". A bare "]" is a literal in a
            // regex, while "[" needs escaping.
            openTip=openTip.replaceAll("\\[", "").replaceAll("]","");
            // Runs after openTip is taken, because it shortens moneytypedes; with the order
            // swapped, the bracketed tail would be lost.
            moneytypedes=moneytypedes.substring(0,moneytypedes.indexOf("["));
        }

        moneytypebtn=obj.optString("moneytypebtn");
        moneytypeid=obj.optString("moneytypeid");
        moneytypestatustip=obj.optString("moneytypestatustip");
        moneytypetaskid=obj.optString("moneytypetaskid");
        moneytypestarttime=obj.optString("moneytypestarttime");
        moneytypeendtime=obj.optString("moneytypeendtime");
        moneytypecategory=obj.optString("moneytypecategory");
        moneytypedaycount=obj.optString("moneytypedaycount");
        taskcount=obj.optString("count");
        bindtaskcategory=obj.optString("bindtaskcategory");
    }

    public String getMoneytypeiconurl() {
        return moneytypeiconurl;
    }

    public void setMoneytypeiconurl(String moneytypeiconurl) {
        this.moneytypeiconurl = moneytypeiconurl;
    }

    public String getMoneytypename() {
        return moneytypename;
    }

    public void setMoneytypename(String moneytypename) {
        this.moneytypename = moneytypename;
    }

    public String getMoneytypedes() {
        return moneytypedes;
    }

    public void setMoneytypedes(String moneytypedes) {
        this.moneytypedes = moneytypedes;
    }

    public String getMoneytypebtn() {
        return moneytypebtn;
    }

    public void setMoneytypebtn(String moneytypebtn) {
        this.moneytypebtn = moneytypebtn;
    }

    public String getMoneytypeid() {
        return moneytypeid;
    }

    public void setMoneytypeid(String moneytypeid) {
        this.moneytypeid = moneytypeid;
    }

    public String getMoneytypecategory() {
        return moneytypecategory;
    }

    public void setMoneytypecategory(String moneytypecategory) {
        this.moneytypecategory = moneytypecategory;
    }

    public String getMoneytypestatustip() {
        return moneytypestatustip;
    }

    public void setMoneytypestatustip(String moneytypestatustip) {
        this.moneytypestatustip = moneytypestatustip;
    }

    public String getMoneytypetaskid() {
        return moneytypetaskid;
    }

    public void setMoneytypetaskid(String moneytypetaskid) {
        this.moneytypetaskid = moneytypetaskid;
    }

    public String getMoneytypestarttime() {
        return moneytypestarttime;
    }

    public void setMoneytypestarttime(String moneytypestarttime) {
        this.moneytypestarttime = moneytypestarttime;
    }

    public String getMoneytypeendtime() {
        return moneytypeendtime;
    }

    public void setMoneytypeendtime(String moneytypeendtime) {
        this.moneytypeendtime = moneytypeendtime;
    }

    public int getTaskcategory() {
        return taskcategory;
    }

    public void setTaskcategory(int taskcategory) {
        this.taskcategory = taskcategory;
    }

    public String getTaskcount() {
        return taskcount;
    }

    public void setTaskcount(String taskcount) {
        this.taskcount = taskcount;
    }

    /**
     * Returns null when the description never held both "[" and "]", so callers must allow for it.
     */
    public String getOpenTip() {
        return openTip;
    }

    public void setOpenTip(String openTip) {
        this.openTip = openTip;
    }

    public String getMoneytypedaycount() {
        return moneytypedaycount;
    }

    public void setMoneytypedaycount(String moneytypedaycount) {
        this.moneytypedaycount = moneytypedaycount;
    }

    public String getBindtaskcategory() {
        return bindtaskcategory;
    }

    public void setBindtaskcategory(String bindtaskcategory) {
        this.bindtaskcategory = bindtaskcategory;
    }

    @Override
    public String toString() {
        return "WelfareDataDetail{" +
                "taskcategory=" + taskcategory +
                ", moneytypeiconurl='" + moneytypeiconurl + '\'' +
                ", moneytypename='" + moneytypename + '\'' +
                ", moneytypedes='" + moneytypedes + '\'' +
                ", openTip='" + openTip + '\'' +
                ", moneytypebtn='" + moneytypebtn + '\'' +
                ", moneytypeid='" + moneytypeid + '\'' +
                ", moneytypestatustip='" + moneytypestatustip + '\'' +
                ", moneytypetaskid='" + moneytypetaskid + '\'' +
                ", moneytypestarttime='" + moneytypestarttime + '\'' +
                ", moneytypeendtime='" + moneytypeendtime + '\'' +
                ", moneytypecategory='" + moneytypecategory + '\'' +
                ", taskcount='" + taskcount + '\'' +
                ", moneytypedaycount='" + moneytypedaycount + '\'' +
                '}';
    }
}
