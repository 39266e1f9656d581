/*
 * Holds one credit rule entry read from JSON. Parse copies each key into a field, keeping most
 * values as their text, and stores the dateline as a Long together with a display string made by
 * DateUtils2.formatDate. The setters replace fields independently, so setting dateline later does
 * not refresh datalineStr.
 */
package com.dradedex.app.model;

import android.annotation.SuppressLint;

import com.dradedex.app.utils.DateUtils2;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
/**
 * 用户积分规则信息
 *
 */
public class CreditRule extends BaseResult {

	private String uid;
	private String rid;
	private String rulename;
	private String clid;
	private int gid;
	private String ginfo;
	/**
	 * total, cyclenum, credit and experience are kept as strings exactly as the JSON gives them,
	 * so callers must convert them before doing arithmetic.
	 */
	private String total;
	private String cyclenum;
	private String credit;
	private String experience;
	private String starttime;
	private int rewardtype;
	/**
	 * Boxed Long, null until parse or setDateline assigns it.
	 */
	private Long dateline;
	private String datalineStr;

	/**
	 * Missing string keys become empty strings and missing numbers become 0; a missing dateline
	 * therefore reaches formatDate as 0.
	 */
	@Override
	protected void parse(JSONObject json) {
		this.rid = json.optString("rid");
		this.rulename = json.optString("rulename");
		this.clid = json.optString("clid");
		this.uid = json.optString("uid");
		this.gid = json.optInt("gid");
		this.ginfo = json.optString("ginfo");
		this.total = json.optString("total");
		this.cyclenum = json.optString("cyclenum");
		this.credit = json.optString("credit");
		this.experience = json.optString("experience");
		this.starttime = json.optString("starttime");
		this.rewardtype = json.optInt("rewardtype");
		this.dateline = json.optLong("dateline");
		this.datalineStr = DateUtils2.formatDate(this.dateline.longValue());
	}

	public String getRulename() {
		return rulename;
	}

	public void setRulename(String rulename) {
		this.rulename = rulename;
	}

	public String getClid() {
		return clid;
	}

	public void setClid(String clid) {
		this.clid = clid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCyclenum() {
		return cyclenum;
	}

	public void setCyclenum(String cyclenum) {
		this.cyclenum = cyclenum;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public int getRewardtype() {
		return rewardtype;
	}

	public void setRewardtype(int rewardtype) {
		this.rewardtype = rewardtype;
	}

	/**
	 * Unboxes dateline, so parse or a setDateline call with a non-null value must have run first.
	 */
	public long getDateline() {
		return dateline;
	}

	public void setDateline(Long dateline) {
		this.dateline = dateline;
	}

	public String getDatalineStr() {
		return datalineStr;
	}

	public void setDatalineStr(String datalineStr) {
		this.datalineStr = datalineStr;
	}

	public String getGinfo() {
		return ginfo;
	}

	public void setGinfo(String ginfo) {
		this.ginfo = ginfo;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

}
