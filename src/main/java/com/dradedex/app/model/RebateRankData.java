/*
 * Parses a rebate ranking summary: a "num" string and two parallel blocks, "total" and "month",
 * each holding an "amount" string and a "goods" object handed to a new GoodsDetail. The two blocks
 * are optional and independent, so one can be filled while the other is not.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class RebateRankData extends BaseResult {
    private String num;
    private String totalAmount;
    private GoodsDetail totalGoods;
    private String monthAmount;
    private GoodsDetail monthGoods;

    @Override
    protected void parse(JSONObject object) {
        num = object.optString("num");
        // optJSONObject returns null for a missing or non-object value, which leaves totalAmount
        // and totalGoods untouched.
        JSONObject total = object.optJSONObject("total");
        if (total != null) {
            totalAmount = total.optString("amount");
            // A new GoodsDetail replaces the earlier one on each parse that sees "total".
            totalGoods = new GoodsDetail();
            totalGoods.parse(total.optJSONObject("goods"));
        }
        JSONObject month = object.optJSONObject("month");
        // Handled like "total", for the monthly figures.
        if (month != null) {
            monthAmount = month.optString("amount");
            monthGoods = new GoodsDetail();
            monthGoods.parse(month.optJSONObject("goods"));
        }
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public GoodsDetail getTotalGoods() {
        return totalGoods;
    }

    public void setTotalGoods(GoodsDetail totalGoods) {
        this.totalGoods = totalGoods;
    }

    public String getMonthAmount() {
        return monthAmount;
    }

    public void setMonthAmount(String monthAmount) {
        this.monthAmount = monthAmount;
    }

    public GoodsDetail getMonthGoods() {
        return monthGoods;
    }

    public void setMonthGoods(GoodsDetail monthGoods) {
        this.monthGoods = monthGoods;
    }

    @Override
    public String toString() {
        return "RebateRankData{" +
                "num=" + num +
                ", totalAmount='" + totalAmount + '\'' +
                ", totalGoods=" + totalGoods +
                ", monthAmount='" + monthAmount + '\'' +
                ", monthGoods=" + monthGoods +
                '}';
    }
}
