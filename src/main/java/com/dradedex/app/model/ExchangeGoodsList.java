/*
 * Reads a description string and a "list" array from a JSON object, turning each array element
 * into a DoingItem that is appended to doings in array order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsList extends BaseResult{
    private String des;
    private LinkedList<DoingItem> doings=new LinkedList<DoingItem>();
	public ExchangeGoodsList() {
		super();
	}
	@Override
	protected void parse(JSONObject json) {
		try {
            des=json.optString("des");
            // If "list" is missing, getJSONArray throws and doings stays empty. If an element is
            // not an object, the loop stops there and keeps the items already added.
            JSONArray jList=json.getJSONArray("list");
            int size=jList.length();
            for(int i=0;i<size;i++){
                JSONObject jObj=jList.getJSONObject(i);
                DoingItem di=new DoingItem();
                di.parse(jObj);
                doings.add(di);
            }
        } catch (JSONException e) {
		}
	}
    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public LinkedList<DoingItem> getDoings() {
        return doings;
    }

    public void setDoings(LinkedList<DoingItem> doings) {
        this.doings = doings;
    }

    @Override
	public String toString() {
		return "ExchangeGoodsList{" +
				"des='" + des + '\'' +
				", doings=" + doings +
				'}';
	}
}
