/*
 * Parses the home screen payload. The optional "currentgame" object supplies the game picture URL,
 * title, update and activity messages and "pknum", and each entry of the "albumlist" array becomes
 * an Album appended to mAlbumList.
 */
package com.dradedex.app.model;

import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeData extends BaseResult {
	public String gameUrl;
	public String gameTitle;
	public LinkedList<Album> mAlbumList = new LinkedList<Album>();
	public String updateMsg;
	public String currentActivity;
	public String activityEnd;

	public String pkNum;

	@Override
	protected void parse(JSONObject object) {
		if (object.has("currentgame")) {
			JSONObject currentgame = object.optJSONObject("currentgame");
			if (currentgame != null) {
				// The picture name is appended to a fixed base URL; optString gives "" when "pic"
				// is absent, which leaves only the base.
				gameUrl = "http://app.service.example/home/"
						+ currentgame.optString("pic");
				gameTitle = currentgame.optString("classname");
				// Keeps the text between the first dot and the next one, e.g. "x.y.z" becomes "y".
				if (gameTitle.indexOf(".") != -1) {
					gameTitle = gameTitle.split("\\.")[1];
				}
				updateMsg = currentgame.optString("updatemsg");
				currentActivity = currentgame.optString("currentactivity");
				activityEnd = currentgame.optString("activitystopmsg");
				pkNum  = currentgame.optString("pknum");
			}
		}

		// A missing "albumlist" skips the loop, and albums added before a failing entry stay in
		// the list.
		try {

			JSONArray albumlist = object.getJSONArray("albumlist");
			int length = albumlist.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = albumlist.getJSONObject(i);
				Album album = new Album();
				album.parse(jsonObject);
				mAlbumList.add(album);
			}

		} catch (JSONException e) {
		}
		Log.e("lhm", "obj : " + object.toString() + "; gameUrl = " + gameUrl);
	}
}
