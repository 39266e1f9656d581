/*
 * Collects each element of the JSON list array as a parsed Topic, appended in array order to a
 * list that getTopics returns as is.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicList extends BaseResult {
    private LinkedList<Topic> topics = new LinkedList<Topic>();


    @Override
    protected void parse(JSONObject obj) {
        // A missing list key or a non-object element ends the loop quietly, keeping the topics
        // already added.
        try {
            JSONArray list = obj.getJSONArray("list");
            int num = list.length();
            for(int i=0; i<num; i++){
                JSONObject lobj = list.getJSONObject(i);
                Topic item = new Topic();
                item.parse(lobj);
                topics.add(item);
            }
        } catch (JSONException e) {
        }

    }

    public LinkedList<Topic> getTopics() {
        return topics;
    }

    public void setTopics(LinkedList<Topic> topics) {
        this.topics = topics;
    }
}
