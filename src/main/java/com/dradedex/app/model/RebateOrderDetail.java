/*
 * Maps one rebate order or goods entry from JSON into string fields, the int flag "available" and
 * a "dateline" timestamp in seconds, which parse also renders as readable text. Every field is
 * read with an opt* call, so missing keys never throw: strings become "" and numbers 0. The rest
 * of the class is getters, setters and a debug toString.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RebateOrderDetail extends BaseResult {
    private String id;
    private String uid;
    private String goodsid;
    private String goodsname;
    private String orderid;
    private String goodscount;
    private String payamount;
    private String returnamount;
    private String platform;
    /**
     * From optInt, so 0 when the key is absent or not numeric.
     */
    private int available;
    private String moneylogid;
    /**
     * Seconds since the epoch as sent in the JSON; 0 when absent.
     */
    private long dateline;
    /**
     * Derived from dateline by parse; setDateline does not refresh it, so set both together.
     */
    private String datelineStr;
    private String pic;
    private String status;

    @Override
    protected void parse(JSONObject object) {
        id = object.optString("id");
        uid = object.optString("uid");
        goodsid = object.optString("goodsid");
        goodsname = object.optString("goodsname");
        orderid = object.optString("orderid");
        goodscount = object.optString("goodscount");
        payamount = object.optString("payamount");
        returnamount = object.optString("returnamount");
        platform = object.optString("platform");
        available = object.optInt("available");
        moneylogid = object.optString("moneylogid");
        dateline = object.optLong("dateline");
        pic = object.optString("pic");
        // Builds a new formatter on each call; it uses the device's default time zone and locale,
        // so the same dateline can print different clock times on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

        // Multiplies by 1000 because Date takes milliseconds, e.g. 1500 becomes 1500000; the
        // product is computed in long because dateline is long. A missing dateline gives 0, which
        // formats the epoch instant.
        datelineStr = sdf.format(new Date(dateline * 1000));

        status = object.optString("status");

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
    }

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public String getReturnamount() {
        return returnamount;
    }

    public void setReturnamount(String returnamount) {
        this.returnamount = returnamount;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public String getMoneylogid() {
        return moneylogid;
    }

    public void setMoneylogid(String moneylogid) {
        this.moneylogid = moneylogid;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns the text parse built with the pattern yyyy.MM.dd HH:mm:ss, or whatever
     * setDatelineStr stored last.
     */
    public String getDatelineStr() {
        return datelineStr;
    }

    public void setDatelineStr(String datelineStr) {
        this.datelineStr = datelineStr;
    }

    @Override
    public String toString() {
        return "RebateOrderDataDetail{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", goodsid='" + goodsid + '\'' +
                ", goodsname='" + goodsname + '\'' +
                ", orderid='" + orderid + '\'' +
                ", goodscount='" + goodscount + '\'' +
                ", payamount='" + payamount + '\'' +
                ", returnamount='" + returnamount + '\'' +
                ", platform='" + platform + '\'' +
                ", available='" + available + '\'' +
                ", moneylogid='" + moneylogid + '\'' +
                ", dateline=" + dateline +
                ", datelineStr=" + datelineStr +
                ", pic='" + pic + '\'' +
                '}';
    }
}
