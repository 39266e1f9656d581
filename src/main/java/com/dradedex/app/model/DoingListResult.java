/*
 * Reads the "doing" array of a response into DoingInfo objects, appended to a list that starts out
 * empty.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoingListResult extends BaseResult {

	private LinkedList<DoingInfo> doings = new LinkedList<DoingInfo>();

	@Override
	protected void parse(JSONObject json) {
		// A missing array or a non-object element ends parsing silently, and items parsed before
		// it remain.
		try {
			JSONArray maybArray = json.getJSONArray("doing");
			int len = maybArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject mb = maybArray.getJSONObject(i);
				DoingInfo mbObj = new DoingInfo();
				mbObj.parse(mb);
				doings.add(mbObj);
			}
		} catch (JSONException e) {
			
		}
	}

	public LinkedList<DoingInfo> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<DoingInfo> doings) {
		this.doings = doings;
	}

	/**
	 * Prints only the envelope's errno and errmsg; the doing list is not included.
	 */
	@Override
	public String toString() {
		return "SMSCode [errno=" + errno + ", errmsg=" + errmsg + ", uid=0]";
	}

}
