/*
 * Turns the "clicklist" array of a response into UserProfile objects, but only when the envelope
 * reported errno 0.
 */
package com.dradedex.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickListResult extends BaseResult{
    List<UserProfile> userList;
    @Override
    protected void parse(JSONObject json) {
        // The list is recreated on every parse. After a parse with a nonzero errno, getUserList
        // returns an empty list; before any parse it returns null.
        userList = new ArrayList<>();
        if(errno == 0){
            JSONArray jsonArr = json.optJSONArray("clicklist");
            if(jsonArr != null && jsonArr.length() > 0){
                int len = jsonArr.length();
                for(int i = 0;i < len;i++){
                    UserProfile user = new UserProfile();
                    user.parse(jsonArr.optJSONObject(i));
                    userList.add(user);
                }
            }
        }
    }

    public List<UserProfile> getUserList(){
        return userList;
    }
}
