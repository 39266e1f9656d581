/*
 * Reads the userlist array of a JSON response into a list of UserInfo, one per element, in order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserList extends BaseResult {

	private LinkedList<UserInfo> list;

	@Override
	protected void parse(JSONObject json) {
		// list stays null when the key is missing or not an array, so getList can return null.
		JSONArray jsonArray = json.optJSONArray("userlist");
		int count = 0;
		if (jsonArray != null) {
			count = jsonArray.length();
			list = new LinkedList<UserInfo>();
			for (int i = 0; i < count; i++) {
				UserInfo u = new UserInfo();
				try {
					// If an element is not an object, the stack trace is printed and an unparsed
					// UserInfo is still added, keeping positions aligned with the array.
					u.parse(jsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.add(u);
			}
		}

	}

	public LinkedList<UserInfo> getList() {
		return list;
	}

}
