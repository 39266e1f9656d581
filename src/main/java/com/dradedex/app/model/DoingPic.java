/*
 * Holds one picture entry from a list response, read from JSON by parse. Most keys are copied as
 * strings, the filepath and pic keys are joined to fixed base addresses, and the seconds timestamp
 * is also stored as a month/day/year string. RewardPicList builds one of these for each element of
 * its piclist array. The setters replace single fields and do not recompute the derived strings.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DoingPic extends BaseResult {
	private String picId;
	private String albumId;
	private String topicId;
	private String uId;
	private int dateLine;
	private String postIp;
	private String fileName;
	private String type;
	private int size;
	private String filePath;
	private int thumb;
	private String remote;
	private String hot;
	/**
	 * The click counters are kept as text, unlike the int counters that Photo reads from the same
	 * key names.
	 */
	private String click6;
	private String click7;
	private String click8;
	private String click9;
	private String click10;
	private String magicFrame;

	/**
	 * Set only by parse or its setter; changing dateLine afterwards does not update it.
	 */
	private String datalineStr;
	private String title;
	private String pic;

	private String userName;

	@Override
	protected void parse(JSONObject json) {
		this.picId = json.optString("picid");
		this.albumId = json.optString("albumid");
		this.topicId = json.optString("topicid");
		this.uId = json.optString("uid");
		this.userName = json.optString("username");
		this.postIp = json.optString("postip");
		this.fileName = json.optString("filename");
		this.type = json.optString("type");
		this.size = json.optInt("size");
		// The prefix is applied whether or not the key exists, so a missing filepath gives the
		// bare base address rather than null. The pic field below follows the same rule.
		this.filePath = "http://app.service.example/home/attachment/"
				+ json.optString("filepath");
		this.thumb = json.optInt("thumb");
		this.remote = json.optString("remote");
		this.hot = json.optString("hot");
		this.click6 = json.optString("click_6");
		this.click7 = json.optString("click_7");
		this.click8 = json.optString("click_8");
		this.click9 = json.optString("click_9");
		this.click10 = json.optString("click_10");
		this.magicFrame = json.optString("magicframe");
		this.dateLine = json.optInt("dateline");
		// A new formatter is built on each call and uses the device's default time zone and
		// locale, so the same timestamp can show as different days on different devices. A missing
		// dateline gives 0, the epoch.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		this.datalineStr = formatter
				.format(new Date(this.dateLine * 1000L));
		this.title = json.optString("title");
		this.pic = "http://app.service.example/home/" + json.optString("pic");
	}

	public DoingPic() {
		super();
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDatalineStr() {
		return datalineStr;
	}

	public void setDatalineStr(String datalineStr) {
		this.datalineStr = datalineStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public int getDateLine() {
		return dateLine;
	}

	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public String getPostIp() {
		return postIp;
	}

	public void setPostIp(String postIp) {
		this.postIp = postIp;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getThumb() {
		return thumb;
	}

	public void setThumb(int thumb) {
		this.thumb = thumb;
	}

	public String getRemote() {
		return remote;
	}

	public void setRemote(String remote) {
		this.remote = remote;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getClick6() {
		return click6;
	}

	public void setClick6(String click6) {
		this.click6 = click6;
	}

	public String getClick7() {
		return click7;
	}

	public void setClick7(String click7) {
		this.click7 = click7;
	}

	public String getClick8() {
		return click8;
	}

	public void setClick8(String click8) {
		this.click8 = click8;
	}

	public String getClick9() {
		return click9;
	}

	public void setClick9(String click9) {
		this.click9 = click9;
	}

	public String getClick10() {
		return click10;
	}

	public void setClick10(String click10) {
		this.click10 = click10;
	}

	public String getMagicFrame() {
		return magicFrame;
	}

	public void setMagicFrame(String magicFrame) {
		this.magicFrame = magicFrame;
	}
}
