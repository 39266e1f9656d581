/*
 * Parses a recommended goods response: an int "diff", which is 0 when absent, and an optional
 * "goods" object parsed into a new GoodsDetail.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class RebateRecommendGoodsData extends BaseResult{
    private int diff;
    private GoodsDetail detail;

    @Override
    protected void parse(JSONObject object) {
        diff = object.optInt("diff");
        JSONObject goods = object.optJSONObject("goods");
        // Without a "goods" object, detail keeps its previous value.
        if(goods!=null){
            detail = new  GoodsDetail();
            detail.parse(goods);
        }
    }

    public int getDiff() {
        return diff;
    }

    public void setDiff(int diff) {
        this.diff = diff;
    }

    public GoodsDetail getDetail() {
        return detail;
    }

    public void setDetail(GoodsDetail detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "RebateRecommendGoodsData{" +
                "diff=" + diff +
                ", detail=" + detail +
                '}';
    }
}
