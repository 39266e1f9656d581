/*
 * Parses the "message" array of a response into MessageDetail objects kept in one list, which the
 * getter exposes after parse.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageData extends BaseResult{
    private LinkedList<MessageDetail> dataDetails = new LinkedList<MessageDetail>();
    @Override
    protected void parse(JSONObject json) {
        try {
            // A missing "message" key gives null from optJSONArray and leaves the earlier list
            // untouched. Otherwise the list is cleared and refilled, and an element that is not an
            // object ends the loop through the swallowed exception, keeping only the items before
            // it.
            JSONArray messageArray = json.optJSONArray("message");
            if(messageArray!=null){
                int length = messageArray.length();
                dataDetails.clear();
                for(int i=0;i<length;i++){
                    JSONObject obj = messageArray.getJSONObject(i);
                    MessageDetail detail = new MessageDetail();
                    detail.parse(obj);
                    dataDetails.add(detail);
                }
            }
        }catch (JSONException e){
        }
    }

    public LinkedList<MessageDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<MessageDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    @Override
    public String toString() {
        return "RebateMessageData{" +
                "dataDetails=" + dataDetails +
                '}';
    }
}
