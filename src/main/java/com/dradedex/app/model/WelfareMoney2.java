/*
 * Parses the "dailyget" array of a JSON object into WelfareDataDetail entries, each built by
 * passing one array element to WelfareDataDetail.parse.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareMoney2 extends BaseResult {

    private String tip;
    private LinkedList<WelfareDataDetail> dataDetails = new LinkedList<WelfareDataDetail>();

    public WelfareMoney2() {
    }

    protected void parse(JSONObject object) {
        try {
            // getJSONArray throws when "dailyget" is missing or is not an array; the exception is
            // swallowed and the previous list is left untouched.
            JSONArray array = object.getJSONArray("dailyget");
            if (array != null) {
                int length = array.length();
                // Clearing before the loop makes a repeated parse replace the list; a bad element
                // partway through the loop leaves only the entries before it.
                dataDetails.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    WelfareDataDetail dataDetail = new WelfareDataDetail();
                    dataDetail.parse(obj);
                    dataDetails.add(dataDetail);
                }
            }
        } catch (JSONException e) {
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

    @Override
    public String toString() {
        return "WelfareMoney{" +
                "tip='" + tip + '\'' +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
