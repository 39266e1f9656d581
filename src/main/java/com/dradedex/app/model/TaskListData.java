/*
 * Parses the list array of a response into an ordered LinkedList of TaskListItem, each built by
 * that item's own parse.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表
 */

public class TaskListData extends BaseResult {

    private LinkedList<TaskListItem> taskListItems = new LinkedList<>();

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            // getJSONArray throws when list is missing or not an array. The catch below then
            // leaves the list as it was, which is empty on a fresh instance.
            JSONArray array = jsonObject.getJSONArray("list");
            if (array != null) {
                int size = array.length();
                // Items are appended without clearing, so parsing twice on one instance doubles
                // the entries.
                for (int i = 0; i < size; i++) {
                    JSONObject temp = array.getJSONObject(i);
                    if (temp != null) {
                        TaskListItem item = new TaskListItem();
                        item.parse(temp);
                        taskListItems.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LinkedList<TaskListItem> getTaskListItems() {
        return taskListItems;
    }

    public void setTaskListItems(LinkedList<TaskListItem> taskListItems) {
        this.taskListItems = taskListItems;
    }
}
