/*
 * Holds one user entry read from JSON by parse, which maps the uid, name, sex, lastlogin and event
 * keys into fields and joins avatarfile to a fixed avatar base address. UserList creates one for
 * each element of its userlist array.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class UserInfo extends BaseResult {

	// 用户ID
	private String userId;
	// 用户头像地址
	private String avaFile;
	// 用户用户名
	private String userName;
	// 用户最近登录时间
	private int dateLine;
	// 用户性别
	private int userGender;
	// 用户的事件
	private String events;

	@Override
	protected void parse(JSONObject json) {
		this.userId = json.optString("uid");
		this.userName = json.optString("name");
		this.userGender = json.optInt("sex");
		// lastlogin is read as an int; a missing key gives 0.
		this.dateLine = json.optInt("lastlogin");
		// Always prefixed, so a missing avatarfile key gives the bare base address.
		this.avaFile = "http://app.service.example/data/avatar/"
				+ json.optString("avatarfile");
		this.events = json.optString("event");
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAvaFile() {
		return avaFile;
	}

	public void setAvaFile(String avaFile) {
		this.avaFile = avaFile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getDateLine() {
		return dateLine;
	}

	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public int getUserGender() {
		return userGender;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}
	
	public String getEvents() {
		return events;
	}

	public void setEvents(String events) {
		this.events = events;
	}

}
