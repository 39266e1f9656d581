/*
 * Parses the "list" array into RenPinMessage objects appended to RenPins; a missing array leaves
 * the list unchanged, and a repeat parse adds to the earlier entries.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenPinList extends BaseResult {

	private LinkedList<RenPinMessage> RenPins=new LinkedList<RenPinMessage>();
	@Override
	protected void parse(JSONObject object) {
		try {
			JSONArray array = object.getJSONArray("list");
			int length = array.length();
			for (int i = 0; i < length; i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			// The local variable takes the type's name, so RenPinMessage.parse on the next line
			// calls the instance method.
			RenPinMessage RenPinMessage = new RenPinMessage();
			RenPinMessage.parse(jsonObject);
			RenPins.add(RenPinMessage);
			}
		} catch (JSONException e) {
		}
	}
	public LinkedList<RenPinMessage> getRenPins() {
		return RenPins;
	}
	public void setRenPins(LinkedList<RenPinMessage> renPins) {
		RenPins = renPins;
	}

}
