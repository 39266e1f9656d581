/*
 * Parses a banner collection. Each object in "list" becomes a HomeBannerDetailData in order, and
 * the "inter_ad" value, when that key exists, is handed to DefaultIds.
 */
package com.dradedex.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位集合的数据
 *
 */
public class HomeBannerList extends BaseResult {
    /**
     * Stays null when the response has no "list" array, so callers must null-check it; an empty
     * array gives an empty list.
     */
    private List<HomeBannerDetailData> detailDataList;
    private DefaultIds ids;


    @Override
    protected void parse(JSONObject json) {

        if (json.has("list")) {
            JSONArray jArray = json.optJSONArray("list");
            if (jArray != null) {
                int len = jArray.length();
                try {
                    detailDataList = new ArrayList<HomeBannerDetailData>();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        HomeBannerDetailData banner = new HomeBannerDetailData();
                        banner.parse(obj);
                        detailDataList.add(banner);
                    }
                } catch (JSONException e) {
                    // The list is created before the loop, so a bad element leaves the banners
                    // parsed before it in place, and parsing continues with inter_ad.
                    e.printStackTrace();
                }

            }
        }

        if (json.has("inter_ad")) {
            JSONObject interJson = json.optJSONObject("inter_ad");
            // ids is created whenever the key exists. optJSONObject returns null when the value is
            // not an object, and parse then receives that null.
            ids = new DefaultIds();
            ids.parse(interJson);

        }
    }

    public List<HomeBannerDetailData> getDetailDataList() {
        return detailDataList;
    }

    public DefaultIds getIds() {
        return ids;
    }
}
