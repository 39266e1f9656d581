/*
 * Caches platform data (game categories, action types and banner/ad records) in one SQLite
 * database that the constructor opens and every method shares until close(). The category and
 * action-type save methods insert whole lists in one transaction. The clear methods empty those
 * tables, and the readers map rows back into model objects or return raw cursors for the caller to
 * close. saveSplashAds replaces the whole ad table in one transaction, storing each ad's show and
 * click arrays as comma-joined text. The getCategoryN readers select rows by b_category and split
 * that text back into arrays.
 */
package com.dradedex.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dradedex.app.model.ActionType;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.HomeBannerDetailData;
import com.dradedex.app.model.HomeBannerList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 管理平台自身类别数据的存储（动作、游戏类别，banner等）
 */
public class AppDataDao {

	/**
	 * Helper that supplies the database connection; it is kept only as a field after the
	 * constructor has used it.
	 */
	private XinplusDbHelper dbHelper;
	/**
	 * Shared connection used by every method; the ad methods check it for null before use.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Opens one writable database for the life of this object. Every method below uses it, and
	 * only close() closes it.
	 */
	public AppDataDao(Context context) {
		dbHelper = new XinplusDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Inserts every category inside one transaction, so either all rows commit or, if any insert
	 * throws, endTransaction rolls back the whole batch. Existing rows stay, so a caller wanting a
	 * fresh list calls clearGameCategories first. Values are matched to columns by position: the
	 * first column gets null and the next three get cid, name and picture, in the order
	 * getGameCategories reads them back as cid, name and icon.
	 */
	public void saveGameCategories(List<EventCategory> itemList){
		database.beginTransaction();
		try {
			for (EventCategory eventCat : itemList) {
				database.execSQL("INSERT INTO gamecat VALUES(null, ?, ?, ?)",
						new Object[]{
								eventCat.getCid(),
								eventCat.getcName(),
								eventCat.getcPic()
								});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	public void clearGameCategories(){
		 // A null where clause deletes every row in gamecat.
		 database.delete("gamecat", null, null);
	}
	
	/**
	 * Walks the cursor from queryGameCategoryCursor and builds one EventCategory per row from the
	 * cid, name and icon columns; an empty table yields an empty list, not null.
	 */
	public List<EventCategory> getGameCategories(){
		List<EventCategory> itemList = new ArrayList<EventCategory>();
		Cursor cursor = queryGameCategoryCursor();
		while(cursor.moveToNext()){
			EventCategory eventCat = new EventCategory();
			eventCat.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
			eventCat.setcName(cursor.getString(cursor.getColumnIndex("name")));
			eventCat.setcPic(cursor.getString(cursor.getColumnIndex("icon")));
			itemList.add(eventCat);
			Log.d("devlog", " eventCat "+eventCat.toString());
		}
		// This method opened the cursor, so it closes it before returning.
		cursor.close();
		return itemList;
	}

	/**
	 * Returns the first gamecat row whose cid matches the argument, or null when none matches; any
	 * further matching rows are ignored.
	 */
	public EventCategory getGameCategory(String cid){
		EventCategory eventCategory = null;
		Cursor cursor = database.rawQuery("SELECT * FROM gamecat where cid = ?", new String[] { String.valueOf(cid) });
		if (cursor.moveToNext()) {
			eventCategory = new EventCategory();
			eventCategory.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
			eventCategory.setcName(cursor.getString(cursor.getColumnIndex("name")));
			eventCategory.setcPic(cursor.getString(cursor.getColumnIndex("icon")));
		}
		cursor.close();
		return eventCategory;
	}

	/**
	 *  查询所有游戏类别,返回指定Cursor
	 *  
	 */
	public Cursor queryGameCategoryCursor(){
		// The caller owns the returned cursor and must close it, as getGameCategories does after
		// reading.
		return database.rawQuery("SELECT * FROM gamecat", null);
	}
	
	public void close() {
		// Closes the shared connection; later calls on this object then use a closed database and
		// fail, so a new AppDataDao is needed.
		database.close();

	}
	
	/**
	 * Same all-or-nothing batch insert as saveGameCategories, here for actiontype: null in the
	 * first column, then aid, name and picture by position. Rows already in the table are kept.
	 */
	public void saveActionTypes(List<com.dradedex.app.model.ActionType> actiontypes){
		database.beginTransaction();
		try {
			for(com.dradedex.app.model.ActionType actionType : actiontypes){
				database.execSQL("INSERT INTO actiontype VALUES(null, ?, ?, ?)", 
						new Object[]{
						actionType.getAid(),
						actionType.getaName(),
						actionType.getaPic()
				});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	public void clearActionTypes() {
		// A null where clause removes every action type.
		database.delete("actiontype", null, null);
	}
	
	public Cursor queryActionTypeCursor(){
		// The caller must close this cursor; getActionTypes does so itself.
		return database.rawQuery("SELECT * FROM actiontype", null);
	}
	

	/**
	 * Builds one ActionType per row from the aid, name and icon columns; an empty table gives an
	 * empty list.
	 */
	public List<ActionType> getActionTypes(){
		List<ActionType> actiontypes = new ArrayList<ActionType>();
		Cursor cursor = queryActionTypeCursor();
		while(cursor.moveToNext()){
			com.dradedex.app.model.ActionType actionType = new com.dradedex.app.model.ActionType();
			actionType.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
			actionType.setaName(cursor.getString(cursor.getColumnIndex("name")));
			actionType.setaPic(cursor.getString(cursor.getColumnIndex("icon")));
			actiontypes.add(actionType);
			Log.d("applog", " actionType "+actionType.toString());
		}
		cursor.close();
		return actiontypes;
	}
	
	/**
	 * 海报广告持久化
	 * 
	 * @param result
	 */
	public void saveSplashAds(HomeBannerList result)
	{

		String showStr = null;
		String clickStr = null;	
		Cursor cursor = null;
		try {
			// The delete and all inserts share one transaction. The old ads disappear only if
			// every new row is written. An exception skips setTransactionSuccessful, so
			// endTransaction rolls back and the previous rows remain, and the exception is only
			// printed.
			if (null != database)
			{
				database.beginTransaction();
				List<HomeBannerDetailData> detailDataList = result.getDetailDataList();
				int size = detailDataList.size();
				// Emptying the table first makes it mirror result's list exactly instead of
				// accumulating ads across saves.
				database.execSQL("delete from ad_splash_table");
				for(int i = 0; i<size; i++){
					HomeBannerDetailData data = detailDataList.get(i);
					// Arrays.toString gives text such as "[3, 7]"; cutting off the first and last
					// characters stores "3, 7", which the getCategoryN readers split on commas.
					showStr = Arrays.toString(data.getShow()).substring(1,Arrays.toString(data.getShow()).length()-1);
					clickStr = Arrays.toString(data.getClick()).substring(1,Arrays.toString(data.getClick()).length()-1);
					String execSql = "insert into ad_splash_table (bid, btype, title, thumb, b_category, b_action, cp, package, package_zh, show, click) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
					// Each field passes through String.valueOf, so a null object field is stored
					// as the text "null" rather than SQL NULL. The eleven placeholders follow the
					// column list in order.
					database.execSQL(execSql, new Object[]{
							String.valueOf(data.getBid()),
							String.valueOf(data.getType()),
							String.valueOf(data.getTitle()),
							String.valueOf(data.getThumb()),
							String.valueOf(data.getCategory()),
							String.valueOf(data.getAction()),
							String.valueOf(data.getCp()),
							String.valueOf(data.getPackageName()),
							String.valueOf(data.getPackage_zh()),
							showStr,
							clickStr
					});
				}
				database.setTransactionSuccessful();
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
			if(null != cursor){
				cursor.close();
			}
		}

	}
	
	/**
	 * 0种广告类型查询
	 */
	public List<HomeBannerDetailData> getCategory0Ads() {

		// Collects every row whose b_category is 0. The show and click arrays are rebuilt by
		// splitting the stored text on commas. With no matching rows the result is an empty list,
		// never null.
		String sql = "select * from ad_splash_table where b_category = ?";
		List<HomeBannerDetailData> detailDataList = new ArrayList<HomeBannerDetailData>();
		HomeBannerDetailData detailData;	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				// The read runs inside a transaction that writes nothing; the finally block ends
				// it whether or not reading a row throws.
				database.beginTransaction();
				cursor = database.rawQuery(sql, new String[] { "0" });
				if (null != cursor){
					while(cursor.moveToNext()){
						detailData = new HomeBannerDetailData();
						detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						showStr = cursor.getString(cursor.getColumnIndex("show"));
						// A NULL show or click column makes split throw. The catch prints it, and
						// rows added before that one are still returned.
						showArray = showStr.split(",");
						detailData.setShow(showArray);
						clickStr = cursor.getString(cursor.getColumnIndex("click"));
						clickArray = clickStr.split(",");
						detailData.setClick(clickArray);
						detailDataList.add(detailData);
					}
				}
				database.setTransactionSuccessful();
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
			if(null != cursor){
				cursor.close();
			}
		}
		return detailDataList;
	}
	
	/**
	 * 3种广告类型查询
	 */
	public HomeBannerDetailData getCategory3Ad() {

		// Returns a new object built from only the first row with b_category 3. It returns null
		// when no row matches or reading fails. Unlike the list readers, it opens no transaction.
		String sql = "select * from ad_splash_table where b_category = ?";
		HomeBannerDetailData detailData = null;	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				cursor = database.rawQuery(sql, new String[] { "3" });
				// moveToNext is false for an empty result, leaving detailData null.
				if (null != cursor && cursor.moveToNext()){
						detailData = new HomeBannerDetailData();
						detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						showStr = cursor.getString(cursor.getColumnIndex("show"));
						showArray = showStr.split(",");
						detailData.setShow(showArray);
						clickStr = cursor.getString(cursor.getColumnIndex("click"));
						clickArray = clickStr.split(",");
						detailData.setClick(clickArray);
					}
				}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		return detailData;
	}
	
	/**
	 * 4种广告类型查询
	 */
	public HomeBannerDetailData getCategory4Ad() {

		// Same single-row lookup as getCategory3Ad for b_category 4: first match only, null
		// otherwise.
		String sql = "select * from ad_splash_table where b_category = ?";
		HomeBannerDetailData detailData = null;	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				cursor = database.rawQuery(sql, new String[] { "4" });
				if (null != cursor && cursor.moveToNext()){
						detailData = new HomeBannerDetailData();
						detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						showStr = cursor.getString(cursor.getColumnIndex("show"));
						showArray = showStr.split(",");
						detailData.setShow(showArray);
						clickStr = cursor.getString(cursor.getColumnIndex("click"));
						clickArray = clickStr.split(",");
						detailData.setClick(clickArray);
					}
				}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		return detailData;
	}
	
	/**
	 * 2种广告类型查询
	 */
	public List<HomeBannerDetailData> getCategory2Ads() {

		// Same list-building path as getCategory0Ads, here for b_category 2, including the
		// transaction and the partial result on a failing row.
		String sql = "select * from ad_splash_table where b_category = ?";
		List<HomeBannerDetailData> detailDataList = new ArrayList<HomeBannerDetailData>();
		HomeBannerDetailData detailData;	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				database.beginTransaction();
				cursor = database.rawQuery(sql, new String[] { "2" });
				if (null != cursor){
					while(cursor.moveToNext()){
						detailData = new HomeBannerDetailData();
						detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						showStr = cursor.getString(cursor.getColumnIndex("show"));
						showArray = showStr.split(",");
						detailData.setShow(showArray);
						clickStr = cursor.getString(cursor.getColumnIndex("click"));
						clickArray = clickStr.split(",");
						detailData.setClick(clickArray);
						detailDataList.add(detailData);
					}
				}
				database.setTransactionSuccessful();
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
			if(null != cursor){
				cursor.close();
			}
		}
		return detailDataList;
	}
	
	/**
	 * 5种广告类型查询
	 */
	public HomeBannerDetailData getCategory5Ad() {

		// First row with b_category 5, or null when none matches or reading fails.
		String sql = "select * from ad_splash_table where b_category = ?";
		HomeBannerDetailData detailData = null;	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				cursor = database.rawQuery(sql, new String[] { "5" });
				if (null != cursor && cursor.moveToNext()){
						detailData = new HomeBannerDetailData();
						detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						showStr = cursor.getString(cursor.getColumnIndex("show"));
						showArray = showStr.split(",");
						detailData.setShow(showArray);
						clickStr = cursor.getString(cursor.getColumnIndex("click"));
						clickArray = clickStr.split(",");
						detailData.setClick(clickArray);
					}
				}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		return detailData;
	}
	
	/**
	 * 7种广告类型查询
	 */
	public List<HomeBannerDetailData> getCategory7Ads() {

		// Same list-building path as getCategory0Ads, here for b_category 7.
		String sql = "select * from ad_splash_table where b_category = ?";
		List<HomeBannerDetailData> detailDataList = new ArrayList<HomeBannerDetailData>();
		HomeBannerDetailData detailData;	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				database.beginTransaction();
				cursor = database.rawQuery(sql, new String[] { "7" });
				if (null != cursor){
					while(cursor.moveToNext()){
						detailData = new HomeBannerDetailData();
						detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						showStr = cursor.getString(cursor.getColumnIndex("show"));
						showArray = showStr.split(",");
						detailData.setShow(showArray);
						clickStr = cursor.getString(cursor.getColumnIndex("click"));
						clickArray = clickStr.split(",");
						detailData.setClick(clickArray);
						detailDataList.add(detailData);
					}
				}
				database.setTransactionSuccessful();
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
			if(null != cursor){
				cursor.close();
			}
		}
		return detailDataList;
	}
	
	/**
	 * 12种广告类型查询
	 */
	public HomeBannerDetailData getCategory12Ad() {

		String sql = "select * from ad_splash_table where b_category = ?";
		// Unlike the readers for 3, 4, 5 and 15, the object is created before the query. The
		// result is therefore never null, and with no matching rows its fields stay unset.
		HomeBannerDetailData detailData = new HomeBannerDetailData();	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				database.beginTransaction();
				cursor = database.rawQuery(sql, new String[] { "12" });
				if (null != cursor){
					// Every matching row overwrites the same object, so the last row wins: rows
					// with bid "a" then "b" return bid "b".
					while(cursor.moveToNext()){
						detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						showStr = cursor.getString(cursor.getColumnIndex("show"));
						showArray = showStr.split(",");
						detailData.setShow(showArray);
						clickStr = cursor.getString(cursor.getColumnIndex("click"));
						clickArray = clickStr.split(",");
						detailData.setClick(clickArray);
					}
				}
				database.setTransactionSuccessful();
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
			if(null != cursor){
				cursor.close();
			}
		}
		return detailData;
	}
	
	/**
	 * 13种广告类型查询
	 */
	public HomeBannerDetailData getCategory13Ad() {

		String sql = "select * from ad_splash_table where b_category = ?";
		// Same as getCategory12Ad for b_category 13: a non-null object holding the last matching
		// row's values.
		HomeBannerDetailData detailData = new HomeBannerDetailData();	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				database.beginTransaction();
				cursor = database.rawQuery(sql, new String[] { "13" });
				if (null != cursor){
					while(cursor.moveToNext()){
						detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						// Of the readers, only this one and getCategory15Ad restore the package
						// column.
						detailData.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
						showStr = cursor.getString(cursor.getColumnIndex("show"));
						showArray = showStr.split(",");
						detailData.setShow(showArray);
						clickStr = cursor.getString(cursor.getColumnIndex("click"));
						clickArray = clickStr.split(",");
						detailData.setClick(clickArray);
					}
				}
				database.setTransactionSuccessful();
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
			if(null != cursor){
				cursor.close();
			}
		}
		return detailData;
	}
	
