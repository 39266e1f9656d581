/*
 * Collects the "keywords" array of a response as a list of strings, replacing the previous list on
 * each parse that finds the array.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordData extends BaseResult{
    private LinkedList<String> keywrodList = new LinkedList<String>();
    @Override
    protected void parse(JSONObject json) {
        try {
            // optJSONArray returns null for a missing key, so such a response leaves the old
            // keywords in place. If getString throws in the middle of the loop, the list has
            // already been cleared and keeps only the keywords read so far.
            JSONArray jsonKeywordList = json.optJSONArray("keywords");
            if(jsonKeywordList!=null){
                int length = jsonKeywordList.length();
                keywrodList.clear();
                for(int i=0;i<length;i++){
                    String obj = jsonKeywordList.getString(i);
                    keywrodList.add(obj);
                }
            }
        }catch (JSONException e){
        }
    }

    public LinkedList<String> getKeywrodList() {
        return keywrodList;
    }

    public void setKeywrodList(LinkedList<String> keywrodList) {
        this.keywrodList = keywrodList;
    }

    @Override
    public String toString() {
        return "RebateKeywordData{" +
                "keywrodList=" + keywrodList +
                '}';
    }
}
