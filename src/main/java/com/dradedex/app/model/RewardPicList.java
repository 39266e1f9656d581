/*
 * Wraps a reward response. Parse reads the reward amount and picture key into public fields and
 * turns each piclist element into a DoingPic, appended to the list created in the constructor.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardPicList extends BaseResult {

	private LinkedList<DoingPic> doings;
	
	public int reward;
	public String rewardpic;
	
	public RewardPicList() {
		super();
		this.doings = new LinkedList<DoingPic>();
	}
	
	@Override
	protected void parse(JSONObject json) {
		this.reward = json.optInt("reward");
		this.rewardpic = json.optString("rewardpic");
		// A missing piclist leaves the list empty; getPicList returns this same list, not a copy.
		try {
			JSONArray piclist = json.getJSONArray("piclist");
			for (int i = 0, len = piclist.length(); i < len; i++) {
				JSONObject obj = piclist.getJSONObject(i);
				DoingPic doingPic = new DoingPic();
				doingPic.parse(obj);
				doings.add(doingPic);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<DoingPic> getPicList() {
		return this.doings;
	}

}
