/*
 * Holds the result of an action request: parse copies the JSON "event" object into the ActionData
 * created with the instance, and the untyped follows list is filled only through its setter.
 */
package com.dradedex.app.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetail extends BaseResult {

	private ArrayList follows;
	private ActionData actionData = new ActionData();

	@Override
	protected void parse(JSONObject object) {

		// A missing or non-object "event" makes getJSONObject throw; the empty catch then leaves
		// actionData with its current contents.
		try{
			actionData.parse(object.getJSONObject("event"));
		} catch (JSONException e) {
		}
	}

	@Override
	public String toString() {
		return "ActionDetail [follows=" + follows + ", actionData="
				+ actionData + "]";
	}

	public ArrayList getFollows() {
		return follows;
	}

	public void setFollows(ArrayList follows) {
		this.follows = follows;
	}

	public ActionData getActionData() {
		return actionData;
	}

	public void setActionData(ActionData actionData) {
		this.actionData = actionData;
	}

}
