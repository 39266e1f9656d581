/*
 * Parses a money-log response into two lists: categories from the optional "type" array, and
 * WelfareRecord entries from the required "getmoneylog" array. Both arrays are read in that order
 * inside one try block, so a failure while reading categories also skips the records.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareRecordList extends BaseResult {

    private LinkedList<Category> typeStringMaps = new LinkedList<Category>();
    private LinkedList<WelfareRecord> recordList = new LinkedList<WelfareRecord>();

    public WelfareRecordList() {
    }

    protected void parse(JSONObject object) {
        try {
            // optJSONArray returns null when "type" is absent, so the category list stays as it
            // was.
            JSONArray array1 = object.optJSONArray("type");
            if (array1 != null) {
                int length1 = array1.length();
                typeStringMaps.clear();
                for (int i = 0; i < length1; i++) {
                    JSONObject obj1 = array1.getJSONObject(i);
                    Category welfareType = new Category();
                    welfareType.parse(obj1);
                    typeStringMaps.add(welfareType);
                }
            }
            // getJSONArray throws on a missing "getmoneylog", which ends parse with the categories
            // updated but the records unchanged.
            JSONArray array2 = object.getJSONArray("getmoneylog");
            if (array2 != null) {
                int length2 = array2.length();
                // The list is cleared before filling, so each successful parse replaces earlier
                // records; a non-object element leaves only the records before it.
                recordList.clear();
                for (int i = 0; i < length2; i++) {
                    JSONObject obj1 = array2.getJSONObject(i);
                    WelfareRecord record = new WelfareRecord();
                    record.parse(obj1);
                    recordList.add(record);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public String toString() {
        return "WelfareRecordList{" +
                "typeStringMaps=" + typeStringMaps +
                ", recordList=" + recordList +
                '}';
    }

    public LinkedList<Category> getTypeStringMaps() {
        return typeStringMaps;
    }

    public void setTypeStringMaps(LinkedList<Category> typeStringMaps) {
        this.typeStringMaps = typeStringMaps;
    }

    public LinkedList<WelfareRecord> getRecordList() {
        return recordList;
    }

    public void setRecordList(LinkedList<WelfareRecord> recordList) {
        this.recordList = recordList;
    }
}
