/*
 * Reads the "list" array of a response into AlbumComment objects, kept in array order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListResult extends BaseResult {
    private LinkedList<AlbumComment> comments = new LinkedList<AlbumComment>();

    @Override
    protected void parse(JSONObject json) {
        // A missing "list" key or a non-object element stops parsing without a log entry. Comments
        // already read stay in the list, and a second parse appends to them instead of replacing
        // them.
        try {
            JSONArray commentArray = json.getJSONArray("list");
            int len = commentArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject commentJson = commentArray.getJSONObject(i);
                AlbumComment commentObj = new AlbumComment();
                commentObj.parse(commentJson);
                comments.add(commentObj);
            }
        } catch (JSONException e) {

        }
    }

    public LinkedList<AlbumComment> getcomments() {
        return comments;
    }

    public void setcomments(LinkedList<AlbumComment> comments) {
        this.comments = comments;
    }
}
