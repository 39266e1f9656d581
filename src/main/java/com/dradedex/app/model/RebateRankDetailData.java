/*
 * Parses a user's rebate rank entry from the "rank" object: profile strings, amounts, invite
 * count, a numeric "diff", and an optional "list" array turned into RankItem objects. Without a
 * "rank" object nothing is assigned, and every field keeps its earlier value.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateRankDetailData extends BaseResult {
    private String avatar;
    private String name;
    private String amount;
    private String totalAmount;
    private String invite;
    private String num;
    /**
     * Boxed Double filled from optDouble, which yields NaN rather than null when "diff" is absent
     * or not numeric, so a null check alone does not show a missing value.
     */
    private Double diff;
    /**
     * Stays null until a response carrying a "list" array is parsed; each such parse replaces it
     * with a new list.
     */
    private LinkedList<RankItem> detailDataList;

    @Override
    protected void parse(JSONObject object) {
        try {

            JSONObject rank = object.optJSONObject("rank");
            if (rank != null) {
                avatar = rank.optString("avatar");
                name = rank.optString("name");
                amount = rank.optString("amount");
                totalAmount = rank.optString("total_amount");
                invite = rank.optString("invite");
                num = rank.optString("num");
                diff = rank.optDouble("diff");
                // Both checks matter: has confirms the key exists, and the null check rejects a
                // "list" that is present but not an array, e.g. a string.
                boolean has = rank.has("list");
                if (has) {
                    JSONArray list = rank.optJSONArray("list");
                    if (list != null) {
                        int length = list.length();
                        detailDataList = new LinkedList<RankItem>();
                        // getJSONObject throws if an element is not an object; the catch below
                        // then ends parsing, and the items read so far stay in detailDataList.
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = list.getJSONObject(i);
                            RankItem item = new RankItem();
                            item.parse(jsonObject);
                            detailDataList.add(item);

                        }
                    }
                }

            }


        } catch (JSONException e) {

        }
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public Double getDiff() {
        return diff;
    }

    public void setDiff(Double diff) {
        this.diff = diff;
    }

    public LinkedList<RankItem> getDetailDataList() {
        return detailDataList;
    }

    public void setDetailDataList(LinkedList<RankItem> detailDataList) {
        this.detailDataList = detailDataList;
    }

    @Override
    public String toString() {
        return "RebateRankDetailData{" +
                "avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", amount='" + amount + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", invite='" + invite + '\'' +
                ", num=" + num +
                ", diff=" + diff +
                ", detailDataList=" + detailDataList +
                '}';
    }
}
