/*
 * Holds one goods entry as nineteen string fields, which parse copies from a JSON object and
 * matching getters and setters expose. GoodsData, GoodsCategoryData, RebateFineData and
 * RebateFreeData each create one per array element and call parse on it, so this one type serves
 * several response lists. equals uses goodsid alone as identity. List operations that rely on
 * equals, such as contains or remove on the LinkedLists holding these items, therefore treat two
 * entries with the same goodsid as one item. toString lists every field for logging.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class GoodsDetail extends BaseResult{
    private String id;
    private String goodsid;
    private String goodsname;
    private String goodsimgurl;
    private String goodsmonthcount;
    private String shopname;
    private String returnurl;
    private String paramsurl;
    private String returnrate;
    /**
     * goodsamount and goodsamount_origin come from separate keys and are stored exactly as
     * received; nothing in this class compares them or computes anything from them.
     */
    private String goodsamount;
    private String goodsamount_origin;
    private String goodsurl;
    private String coupontamount;
    private String returnamount;
    private String platformtitle;
    private String platformurl;
    private String platformid;
    private String showmessage;
    /**
     * Stored as text like every other field, so any number or flag it carries must be converted by
     * the code that reads it.
     */
    private String top;

    /**
     * Each field takes optString of the key with the same name, so this method never throws: a
     * missing key yields an empty string and a numeric value such as 12.5 arrives as its text
     * form. After one call every field is non-null, so on a parsed object equals always gets a
     * string from getGoodsid().
     */
    @Override
    protected void parse(JSONObject json) {
        id = json.optString("id");
        goodsid = json.optString("goodsid");
        goodsname = json.optString("goodsname");
        goodsimgurl = json.optString("goodsimgurl");
        goodsmonthcount = json.optString("goodsmonthcount");
        shopname = json.optString("shopname");
        returnurl = json.optString("returnurl");
        paramsurl = json.optString("paramsurl");
        returnrate = json.optString("returnrate");
        goodsamount = json.optString("goodsamount");
        goodsamount_origin = json.optString("goodsamount_origin");
        goodsurl = json.optString("goodsurl");
        coupontamount = json.optString("coupontamount");
        returnamount = json.optString("returnamount");
        platformtitle = json.optString("platformtitle");
        platformurl = json.optString("platformurl");
        platformid = json.optString("platformid");
        showmessage = json.optString("showmessage");
        top = json.optString("top");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsimgurl() {
        return goodsimgurl;
    }

    public void setGoodsimgurl(String goodsimgurl) {
        this.goodsimgurl = goodsimgurl;
    }

    public String getReturnrate() {
        return returnrate;
    }

    public void setReturnrate(String returnrate) {
        this.returnrate = returnrate;
    }

    public String getGoodsurl() {
        return goodsurl;
    }

    public void setGoodsurl(String goodsurl) {
        this.goodsurl = goodsurl;
    }

    public String getGoodsamount() {
        return goodsamount;
    }

    public void setGoodsamount(String goodsamount) {
        this.goodsamount = goodsamount;
    }

    public String getReturnamount() {
        return returnamount;
    }

    public void setReturnamount(String returnamount) {
        this.returnamount = returnamount;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsmonthcount() {
        return goodsmonthcount;
    }

    public void setGoodsmonthcount(String goodsmonthcount) {
        this.goodsmonthcount = goodsmonthcount;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getReturnurl() {
        return returnurl;
    }

    public void setReturnurl(String returnurl) {
        this.returnurl = returnurl;
    }

    public String getCoupontamount() {
        return coupontamount;
    }

    public void setCoupontamount(String coupontamount) {
        this.coupontamount = coupontamount;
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

    public String getShowmessage() {
        return showmessage;
    }

    public void setShowmessage(String showmessage) {
        this.showmessage = showmessage;
    }

    public String getPlatformid() {
        return platformid;
    }

    public void setPlatformid(String platformid) {
        this.platformid = platformid;
    }

    public String getParamsurl() {
        return paramsurl;
    }

    public void setParamsurl(String paramsurl) {
        this.paramsurl = paramsurl;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getGoodsamount_origin() {
        return goodsamount_origin;
    }

    public void setGoodsamount_origin(String goodsamount_origin) {
        this.goodsamount_origin = goodsamount_origin;
    }

    /**
     * Two GoodsDetail objects are equal when their goodsid strings match, whatever the other
     * fields hold. For example, entries with id "1" and "2" but the same goodsid "g7" compare
     * equal. An argument of any other type is passed on to the superclass comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GoodsDetail) {
            GoodsDetail item = (GoodsDetail)o;

            return (this.getGoodsid().equals(item.getGoodsid()));
        }

        return super.equals(o);
    }

    /**
     * Concatenates every field in declaration order; a field that was never parsed or was set to
     * null prints as the word null.
     */
    @Override
    public String toString() {
        return "RebateGoodsDataDetail{" +
                "id='" + id + '\'' +
                ", goodsid='" + goodsid + '\'' +
                ", goodsname='" + goodsname + '\'' +
                ", goodsimgurl='" + goodsimgurl + '\'' +
                ", goodsmonthcount='" + goodsmonthcount + '\'' +
                ", shopname='" + shopname + '\'' +
                ", returnurl='" + returnurl + '\'' +
                ", paramsurl='" + paramsurl + '\'' +
                ", returnrate='" + returnrate + '\'' +
                ", goodsamount='" + goodsamount + '\'' +
                ", goodsamount_origin='" + goodsamount_origin + '\'' +
                ", goodsurl='" + goodsurl + '\'' +
                ", coupontamount='" + coupontamount + '\'' +
                ", returnamount='" + returnamount + '\'' +
                ", platformtitle='" + platformtitle + '\'' +
                ", platformurl='" + platformurl + '\'' +
                ", platformid='" + platformid + '\'' +
                ", showmessage='" + showmessage + '\'' +
                ", top='" + top + '\'' +
                '}';
    }
}
