/*
 * Parses the detail object of a task response into flat fields. Text and image fields become
 * strings, a numeric dateline also gets a formatted date, and a task status is stored. Three
 * parallel groups of tips, money, mills and status values follow, plus a list of note image
 * strings. Only parse reads JSON; the other members are getters, setters and a toString dump over
 * the same fields. A response without a detail object leaves every field as it was.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情
 */

public class TaskDetailBean extends BaseResult {

    private String gid;
    private String title;
    private String category;
    private String chance;
    private String price;
    /**
     * priceTip, myImage and btnTip are filled from the keys pricetip, taskimgurl and btntip, so
     * these field names differ from their JSON keys.
     */
    private String priceTip;
    private String pkgname;
    private String icon;
    private String image;
    private String myImage;
    private String fileurl;
    private String count;
    private String uncounted;
    private String counted;
    private String rate;
    private String note;
    private String btnTip;
    private String available;
    /**
     * Derived from dateLine only inside parse; no setter keeps the two in step.
     */
    private String datalineStr;
    /**
     * Seconds value from the dateline key, and 0 when that key is absent or not numeric.
     */
    private int dateLine;
    private String tips;
    private int tasktype;
    private String maintitle;
    private int mainmills;
    private String mainstatus;
    private String subtips;
    /**
     * submoney and thirdmoney are read as long, while the mills fields next to them are int and
     * the status fields are String.
     */
    private long submoney;
    private int submills;
    private String substatus;
    private String thirdtips;
    private long thirdmoney;
    private int thirdmills;
    private String thirdstatus;
    private int isdownload;
    /**
     * Starts empty and is only appended to, never cleared, so each parse adds its noteimg entries
     * after those already present.
     */
    private List<String> noteimg = new LinkedList<>();
    private String notetext;

    /**
     * Starts at 0. Each parse that finds a detail object overwrites it from taskstatus, giving 0
     * again when that key is missing.
     */
    private int status = 0;

