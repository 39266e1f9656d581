/*
 * Turns one JSON response into a money-type record with four parts: a top-level timestamp, a
 * nested share-text object handed to HomeBannerDetailData, a flat block of moneytype_detail fields
 * with a string list, and a task_detail array turned into TaskListItem objects. parse fills these
 * in that order inside one try block. A JSONException from an array element therefore stops the
 * remaining steps, while fields set earlier keep their new values. The other methods are plain
 * accessors over the same fields, and the two list getters hand out the live lists that later
 * parse calls change.
 */
package com.dradedex.app.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the parse hook of BaseResult. Both lists start as empty collections, so their getters
 * return null only after a setter has stored null.
 */
public class MoneyTypeData extends BaseResult {

    /**
     * Replaced by a new instance on every parse call, whether or not invite_share_text is present.
     */
    private HomeBannerDetailData bannerDetailData;
    /**
     * Read with optLong, so an absent or unreadable timestamp becomes 0 rather than an error.
     */
    private long timestamp;
    private int moneytypechance;
    /**
     * The String fields here come from optString. After parse, a missing key leaves an empty
     * string, while an instance that was never parsed holds null.
     */
    private String moneytypestarttime;
    private String moneytypedes;
    /**
     * moneytypedaycount, moneytypedaylimit and dateline are read as long and moneytypechance and
     * moneytypedone as int. Every other value keeps its text form, so a numeric 5 in the JSON is
     * stored as the string 5.
     */
    private long moneytypedaycount;
    private String moneytypeid;
    private String moneytypeloop;
    private String moneytypeiconurl;
    private String moneytypeavailable;
    private long dateline;
    private String moneytypename;
    private long moneytypedaylimit;
    private String moneytypeinterval;
    private String moneytypecategory;
    private String moneytypeendtime;
    private String moneytypefilter;
    private String moneytypebtn;
    private String moneytypetaskid;
    private String moneytypemin;
    private int moneytypedone;
    private String preflag;
    private String prestarttime;
    private String bindtaskcategory;
    private String newusergoodsid;
    /**
     * Cleared before it is refilled from task_detail, so each parse that sees that array replaces
     * the earlier entries. A parse without the array leaves the list untouched.
     */
    private LinkedList<TaskListItem> taskDetailList = new LinkedList<>();
    /**
     * Unlike taskDetailList this list is never cleared, so parsing twice on one instance with
     * description [a, b] yields [a, b, a, b].
     */
    private List<String> description = new ArrayList<>();

    /**
     * Nothing is reset before reading. When moneytype_detail is absent, every moneytype field
     * keeps its earlier value, which is null or 0 on a fresh object.
     */
    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            timestamp = jsonObject.optLong("timestamp");

            // The banner object is created before the key is checked, and it receives whatever
            // optJSONObject returns: null when invite_share_text is missing or is not an object.
            bannerDetailData = new HomeBannerDetailData();
            JSONObject shareObject = jsonObject.optJSONObject("invite_share_text");
            bannerDetailData.parse(shareObject);

