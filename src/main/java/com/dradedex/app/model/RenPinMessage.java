/*
 * Maps one message from JSON with strict getters, then builds the avatar URL separately. The
 * strict fields are read in order, so the first missing or mistyped key stops reading: earlier
 * fields get new values, later ones keep whatever they held before, and the stack trace is
 * printed.
 */
package com.dradedex.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RenPinMessage extends BaseResult {

	private int authorid;
	private int Rpnew;
	private String Rpnote;
	private int ext;
	private String author;
	private int dateline;
	private String avatarfile;
	
	@Override
	protected void parse(JSONObject object) {
		try {
			authorid = object.getInt("authorid");
			Rpnew = object.getInt("new");
			Rpnote = object.getString("note");
			ext = object.getInt("ext");
			author = object.getString("author");
			dateline = object.getInt("dateline");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Kept outside the try so the avatar is still set when a strict field failed. It is left
		// untouched when the key is absent; otherwise the file name is appended to a fixed base
		// URL.
		if (object.has("avatarfile")) {
			avatarfile = "http://app.service.example/data/avatar/"
					+ object.optString("avatarfile");
		}
	}

	public int getAuthorid() {
		return authorid;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public int getRpnew() {
		return Rpnew;
	}

	public void setRpnew(int rpnew) {
		Rpnew = rpnew;
	}

	public String getRpnote() {
		return Rpnote;
	}

	public void setRpnote(String rpnote) {
		Rpnote = rpnote;
	}

	public int getExt() {
		return ext;
	}

	public void setExt(int ext) {
		this.ext = ext;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	@Override
	public String toString() {
		return "RenPinMessage [Rpnew=" + Rpnew
				+ ", Rpnote=" + Rpnote + "]";
	}
	

}
