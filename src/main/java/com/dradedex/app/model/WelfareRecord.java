/*
 * Holds one entry of a money log, parsed from a JSON object where nearly every field is kept as a
 * string through optString, so missing keys read as empty strings. Two values are derived during
 * parse: the amount is divided by 100 and turned into text, and the dateline seconds are formatted
 * into a display string. Setters store values as given and do not recompute these derived strings.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WelfareRecord extends BaseResult {
    /**
     * Text of the raw amount divided by 100; a double joined with an empty string gives, for
     * example, "2.5" for 250 and "1.0" for 100.
     */
    private String moneylogamount;
    private String moneyloguserphoto;
    /**
     * Seconds since the epoch, kept as long so that the millisecond conversion in parse uses long
     * arithmetic.
     */
    private long dateline;
    /**
     * Formatted as year.month.day hour:minute in the device's default time zone, from dateline at
     * parse time only.
     */
    private String datelineStr;
    private String moneylogtid;
    private String moneylogtypeid;
    private String moneylogtip;
    private String moneylogtaskid;
    private String moneylogrelatedid;
    private String moneylogstatus;
    private String moneylogid;
    private String moneylogstatustip;
    private String moneylogusername;
    private String moneylogamounttype;
    private String moneylogtypecategory;
    private String moneyloguid;
    private String moneylogadminuid;
    private String moneylogadminurl;

    public WelfareRecord() {
    }

    protected void parse(JSONObject object) {
        // optDouble gives NaN for a missing or non-numeric key, and NaN / 100 becomes the string
        // "NaN"; a value of 5 becomes "0.05".
        moneylogamount = object.optDouble("moneylogamount") / 100 + "";
        moneyloguserphoto = object.optString("moneyloguserphoto");
        // optLong gives 0 when the key is absent, which formats as the epoch start in the default
        // time zone.
        dateline = object.optLong("dateline");
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // Because dateline is long, dateline * 1000 does not overflow int for real second counts;
        // SimpleDateFormat is not thread-safe, and a local instance per parse means records never
        // share one.
        datelineStr = format.format(new Date(dateline * 1000));
        // optString turns a JSON number into its text form, so a numeric id such as 12 is stored
        // as "12".
        moneylogtid = object.optString("moneylogtid");
        moneylogtypeid = object.optString("moneylogtypeid");
        moneylogtip = object.optString("moneylogtip");
        moneylogtaskid = object.optString("moneylogtaskid");
        moneylogrelatedid = object.optString("moneylogrelatedid");
        moneylogstatus = object.optString("moneylogstatus");
        moneylogid = object.optString("moneylogid");
        moneylogstatustip = object.optString("moneylogstatustip");
        moneylogusername = object.optString("moneylogusername");
        moneylogamounttype = object.optString("moneylogamounttype");
        moneylogtypecategory = object.optString("moneylogtypecategory");
        moneyloguid = object.optString("moneyloguid");
        moneylogadminuid = object.optString("moneylogadminuid");
        moneylogadminurl = object.optString("moneylogadminurl");
    }

    /**
     * Returns the amount already divided by 100, not the raw server value.
     */
    public String getMoneylogamount() {
        return moneylogamount;
    }

    public void setMoneylogamount(String moneylogamount) {
        this.moneylogamount = moneylogamount;
    }

    public String getMoneyloguserphoto() {
        return moneyloguserphoto;
    }

    public void setMoneyloguserphoto(String moneyloguserphoto) {
        this.moneyloguserphoto = moneyloguserphoto;
    }

    public long getDateline() {
        return dateline;
    }

    /**
     * Changes only the seconds; datelineStr keeps the value formatted at parse time.
     */
    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getDatelineStr() {
        return datelineStr;
    }

    public void setDatelineStr(String datelineStr) {
        this.datelineStr = datelineStr;
    }

    public String getMoneylogtid() {
        return moneylogtid;
    }

    public void setMoneylogtid(String moneylogtid) {
        this.moneylogtid = moneylogtid;
    }

    public String getMoneylogtypeid() {
        return moneylogtypeid;
    }

    public void setMoneylogtypeid(String moneylogtypeid) {
        this.moneylogtypeid = moneylogtypeid;
    }

    public String getMoneylogtip() {
        return moneylogtip;
    }

    public void setMoneylogtip(String moneylogtip) {
        this.moneylogtip = moneylogtip;
    }

    public String getMoneylogtaskid() {
        return moneylogtaskid;
    }

    public void setMoneylogtaskid(String moneylogtaskid) {
        this.moneylogtaskid = moneylogtaskid;
    }

    public String getMoneylogrelatedid() {
        return moneylogrelatedid;
    }

    public void setMoneylogrelatedid(String moneylogrelatedid) {
        this.moneylogrelatedid = moneylogrelatedid;
    }

    public String getMoneylogstatus() {
        return moneylogstatus;
    }

    public void setMoneylogstatus(String moneylogstatus) {
        this.moneylogstatus = moneylogstatus;
    }

    public String getMoneylogid() {
        return moneylogid;
    }

    public void setMoneylogid(String moneylogid) {
        this.moneylogid = moneylogid;
    }

    public String getMoneylogstatustip() {
        return moneylogstatustip;
    }

    public void setMoneylogstatustip(String moneylogstatustip) {
        this.moneylogstatustip = moneylogstatustip;
    }

    public String getMoneylogusername() {
        return moneylogusername;
    }

    public void setMoneylogusername(String moneylogusername) {
        this.moneylogusername = moneylogusername;
    }

    public String getMoneylogamounttype() {
        return moneylogamounttype;
    }

    public void setMoneylogamounttype(String moneylogamounttype) {
        this.moneylogamounttype = moneylogamounttype;
    }

    public String getMoneylogtypecategory() {
        return moneylogtypecategory;
    }

    public void setMoneylogtypecategory(String moneylogtypecategory) {
        this.moneylogtypecategory = moneylogtypecategory;
    }

    public String getMoneyloguid() {
        return moneyloguid;
    }

    public void setMoneyloguid(String moneyloguid) {
        this.moneyloguid = moneyloguid;
    }

    public String getMoneylogadminuid() {
        return moneylogadminuid;
    }

    public void setMoneylogadminuid(String moneylogadminuid) {
        this.moneylogadminuid = moneylogadminuid;
    }

    public String getMoneylogadminurl() {
        return moneylogadminurl;
    }

    public void setMoneylogadminurl(String moneylogadminurl) {
        this.moneylogadminurl = moneylogadminurl;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including both the raw dateline and its
        // formatted form.
        return "WelfareRecord{" +
                "moneylogamount='" + moneylogamount + '\'' +
                ", moneyloguserphoto='" + moneyloguserphoto + '\'' +
                ", dateline=" + dateline +
                ", datelineStr='" + datelineStr + '\'' +
                ", moneylogtid='" + moneylogtid + '\'' +
                ", moneylogtypeid='" + moneylogtypeid + '\'' +
                ", moneylogtip='" + moneylogtip + '\'' +
                ", moneylogtaskid='" + moneylogtaskid + '\'' +
                ", moneylogrelatedid='" + moneylogrelatedid + '\'' +
                ", moneylogstatus='" + moneylogstatus + '\'' +
                ", moneylogid='" + moneylogid + '\'' +
                ", moneylogstatustip='" + moneylogstatustip + '\'' +
                ", moneylogusername='" + moneylogusername + '\'' +
                ", moneylogamounttype='" + moneylogamounttype + '\'' +
                ", moneylogtypecategory='" + moneylogtypecategory + '\'' +
                ", moneyloguid='" + moneyloguid + '\'' +
                ", moneylogadminuid='" + moneylogadminuid + '\'' +
                ", moneylogadminurl='" + moneylogadminurl + '\'' +
                '}';
    }
}
