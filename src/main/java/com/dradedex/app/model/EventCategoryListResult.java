/*
 * Reads the "eventcat" array of a response into EventCategory objects, stored in a field named
 * doings.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCategoryListResult extends BaseResult {

	private LinkedList<EventCategory> doings = new LinkedList<EventCategory>();

	@Override
	protected void parse(JSONObject json) {
		// A missing array or a non-object element stops parsing with no log entry. Categories
		// parsed before it remain, and a second parse appends to them.
		try {
			JSONArray maybArray = json.getJSONArray("eventcat");
			int len = maybArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject mb = maybArray.getJSONObject(i);
				EventCategory mbObj = new EventCategory();
				mbObj.parse(mb);
				doings.add(mbObj);
			}
		} catch (JSONException e) {
			
		}
	}

	public LinkedList<EventCategory> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<EventCategory> doings) {
		this.doings = doings;
	}

}
