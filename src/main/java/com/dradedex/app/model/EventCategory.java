/*
 * One event category read from a JSON object. The picture path becomes a full URL, and isdoing
 * holds a 0 or 1 flag.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class EventCategory extends BaseResult {
	private int cid;
	private String cName;
	private String cPic;
	private String cTemplate;
	private String eventpkg;
	private int isdoing;//1已开通，0未开通

	/**
	 * JSON keys differ from field names: "classid" goes to cid, "classname" to cName and
	 * "template" to cTemplate. Missing ints become 0 and missing strings "".
	 */
	@Override
	protected void parse(JSONObject json) {
		cid = json.optInt("classid");
		cName = json.optString("classname");
		eventpkg = json.optString("eventpkg");
		// The path is appended to a fixed base URL, so a missing "pic" still yields the bare
		// prefix, never an empty string.
		cPic = "http://app.example/home/" + json.optString("pic");
		cTemplate = json.optString("template");
		isdoing = json.optInt("isdoing");
	}

	public int getIsdoing() {
		return isdoing;
	}

	public void setIsdoing(int isdoing) {
		this.isdoing = isdoing;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcPic() {
		return cPic;
	}

	public void setcPic(String cPic) {
		this.cPic = cPic;
	}

	public String getcTemplate() {
		return cTemplate;
	}

	public void setcTemplate(String cTemplate) {
		this.cTemplate = cTemplate;
	}

	public String getEventpkg() {
		return eventpkg;
	}

	public void setEventpkg(String eventpkg) {
		this.eventpkg = eventpkg;
	}

	/**
	 * isdoing is left out of this text.
	 */
	@Override
	public String toString() {
		return "EventCat [cid=" + cid + ", cName=" + cName + ", cPic=" + cPic + ", cTemplate=" + cTemplate
				+ ", eventpkg=" + eventpkg + "]";
	}

}