	/**
	 * 15种广告类型查询
	 */
	public HomeBannerDetailData getCategory15Ad() {

		String sql = "select * from ad_splash_table where b_category = ?";
		// Returns the first row with b_category 15, or null. It is the only reader that also
		// restores cp, package and package_zh, so it brings back every column saveSplashAds
		// writes.
		HomeBannerDetailData detailData = null;	
		Cursor cursor = null;
		String showStr = null;
		String showArray[] = null;
		String clickStr = null;
		String clickArray[] = null;		
		try {
			if (null != database)
			{
				cursor = database.rawQuery(sql, new String[] { "15" });
				if (null != cursor && cursor.moveToNext()){
					detailData = new HomeBannerDetailData();
					detailData.setBid(cursor.getString(cursor.getColumnIndex("bid")));
					detailData.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
					detailData.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
					detailData.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
					detailData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					detailData.setType(cursor.getInt(cursor.getColumnIndex("btype")));
					detailData.setCp(cursor.getString(cursor.getColumnIndex("cp")));
					detailData.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
					detailData.setPackage_zh(cursor.getString(cursor.getColumnIndex("package_zh")));
					showStr = cursor.getString(cursor.getColumnIndex("show"));
					showArray = showStr.split(",");
					detailData.setShow(showArray);
					clickStr = cursor.getString(cursor.getColumnIndex("click"));
					clickArray = clickStr.split(",");
					detailData.setClick(clickArray);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		return detailData;
	}
}