    /**
     * Reads only the nested detail object. The has check and the null check both guard it, so a
     * detail key holding a non-object value is ignored rather than raising an error.
     */
    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("detail")) {
                JSONObject objectDetail = jsonObject.optJSONObject("detail");
                if (objectDetail != null) {

                    // Each optString below turns a missing key into an empty string and a number
                    // into its text, so price 2.5 is stored as the string 2.5.
                    gid = objectDetail.optString("gid");
                    title = objectDetail.optString("title");
                    category = objectDetail.optString("category");
                    chance = objectDetail.optString("chance");
                    price = objectDetail.optString("price");
                    priceTip = objectDetail.optString("pricetip");
                    pkgname = objectDetail.optString("pkgname");
                    icon = objectDetail.optString("icon");
                    image = objectDetail.optString("image");
                    myImage = objectDetail.optString("taskimgurl");
                    fileurl = objectDetail.optString("fileurl");
                    count = objectDetail.optString("count");
                    uncounted = objectDetail.optString("uncounted");
                    counted = objectDetail.optString("counted");
                    rate = objectDetail.optString("rate");
                    note = objectDetail.optString("note");
                    btnTip = objectDetail.optString("btntip");
                    available = objectDetail.optString("available");
                    dateLine = objectDetail.optInt("dateline");
                    // A new SimpleDateFormat is built on each call and uses the device's default
                    // time zone, so one dateline can print different days on different devices.
                    // Example: dateline 86400 becomes Date(86400000), printed 01/02/1970 in UTC. A
                    // missing dateline gives 0, which prints 01/01/1970 in UTC or 12/31/1969 in a
                    // zone behind UTC.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    // dateline is in seconds; widen before scaling to milliseconds
                    datalineStr = sdf.format(new Date(dateLine * 1000L));
                    // status takes its value from the taskstatus key, not from a key named status.
                    status = objectDetail.optInt("taskstatus");
                    tips = objectDetail.optString("tips");

                    // From here three groups repeat one shape: main, sub and third. Each has a
                    // title or tips string, a mills int and a status string, and sub and third
                    // also carry a long money value.
                    tasktype = objectDetail.optInt("tasktype");
                    maintitle = objectDetail.optString("maintitle");
                    mainmills = objectDetail.optInt("mainmills");
                    mainstatus = objectDetail.optString("mainstatus");
                    subtips = objectDetail.optString("subtips");
                    submoney = objectDetail.optLong("submoney");
                    submills = objectDetail.optInt("submills");
                    substatus = objectDetail.optString("substatus");

                    thirdtips = objectDetail.optString("thirdtips");
                    thirdmoney = objectDetail.optLong("thirdmoney");
                    thirdmills = objectDetail.optInt("thirdmills");
                    thirdstatus = objectDetail.optString("thirdstatus");
                    // Kept as an int; an absent key gives 0.
                    isdownload = objectDetail.optInt("isdownload");

                    JSONArray arrayImages = objectDetail.optJSONArray("noteimg");
                    // noteimg is optional. An element that getString cannot return throws, which
                    // ends the parse before notetext is read.
                    if (arrayImages != null) {
                        for (int j = 0; j < arrayImages.length(); j++) {
                            String tip = arrayImages.getString(j);
                            noteimg.add(tip);
                        }
                    }
                    // Read last, so any failure in the noteimg loop leaves notetext at its earlier
                    // value.
                    notetext = objectDetail.optString("notetext");
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; the object keeps whatever fields were set before it.
            e.printStackTrace();
        }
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUncounted() {
        return uncounted;
    }

    public void setUncounted(String uncounted) {
        this.uncounted = uncounted;
    }

    public String getCounted() {
        return counted;
    }

    public void setCounted(String counted) {
        this.counted = counted;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    /**
     * Holds the MM/dd/yyyy text made by the last parse, or whatever setDatalineStr stored after
     * it.
     */
    public String getDatalineStr() {
        return datalineStr;
    }

    public void setDatalineStr(String datalineStr) {
        this.datalineStr = datalineStr;
    }

    public String getMyImage() {
        return myImage;
    }

    public void setMyImage(String myImage) {
        this.myImage = myImage;
    }

    public String getBtnTip() {
        return btnTip;
    }

    public void setBtnTip(String btnTip) {
        this.btnTip = btnTip;
    }

    /**
     * Returns 0 both before any parse and when taskstatus is missing, so callers cannot tell those
     * two cases apart.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPriceTip() {
        return priceTip;
    }

    public void setPriceTip(String priceTip) {
        this.priceTip = priceTip;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public int getDateLine() {
        return dateLine;
    }

    /**
     * Changes only the raw seconds; datalineStr keeps the old formatted date until the next parse.
     */
    public void setDateLine(int dateLine) {
        this.dateLine = dateLine;
    }

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public String getMaintitle() {
        return maintitle;
    }

    public void setMaintitle(String maintitle) {
        this.maintitle = maintitle;
    }

    public int getMainmills() {
        return mainmills;
    }

    public void setMainmills(int mainmills) {
        this.mainmills = mainmills;
    }

    public String getSubtips() {
        return subtips;
    }

    public void setSubtips(String subtips) {
        this.subtips = subtips;
    }

    public long getSubmoney() {
        return submoney;
    }

    public void setSubmoney(long submoney) {
        this.submoney = submoney;
    }

    public int getSubmills() {
        return submills;
    }

    public void setSubmills(int submills) {
        this.submills = submills;
    }

    public String getThirdtips() {
        return thirdtips;
    }

    public void setThirdtips(String thirdtips) {
        this.thirdtips = thirdtips;
    }

    public long getThirdmoney() {
        return thirdmoney;
    }

    public void setThirdmoney(long thirdmoney) {
        this.thirdmoney = thirdmoney;
    }

    public int getThirdmills() {
        return thirdmills;
    }

    public void setThirdmills(int thirdmills) {
        this.thirdmills = thirdmills;
    }

    public String getMainstatus() {
        return mainstatus;
    }

    public void setMainstatus(String mainstatus) {
        this.mainstatus = mainstatus;
    }

    public String getSubstatus() {
        return substatus;
    }

    public void setSubstatus(String substatus) {
        this.substatus = substatus;
    }

    public String getThirdstatus() {
        return thirdstatus;
    }

    public void setThirdstatus(String thirdstatus) {
        this.thirdstatus = thirdstatus;
    }

    public int getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(int isdownload) {
        this.isdownload = isdownload;
    }

    /**
     * Writes every field on one line for logging, including notetext and the current contents of
     * noteimg.
     */
    @Override
    public String toString() {
        return "TaskDetailBean{" +
                "gid='" + gid + '\'' +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", chance='" + chance + '\'' +
                ", price='" + price + '\'' +
                ", priceTip='" + priceTip + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", myImage='" + myImage + '\'' +
                ", fileurl='" + fileurl + '\'' +
                ", count='" + count + '\'' +
                ", uncounted='" + uncounted + '\'' +
                ", counted='" + counted + '\'' +
                ", rate='" + rate + '\'' +
                ", note='" + note + '\'' +
                ", btnTip='" + btnTip + '\'' +
                ", available='" + available + '\'' +
                ", datalineStr='" + datalineStr + '\'' +
                ", dateLine=" + dateLine +
                ", tips='" + tips + '\'' +
                ", tasktype=" + tasktype +
                ", maintitle='" + maintitle + '\'' +
                ", mainmills=" + mainmills +
                ", mainstatus='" + mainstatus + '\'' +
                ", subtips='" + subtips + '\'' +
                ", submoney=" + submoney +
                ", submills=" + submills +
                ", substatus='" + substatus + '\'' +
                ", thirdtips='" + thirdtips + '\'' +
                ", thirdmoney=" + thirdmoney +
                ", thirdmills=" + thirdmills +
                ", thirdstatus='" + thirdstatus + '\'' +
                ", isdownload=" + isdownload +
                ", noteimg=" + noteimg +
                ", notetext='" + notetext + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Returns the live list that parse appends to.
     */
    public List<String> getNoteimg() {
        return noteimg;
    }

    /**
     * The given list is stored as is, and later parse calls append to it.
     */
    public void setNoteimg(List<String> noteimg) {
        this.noteimg = noteimg;
    }

    public String getNotetext() {
        return notetext;
    }

    public void setNotetext(String notetext) {
        this.notetext = notetext;
    }
}
