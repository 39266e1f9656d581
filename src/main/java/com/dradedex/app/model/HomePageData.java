/*
 * Turns a response into a message string and a list of FeedUser entries parsed from the "userlist"
 * array. Parsing the same instance again replaces the list contents instead of appending to them.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageData extends BaseResult {

    private LinkedList<FeedUser> userList = new LinkedList<>();
    private String message = "";

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            // message is replaced only when "gongxi" is present; otherwise it keeps its previous
            // value, which starts as "".
            if (jsonObject.has("gongxi")) message = jsonObject.optString("gongxi");
            // getJSONArray throws JSONException if "userlist" is missing or is not an array. The
            // catch then leaves userList exactly as it was before this call.
            JSONArray array = jsonObject.getJSONArray("userlist");
            if (array != null) {
                int size = array.length();
                // The list is cleared before refilling, so a repeated parse replaces the old
                // entries. If an element fails partway through, only the users before it remain.
                userList.clear();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    FeedUser data = new FeedUser();
                    data.parse(obj);
                    userList.add(data);
                }
            }
        } catch (JSONException e) {
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LinkedList<FeedUser> getUserList() {
        return userList;
    }

    public void setUserList(LinkedList<FeedUser> userList) {
        this.userList = userList;
    }

    @Override
    public String toString() {
        return "HomePageData{" +
                "userList=" + userList +
                ", message='" + message + '\'' +
                '}';
    }
}
