/*
 * Parses the detail of one exchangeable goods item from the nested "detail" object of a JSON
 * response into flat fields, adding a formatted date string and a price scaled down by 100. All
 * reads happen inside one try block whose JSONException is swallowed. A response without "detail"
 * therefore leaves every field at its Java default, and a failure partway keeps whatever was
 * assigned before it. The getters and setters expose the values, and toString lists every field.
 */
package com.dradedex.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsDetail extends BaseResult{

	private String uncounted;
	private String icon;
	private int count;
	private String fileurl;
	private String image;
	private long dateline;
	private String datelineStr;
	private String available;
	private int chance;
	private int category;
	private String title;
	private int rate;
	private double price;
	private int counted;
	private String gid;
	private String note;
	private String exchangeType;
	private String exchangeTypeName;

	public ExchangeGoodsDetail() {
		super();
	}

	@Override
	protected void parse(JSONObject json) {
		try {
			// getJSONObject throws if "detail" is missing or is not an object, which skips every
			// assignment below.
			JSONObject jObj = json.getJSONObject("detail");
			uncounted = jObj.optString("uncounted");
			icon = jObj.optString("icon");
			count = jObj.optInt("count");
			fileurl = jObj.optString("fileurl");
			image = jObj.optString("image");
			dateline = jObj.optLong("dateline");
			// dateline is already a long, so dateline*1000 is computed in long arithmetic. For
			// example, 1600000000 seconds becomes 1600000000000 ms before it is formatted as
			// MM/dd/yyyy in the default time zone.
			datelineStr=new SimpleDateFormat("MM/dd/yyyy").format(new Date(dateline*1000));
			available = jObj.optString("available");
			chance = jObj.optInt("chance");
			category = jObj.optInt("category");
			title = jObj.optString("title");
			rate = jObj.optInt("rate");
			// The integer price is divided by 100.0 to give a double, so 1250 becomes 12.5 and a
			// missing price becomes 0.0.
			price = jObj.optInt("price")/100.0;
			counted = jObj.optInt("counted");
			gid = jObj.optString("gid");
			note = jObj.optString("note");
			
			// This is read last. getJSONObject throws when "necessary" is absent, the catch below
			// absorbs it, and exchangeType and exchangeTypeName stay null while every earlier
			// field keeps its parsed value.
			JSONObject necessaryObject = jObj.getJSONObject("necessary");
			if(necessaryObject != null){
				exchangeType = necessaryObject.optString("key");
				exchangeTypeName = necessaryObject.optString("title");
			}
				
		} catch (JSONException e) {
		}
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCounted() {
		return counted;
	}

	public void setCounted(int counted) {
		this.counted = counted;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getChance() {
		return chance;
	}

	public void setChance(int chance) {
		this.chance = chance;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getUncounted() {
		return uncounted;
	}

	public void setUncounted(String uncounted) {
		this.uncounted = uncounted;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getDatelineStr() {
		return datelineStr;
	}

	public void setDatelineStr(String datelineStr) {
		this.datelineStr = datelineStr;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getExchangeTypeName() {
		return exchangeTypeName;
	}

	public void setExchangeTypeName(String exchangeTypeName) {
		this.exchangeTypeName = exchangeTypeName;
	}

	@Override
	public String toString() {
		return "ExchangeGoodsDetail{" +
				"uncounted='" + uncounted + '\'' +
				", icon='" + icon + '\'' +
				", count=" + count +
				", fileurl='" + fileurl + '\'' +
				", image='" + image + '\'' +
				", dateline=" + dateline +
				", datelineStr='" + datelineStr + '\'' +
				", available='" + available + '\'' +
				", chance=" + chance +
				", category=" + category +
				", title='" + title + '\'' +
				", rate=" + rate +
				", price=" + price +
				", counted=" + counted +
				", gid='" + gid + '\'' +
				", note='" + note + '\'' +
				", exchangeType='" + exchangeType + '\'' +
				", exchangeTypeName='" + exchangeTypeName + '\'' +
				'}';
	}
}