            JSONObject detailObject = jsonObject.optJSONObject("moneytype_detail");
            // Every read up to the end of this block needs moneytype_detail to be a JSON object;
            // otherwise the whole block is skipped without notice.
            if (detailObject != null) {
                moneytypechance = detailObject.optInt("moneytypechance");
                moneytypestarttime = detailObject.optString("moneytypestarttime");
                moneytypedes = detailObject.optString("moneytypedes");
                moneytypedaycount = detailObject.optLong("moneytypedaycount");
                moneytypeid = detailObject.optString("moneytypeid");
                moneytypeloop = detailObject.optString("moneytypeloop");
                moneytypeiconurl = detailObject.optString("moneytypeiconurl");
                moneytypeavailable = detailObject.optString("moneytypeavailable");
                dateline = detailObject.optLong("dateline");
                moneytypename = detailObject.optString("moneytypename");
                moneytypedaylimit = detailObject.optLong("moneytypedaylimit");
                moneytypeinterval = detailObject.optString("moneytypeinterval");
                moneytypecategory = detailObject.optString("moneytypecategory");
                moneytypeendtime = detailObject.optString("moneytypeendtime");
                moneytypefilter = detailObject.optString("moneytypefilter");
                moneytypebtn = detailObject.optString("moneytypebtn");
                moneytypetaskid = detailObject.optString("moneytypetaskid");
                moneytypemin = detailObject.optString("moneytypemin");
                moneytypedone = detailObject.optInt("moneytypedone");

                // These four keys sit in the same detail object and follow the same optString rule
                // as the fields above.
                preflag = detailObject.optString("preflag");
                prestarttime = detailObject.optString("prestarttime");
                bindtaskcategory = detailObject.optString("bindtaskcategory");
                newusergoodsid = detailObject.optString("newusergoodsid");


                //description
                JSONArray descArray = detailObject.optJSONArray("description");
                // An absent or non-array description is skipped. An element that getString cannot
                // return throws, which jumps to the catch and so also skips task_detail.
                if (descArray != null) {
                    for (int j = 0; j < descArray.length(); j++) {
                        String desc = descArray.getString(j);
                        description.add(desc);
                    }
                }

            }
            // task_detail is read from the top-level object, not from moneytype_detail, so it is
            // processed even when the detail block is missing.
            JSONArray taskDetailArray = jsonObject.optJSONArray("task_detail");
            if (taskDetailArray != null) {
                int sizes = taskDetailArray.length();
                // Example: an earlier parse left 5 items and the new array holds 3 objects, so
                // afterwards exactly 3 items remain, in array order.
                taskDetailList.clear();
                for (int i = 0; i < sizes; i++) {
                    // getJSONObject throws for a non-object element. Items added before it stay in
                    // the list, and later ones are dropped.
                    JSONObject detailJsonObj = taskDetailArray.getJSONObject(i);
                    TaskListItem taskItem = new TaskListItem();
                    taskItem.parse(detailJsonObj);
                    taskDetailList.add(taskItem);
                }
            }
        } catch (JSONException e) {
            // The error is only printed and parse returns normally, leaving a partly filled object
            // with no signal to the caller.
            e.printStackTrace();
        }
    }

    public HomeBannerDetailData getBannerDetailData() {
        return bannerDetailData;
    }

    public void setBannerDetailData(HomeBannerDetailData bannerDetailData) {
        this.bannerDetailData = bannerDetailData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMoneytypechance() {
        return moneytypechance;
    }

    public void setMoneytypechance(int moneytypechance) {
        this.moneytypechance = moneytypechance;
    }

    public String getMoneytypestarttime() {
        return moneytypestarttime;
    }

    public void setMoneytypestarttime(String moneytypestarttime) {
        this.moneytypestarttime = moneytypestarttime;
    }

    public String getMoneytypedes() {
        return moneytypedes;
    }

    public void setMoneytypedes(String moneytypedes) {
        this.moneytypedes = moneytypedes;
    }

    public long getMoneytypedaycount() {
        return moneytypedaycount;
    }

    public void setMoneytypedaycount(long moneytypedaycount) {
        this.moneytypedaycount = moneytypedaycount;
    }

    public String getMoneytypeid() {
        return moneytypeid;
    }

    public void setMoneytypeid(String moneytypeid) {
        this.moneytypeid = moneytypeid;
    }

    public String getMoneytypeloop() {
        return moneytypeloop;
    }

    public void setMoneytypeloop(String moneytypeloop) {
        this.moneytypeloop = moneytypeloop;
    }

    public String getMoneytypeiconurl() {
        return moneytypeiconurl;
    }

    public void setMoneytypeiconurl(String moneytypeiconurl) {
        this.moneytypeiconurl = moneytypeiconurl;
    }

    public String getMoneytypeavailable() {
        return moneytypeavailable;
    }

    public void setMoneytypeavailable(String moneytypeavailable) {
        this.moneytypeavailable = moneytypeavailable;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getMoneytypename() {
        return moneytypename;
    }

    public void setMoneytypename(String moneytypename) {
        this.moneytypename = moneytypename;
    }

    public long getMoneytypedaylimit() {
        return moneytypedaylimit;
    }

    public void setMoneytypedaylimit(long moneytypedaylimit) {
        this.moneytypedaylimit = moneytypedaylimit;
    }

    public String getMoneytypeinterval() {
        return moneytypeinterval;
    }

    public void setMoneytypeinterval(String moneytypeinterval) {
        this.moneytypeinterval = moneytypeinterval;
    }

    public String getMoneytypecategory() {
        return moneytypecategory;
    }

    public void setMoneytypecategory(String moneytypecategory) {
        this.moneytypecategory = moneytypecategory;
    }

    public String getMoneytypeendtime() {
        return moneytypeendtime;
    }

    public void setMoneytypeendtime(String moneytypeendtime) {
        this.moneytypeendtime = moneytypeendtime;
    }

    public String getMoneytypefilter() {
        return moneytypefilter;
    }

    public void setMoneytypefilter(String moneytypefilter) {
        this.moneytypefilter = moneytypefilter;
    }

    public String getMoneytypebtn() {
        return moneytypebtn;
    }

    public void setMoneytypebtn(String moneytypebtn) {
        this.moneytypebtn = moneytypebtn;
    }

    public String getMoneytypetaskid() {
        return moneytypetaskid;
    }

    public void setMoneytypetaskid(String moneytypetaskid) {
        this.moneytypetaskid = moneytypetaskid;
    }

    public String getMoneytypemin() {
        return moneytypemin;
    }

    public void setMoneytypemin(String moneytypemin) {
        this.moneytypemin = moneytypemin;
    }

    public int getMoneytypedone() {
        return moneytypedone;
    }

    public void setMoneytypedone(int moneytypedone) {
        this.moneytypedone = moneytypedone;
    }

    /**
     * Returns the live list, so later parse calls clear and refill the same instance a caller may
     * still hold.
     */
    public LinkedList<TaskListItem> getTaskDetailList() {
        return taskDetailList;
    }

    /**
     * The supplied list becomes the one that the next parse with task_detail clears and refills.
     */
    public void setTaskDetailList(LinkedList<TaskListItem> taskDetailList) {
        this.taskDetailList = taskDetailList;
    }

    public String getPreflag() {
        return preflag;
    }

    public void setPreflag(String preflag) {
        this.preflag = preflag;
    }

    public String getPrestarttime() {
        return prestarttime;
    }

    public void setPrestarttime(String prestarttime) {
        this.prestarttime = prestarttime;
    }

    public String getBindtaskcategory() {
        return bindtaskcategory;
    }

    public void setBindtaskcategory(String bindtaskcategory) {
        this.bindtaskcategory = bindtaskcategory;
    }

    public String getNewusergoodsid() {
        return newusergoodsid;
    }

    public void setNewusergoodsid(String newusergoodsid) {
        this.newusergoodsid = newusergoodsid;
    }

    /**
     * Returns the live list that parse appends to.
     */
    public List<String> getDescription() {
        return description;
    }

    /**
     * Stored as given; the next parse appends to this very list.
     */
    public void setDescription(List<String> description) {
        this.description = description;
    }

    /**
     * Writes every field on one line under the label TaskAlbumData. The banner, each task item and
     * the description list are nested through their own toString.
     */
    @Override
    public String toString() {
        return "TaskAlbumData{" +
                "bannerDetailData=" + bannerDetailData +
                ", timestamp=" + timestamp +
                ", moneytypechance=" + moneytypechance +
                ", moneytypestarttime='" + moneytypestarttime + '\'' +
                ", moneytypedes='" + moneytypedes + '\'' +
                ", moneytypedaycount=" + moneytypedaycount +
                ", moneytypeid='" + moneytypeid + '\'' +
                ", moneytypeloop='" + moneytypeloop + '\'' +
                ", moneytypeiconurl='" + moneytypeiconurl + '\'' +
                ", moneytypeavailable='" + moneytypeavailable + '\'' +
                ", dateline=" + dateline +
                ", moneytypename='" + moneytypename + '\'' +
                ", moneytypedaylimit=" + moneytypedaylimit +
                ", moneytypeinterval='" + moneytypeinterval + '\'' +
                ", moneytypecategory='" + moneytypecategory + '\'' +
                ", moneytypeendtime='" + moneytypeendtime + '\'' +
                ", moneytypefilter='" + moneytypefilter + '\'' +
                ", moneytypebtn='" + moneytypebtn + '\'' +
                ", moneytypetaskid='" + moneytypetaskid + '\'' +
                ", moneytypemin='" + moneytypemin + '\'' +
                ", moneytypedone=" + moneytypedone +
                ", preflag='" + preflag + '\'' +
                ", prestarttime='" + prestarttime + '\'' +
                ", bindtaskcategory='" + bindtaskcategory + '\'' +
                ", newusergoodsid='" + newusergoodsid + '\'' +
                ", taskDetailList=" + taskDetailList +
                ", description=" + description +
                '}';
    }
}
