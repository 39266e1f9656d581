/*
 * Parses the "specialalbum" array of a response into SpecialAlbum groups, keeping them in array
 * order in a public list.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialAlbumList extends BaseResult {
    public LinkedList<SpecialAlbum> list = new LinkedList<SpecialAlbum>();

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            // A missing key or a non-object element throws JSONException, which is swallowed.
            // Groups parsed before the failure remain in list.
            JSONArray array = jsonObject.getJSONArray("specialalbum");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                SpecialAlbum sp = new SpecialAlbum();
                sp.parse(obj);
                list.add(sp);
            }
        } catch (JSONException e) {
        }

    }

}
