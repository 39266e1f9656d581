/*
 * Collects the "albumlist" array of a response into Album objects, in array order, appended to a
 * list that starts out empty.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListResult extends BaseResult {

	private LinkedList<Album> mAlbumList = new LinkedList<Album>();

	@Override
	protected void parse(JSONObject json) {
		// A missing array or a non-object element ends parsing silently. Albums parsed before it
		// stay in the list, and a second parse appends to them.
		try {
			JSONArray maybArray = json.getJSONArray("albumlist");
			int len = maybArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject albumJson = maybArray.getJSONObject(i);
				Album album = new Album();
				album.parse(albumJson);
				mAlbumList.add(album);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<Album> getmList() {
		return mAlbumList;
	}

	public void setmList(LinkedList<Album> mAlbumList) {
		this.mAlbumList = mAlbumList;
	}

}
