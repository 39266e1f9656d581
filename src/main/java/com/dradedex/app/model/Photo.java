/*
 * Holds one photo record read from JSON by parse, with the numeric fields read as ints or longs
 * and the filepath and pic keys turned into full addresses. ActionData creates one for each
 * element of its photos array and collects them. toString prints every field for logging. Besides
 * the no-argument constructor used for parsing, a one-argument constructor builds a photo from a
 * single string.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class Photo extends BaseResult{
	
	/**
	 * The click counters and hot are ints here, so a non-numeric value in the JSON becomes 0
	 * through optInt.
	 */
	private int click_7;
	private int uid;
	private int click_8;
	private String filepath;
	private int magicframe;
	private int click_9;
	private int topicid;
	private int picid;
	private int click_10;
	private String pic;
	private int remote;
	/**
	 * dateline, eventid and size are read as longs, unlike the int ids.
	 */
	private long dateline;
	private String type;
	private long eventid;
	private long size;
	private String title;
	private String username;
	private int click_6;
	private int hot;
	private String filename;
	private String postip;
	private int thumb;
	private int albumid ;
	
	/**
	 * Unlike DoingPic, the two address fields are prefixed only when their key is present: a
	 * missing key leaves null, while an empty value gives the bare base address.
	 */
	@Override
	protected void parse(JSONObject json) {
		this.click_7 = json.optInt("click_7");
		this.uid = json.optInt("uid");
		this.click_8 = json.optInt("click_8");
		if(json.has("filepath")){
			this.filepath = "http://app.service.example/home/attachment/"+json.optString("filepath");			
		}
		this.magicframe = json.optInt("magicframe");
		this.click_9 = json.optInt("click_9");
		this.topicid = json.optInt("topicid");
		this.picid = json.optInt("picid");
		this.click_10 = json.optInt("click_10");
		if(json.has("pic")){
			this.pic = "http://app.service.example/home/"+json.optString("pic");			
		}
		this.remote = json.optInt("remote");
		this.dateline = json.optLong("dateline");
		// Missing string keys give empty strings and missing numbers give 0.
		this.type = json.optString("type");
		this.eventid = json.optLong("eventid");
		this.size = json.optLong("size");
		this.title = json.optString("title");
		this.username = json.optString("username");
		this.click_6 = json.optInt("click_6");
		this.hot = json.optInt("hot");
		this.filename = json.optString("filename");
		this.postip = json.optString("postip");
		this.thumb = json.optInt("thumb");
		this.albumid = json.optInt("albumid");
	}

	public int getClick_7() {
		return click_7;
	}

	public void setClick_7(int click_7) {
		this.click_7 = click_7;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getClick_8() {
		return click_8;
	}

	public void setClick_8(int click_8) {
		this.click_8 = click_8;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getMagicframe() {
		return magicframe;
	}

	public void setMagicframe(int magicframe) {
		this.magicframe = magicframe;
	}

	public int getClick_9() {
		return click_9;
	}

	public void setClick_9(int click_9) {
		this.click_9 = click_9;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public int getPicid() {
		return picid;
	}

	public void setPicid(int picid) {
		this.picid = picid;
	}

	public int getClick_10() {
		return click_10;
	}

	public void setClick_10(int click_10) {
		this.click_10 = click_10;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getRemote() {
		return remote;
	}

	public void setRemote(int remote) {
		this.remote = remote;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getEventid() {
		return eventid;
	}

	public void setEventid(long eventid) {
		this.eventid = eventid;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getClick_6() {
		return click_6;
	}

	public void setClick_6(int click_6) {
		this.click_6 = click_6;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPostip() {
		return postip;
	}

	public void setPostip(String postip) {
		this.postip = postip;
	}

	public int getThumb() {
		return thumb;
	}

	public void setThumb(int thumb) {
		this.thumb = thumb;
	}

	public int getAlbumid() {
		return albumid;
	}

	public void setAlbumid(int albumid) {
		this.albumid = albumid;
	}

	/**
	 * Builds the text from the current field values; ActionData's toString reaches this for each
	 * photo in its list.
	 */
	@Override
	public String toString() {
		return "Photo{click_7=" + click_7 + ", uid=" + uid + ", click_8="
				+ click_8 + ", filepath='" + filepath + "', magicframe="
				+ magicframe + ", click_9=" + click_9 + ", topicid=" + topicid
				+ ", picid=" + picid + ", click_10=" + click_10 + ", pic='"
				+ pic + "', remote=" + remote + ", dateline=" + dateline
				+ ", type='" + type + "', eventid=" + eventid + ", size=" + size
				+ ", title='" + title + "', username='" + username + "', click_6="
				+ click_6 + ", hot=" + hot + ", filename='" + filename
				+ "', postip='" + postip + "', thumb=" + thumb + ", albumid="
				+ albumid + "}";
	}

	/**
	 * Sets only filename, from the argument; filepath, pic and every other field keep their
	 * defaults, and no address prefix is added.
	 */
	public Photo(String filepath) {
		super();
		this.pic = pic;
		this.filename = filepath;
	}

	/**
	 * Used by ActionData before calling parse; the fields stay at their defaults until then.
	 */
	public Photo() {
		super();
	}
	
}
