/*
 * Collects received-money records: each object in the "userlist" array is parsed into a
 * ReceiveRecordDetail and appended to recordList.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveRecord extends BaseResult {

    private LinkedList<ReceiveRecordDetail> recordList = new LinkedList<>();

    @Override
    protected void parse(JSONObject object) {
        try {
            // getJSONArray throws when "userlist" is missing or not an array; the catch then
            // leaves recordList as it was.
            JSONArray array = object.getJSONArray("userlist");
            int length = array.length();
            // The list is never cleared, so parsing a second response appends to the earlier
            // entries.
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ReceiveRecordDetail userItem = new ReceiveRecordDetail();
                userItem.parse(jsonObject);
                recordList.add(userItem);
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<ReceiveRecordDetail> getRecordList() {
        return recordList;
    }

    public void setRecordList(LinkedList<ReceiveRecordDetail> recordList) {
        this.recordList = recordList;
    }

    @Override
    public String toString() {
        return "ReceiveRecord{" +
                "recordList=" + recordList +
                '}';
    }
}
