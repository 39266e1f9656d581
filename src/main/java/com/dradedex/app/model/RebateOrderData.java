/*
 * Parses a rebate order page: an "idkey" string plus a "category" object holding a banner
 * ("adlist"), category tabs ("type") and two candidate item lists, "goods" and "orders", both
 * parsed as RebateOrderDetail. The tabs go into typeStringMaps, and dataDetails takes the goods
 * list when it has entries, otherwise the orders list. Everything after idkey sits in one try
 * block, so a JSONException stops parsing at that point and keeps whatever was already assigned.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateOrderData extends BaseResult {
    private String idkey;
    /**
     * Stays null until a "category" object that has an "adlist" object is parsed.
     */
    private HomeBannerDetailData detailData;
    private LinkedList<Category> typeStringMaps = new LinkedList<Category>();
    private LinkedList<RebateOrderDetail> dataDetails = new LinkedList<RebateOrderDetail>();

    @Override
    protected void parse(JSONObject object) {
        try {
            // Read before the category block, so it survives a later failure there; "" when
            // absent.
            idkey = object.optString("idkey");
            JSONObject category = object.optJSONObject("category");
            if (category != null) {
                // getJSONObject throws if "adlist" is missing, which skips the tabs and both item
                // lists.
                JSONObject adlist = category.getJSONObject("adlist");
                detailData = new HomeBannerDetailData();
                detailData.parse(adlist);

                JSONArray type = category.optJSONArray("type");
                if (type != null) {
                    int length = type.length();
                    // The old tabs are dropped only when a new "type" array is present; otherwise
                    // the earlier list is kept.
                    typeStringMaps.clear();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = type.getJSONObject(i);
                        Category categoryObj = new Category();
                        categoryObj.parse(jsonObject);
                        typeStringMaps.add(categoryObj);
                    }
                }
                // Fresh lists on each call, so the choice below sees only this response's items.
                LinkedList<RebateOrderDetail> dataDetails2 = new LinkedList<RebateOrderDetail>();
                JSONArray orders = category.optJSONArray("orders");
                if (orders != null) {
                    int length = orders.length();
                    dataDetails2.clear();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = orders.getJSONObject(i);
                        RebateOrderDetail detail = new RebateOrderDetail();
                        detail.parse(jsonObject);
                        dataDetails2.add(detail);
                    }
                }
                LinkedList<RebateOrderDetail> dataDetails1 = new LinkedList<RebateOrderDetail>();
                JSONArray goods = category.optJSONArray("goods");
                if (goods != null) {
                    int length = goods.length();
                    dataDetails1.clear();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = goods.getJSONObject(i);
                        RebateOrderDetail detail = new RebateOrderDetail();
                        detail.parse(jsonObject);
                        dataDetails1.add(detail);
                    }
                }
                // Goods win over orders: 2 goods and 5 orders give the 2 goods, 0 goods and 5
                // orders give the orders, and with both empty dataDetails keeps its previous
                // value.
                if (dataDetails1.size() > 0) {
                    dataDetails = dataDetails1;
                } else if (dataDetails2.size() > 0) {
                    dataDetails = dataDetails2;
                }

            }

        } catch (JSONException e) {
        }
    }

    public LinkedList<RebateOrderDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<RebateOrderDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public String getIdkey() {
        return idkey;
    }

    public void setIdkey(String idkey) {
        this.idkey = idkey;
    }

    public HomeBannerDetailData getDetailData() {
        return detailData;
    }

    public void setDetailData(HomeBannerDetailData detailData) {
        this.detailData = detailData;
    }

    public LinkedList<Category> getTypeStringMaps() {
        return typeStringMaps;
    }

    public void setTypeStringMaps(LinkedList<Category> typeStringMaps) {
        this.typeStringMaps = typeStringMaps;
    }

    @Override
    public String toString() {
        return "RebateOrderData{" +
                "idkey='" + idkey + '\'' +
                ", detailData=" + detailData +
                ", typeStringMaps=" + typeStringMaps +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
