/*
 * Maps one received-money record from JSON: the keys "moneytips", "avatarurl" and "name" fill
 * receiverMoney, iconUrl and userName, and the "dateline" value in seconds is also kept as text
 * for display.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ReceiveRecordDetail extends BaseResult {
    private String uid;
    private String receiverMoney;
    private String iconUrl;
    private String userName;
    private long dateline;
    /**
     * Set only by parse or its setter; it is not recomputed when dateline changes.
     */
    private String datelineStr; //时间
    private String receiveId;

    @Override
    protected void parse(JSONObject object) {
        // Read first because datelineStr below is derived from it; 0 when the key is absent.
        dateline = object.optLong("dateline");
        uid = object.optString("uid");
        receiverMoney = object.optString("moneytips");
        iconUrl = object.optString("avatarurl");
        userName = object.optString("name");
        receiveId = object.optString("receiveId");
        // Minute precision, unlike the seconds pattern in RebateOrderDetail; the device's default
        // time zone and locale apply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // Seconds times 1000 gives the milliseconds Date expects, e.g. 90 becomes 90000; a missing
        // dateline formats the epoch instant.
        datelineStr = sdf.format(new Date(dateline * 1000));

    }

    public String getReceiverMoney() {
        return receiverMoney;
    }

    public void setReceiverMoney(String receiverMoney) {
        this.receiverMoney = receiverMoney;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getDatelineStr() {
        return datelineStr;
    }

    public void setDatelineStr(String datelineStr) {
        this.datelineStr = datelineStr;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "ReceiveRecordDetail{" +
                "receiverMoney='" + receiverMoney + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", dateline=" + dateline +
                ", datelineStr='" + datelineStr + '\'' +
                ", receiveId='" + receiveId + '\'' +
                '}';
    }
}
