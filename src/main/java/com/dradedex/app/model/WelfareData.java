/*
 * Builds a welfare page model from JSON. Banner entries come from the optional adlist array. The
 * tip, the pop-up fields and the WelfareDataDetail entries come from the getmoney object and its
 * moneytypelist array. Both lists are cleared just before being refilled, so parsing again
 * replaces rather than appends. One try block covers everything and swallows JSONException, so
 * parsing stops at the first missing required key.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareData extends BaseResult{

    private String tip;  //领取总码字描述
    private String newuserpop; //是否是新人
    private String popicon;  //新人用户图标
    private String poptitle; //新人用户提示
    private LinkedList<HomeBannerDetailData> bannerList=new LinkedList<HomeBannerDetailData>();//轮播图

    private LinkedList<WelfareDataDetail> dataDetails=new LinkedList<WelfareDataDetail>(); /*福利页码字列表*/
    @Override
    protected void parse(JSONObject obj) {
        try {
            // optJSONArray gives null for a missing or non-array adlist, which skips banners
            // without failing; banners are read first, so they survive a missing getmoney.
            JSONArray bannerArray=obj.optJSONArray("adlist");
            if(bannerArray!=null){
                int bnum = bannerArray.length();
                // Cleared only once adlist is known to be an array; a failure partway through the
                // loop leaves the banners parsed so far.
                bannerList.clear();
                for (int i = 0; i < bnum; i++) {
                    JSONObject lobj = bannerArray.getJSONObject(i);
                    HomeBannerDetailData item = new HomeBannerDetailData();
                    item.parse(lobj);
                    bannerList.add(item);
                }
            }

            // getJSONObject throws when getmoney is absent, which jumps to the catch and leaves
            // the four strings and dataDetails as they were.
            JSONObject getmoney=obj.getJSONObject("getmoney");
            if(getmoney!=null) {
                tip=getmoney.optString("tip");
                newuserpop=getmoney.optString("newuserpop");
                popicon=getmoney.optString("popicon");
                poptitle=getmoney.optString("poptitle");

                // By here the four strings are already set, so a missing moneytypelist updates
                // them but leaves dataDetails untouched.
                JSONArray moneytypelist=getmoney.getJSONArray("moneytypelist");
                if(moneytypelist!=null){
                    int num = moneytypelist.length();
                    dataDetails.clear();
                    for (int i = 0; i < num; i++) {
                        JSONObject lobj = moneytypelist.getJSONObject(i);
                        WelfareDataDetail item = new WelfareDataDetail();
                        item.parse(lobj);
                        dataDetails.add(item);
                    }
                }
            }
        }catch (JSONException e){
        }
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public LinkedList<WelfareDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<WelfareDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public String getNewuserpop() {
        return newuserpop;
    }

    public void setNewuserpop(String newuserpop) {
        this.newuserpop = newuserpop;
    }

    public String getPopicon() {
        return popicon;
    }

    public void setPopicon(String popicon) {
        this.popicon = popicon;
    }

    public String getPoptitle() {
        return poptitle;
    }

    public void setPoptitle(String poptitle) {
        this.poptitle = poptitle;
    }

    public LinkedList<HomeBannerDetailData> getBannerList() {
        return bannerList;
    }

    public void setBannerList(LinkedList<HomeBannerDetailData> bannerList) {
        this.bannerList = bannerList;
    }

    @Override
    public String toString() {
        return "WelfareData{" +
                "tip='" + tip + '\'' +
                ", newuserpop='" + newuserpop + '\'' +
                ", popicon='" + popicon + '\'' +
                ", poptitle='" + poptitle + '\'' +
                ", bannerList=" + bannerList +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
