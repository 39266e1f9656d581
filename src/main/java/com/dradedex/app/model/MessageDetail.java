/*
 * Holds one message entry as fifteen string fields, combining goods values with user values such
 * as uid, name and userphoto. MessageData creates one entry per array element and calls parse,
 * after which the getters return the copied text. The name field has two getters, getNname and
 * getName, which return the same value, and setName is its only setter. toString prints every
 * field.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class MessageDetail extends BaseResult{
    private String goodsid;
    private String returnamount;
    private String uid;
    private String name;
    private String userphoto;
    private String returnurl;
    private String returnrate;
    private String goodsamount;
    private String goodsname;
    private String paramsurl;
    private String goodsimgurl;
    private String goodsurl;
    private String platformid;
    private String platformtitle;
    private String platformurl;

    /**
     * Copies each key with optString into the field of the same name. The keys are read in a
     * different order than the fields are declared, which has no effect because each assignment is
     * independent. A missing key gives an empty string, so nothing is null after parse. Unlike
     * GoodsDetail, there is no id, shopname, coupontamount or top value to read here.
     */
    @Override
    protected void parse(JSONObject json) {
        goodsid = json.optString("goodsid");
        returnamount = json.optString("returnamount");
        uid = json.optString("uid");
        name = json.optString("name");
        userphoto = json.optString("userphoto");
        returnurl = json.optString("returnurl");
        paramsurl = json.optString("paramsurl");
        returnrate = json.optString("returnrate");
        goodsname = json.optString("goodsname");
        goodsimgurl = json.optString("goodsimgurl");
        goodsamount = json.optString("goodsamount");
        goodsurl = json.optString("goodsurl");
        platformid = json.optString("platformid");
        platformtitle = json.optString("platformtitle");
        platformurl = json.optString("platformurl");
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getReturnamount() {
        return returnamount;
    }

    public void setReturnamount(String returnamount) {
        this.returnamount = returnamount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the name field, the same field getName returns, so code calling either sees
     * identical values.
     */
    public String getNname() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getReturnurl() {
        return returnurl;
    }

    public void setReturnurl(String returnurl) {
        this.returnurl = returnurl;
    }

    public String getReturnrate() {
        return returnrate;
    }

    public void setReturnrate(String returnrate) {
        this.returnrate = returnrate;
    }

    public String getGoodsamount() {
        return goodsamount;
    }

    public void setGoodsamount(String goodsamount) {
        this.goodsamount = goodsamount;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsimgurl() {
        return goodsimgurl;
    }

    public void setGoodsimgurl(String goodsimgurl) {
        this.goodsimgurl = goodsimgurl;
    }

    public String getGoodsurl() {
        return goodsurl;
    }

    public void setGoodsurl(String goodsurl) {
        this.goodsurl = goodsurl;
    }

    public String getPlatformid() {
        return platformid;
    }

    public void setPlatformid(String platformid) {
        this.platformid = platformid;
    }

    public String getPlatformtitle() {
        return platformtitle;
    }

    public void setPlatformtitle(String platformtitle) {
        this.platformtitle = platformtitle;
    }

    public String getPlatformurl() {
        return platformurl;
    }

    public void setPlatformurl(String platformurl) {
        this.platformurl = platformurl;
    }

    /**
     * A field prints as the word null only before parse has run or after a setter was passed null.
     */
    @Override
    public String toString() {
        return "RebateMessageDetail{" +
                "goodsid='" + goodsid + '\'' +
                ", returnamount='" + returnamount + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", userphoto='" + userphoto + '\'' +
                ", returnurl='" + returnurl + '\'' +
                ", paramsurl='" + paramsurl + '\'' +
                ", returnrate='" + returnrate + '\'' +
                ", goodsamount='" + goodsamount + '\'' +
                ", goodsname='" + goodsname + '\'' +
                ", goodsimgurl='" + goodsimgurl + '\'' +
                ", goodsurl='" + goodsurl + '\'' +
                ", platformid='" + platformid + '\'' +
                ", platformtitle='" + platformtitle + '\'' +
                ", platformurl='" + platformurl + '\'' +
                '}';
    }

    /**
     * Second accessor for name; its result is identical to getNname.
     */
    public String getName() {
        return name;
    }

    public String getParamsurl() {
        return paramsurl;
    }

    public void setParamsurl(String paramsurl) {
        this.paramsurl = paramsurl;
    }
}
