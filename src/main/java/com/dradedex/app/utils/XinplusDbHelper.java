/*
 * Manages the local SQLite file "xinplus.db" at schema version 5. SQLiteOpenHelper calls onCreate
 * on a fresh install, creating the game-category, action-type and splash-ad tables. For an older
 * stored version it calls onUpgrade instead, on the first database open.
 */
package com.dradedex.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XinplusDbHelper extends SQLiteOpenHelper {
	// 数据库名称
	private static final String DATABASE_NAME = "xinplus.db";
	/**
	 * Raising this makes existing installs run onUpgrade; onCreate's tables and the last upgrade
	 * step must end with the same schema.
	 */
	private static final int DATABASE_VERSION = 5;

	public XinplusDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS gamecat"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " cid INTEGER, name VARCHAR, icon VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS actiontype"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " aid INTEGER, name VARCHAR, icon VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ad_splash_table"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " bid INTEGER, btype INTEGER, title VARCHAR," 
				+ " thumb VARCHAR,"
				+ " b_category INTEGER,"
				+ " b_action VARCHAR," 
				+ " cp VARCHAR," 
				+ " package VARCHAR,"
				+ " package_zh VARCHAR, show VARCHAR , click VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// actiontype is created on every upgrade with IF NOT EXISTS, so it exists after upgrading
		// from any version.
		db.execSQL("CREATE TABLE IF NOT EXISTS actiontype (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid INTEGER, name VARCHAR, icon VARCHAR)");
		// Case 3 falls through into case 4. From 3 the table first gains cp, package and
		// package_zh, then show and click. From 4 only the second step runs. Other old versions
		// only get actiontype.
		switch (oldVersion){
		case 3:
			// The rename, create, copy and drop sequence rebuilds the table with new columns while
			// keeping existing rows and their _id values.
			db.execSQL("ALTER TABLE ad_splash_table RENAME TO _temp_ad_splash_table");
			db.execSQL("CREATE TABLE IF NOT EXISTS ad_splash_table"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " bid INTEGER, btype INTEGER, title VARCHAR," 
					+ " thumb VARCHAR,"
					+ " b_category INTEGER,"
					+ " b_action VARCHAR," 
					+ " cp VARCHAR," 
					+ " package VARCHAR,"
					+ " package_zh VARCHAR)");
			// The copy is positional: seven old columns plus three '' literals fill the ten
			// columns of the new table.
			db.execSQL("INSERT INTO ad_splash_table SELECT _id, bid,btype,title,thumb,b_category,b_action,'','','' FROM _temp_ad_splash_table");
			db.execSQL("DROP TABLE _temp_ad_splash_table;");
			// 继续执行版本 4 的升级，补上 show、click 列
		case 4:
			db.execSQL("ALTER TABLE ad_splash_table RENAME TO _temp_ad_splash_table");
			db.execSQL("CREATE TABLE IF NOT EXISTS ad_splash_table"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " bid INTEGER, btype INTEGER, title VARCHAR," 
					+ " thumb VARCHAR,"
					+ " b_category INTEGER,"
					+ " b_action VARCHAR," 
					+ " cp VARCHAR," 
					+ " package VARCHAR,"
					+ " package_zh VARCHAR, show VARCHAR , click VARCHAR)");
			// Ten carried columns plus two '' literals for show and click match the twelve columns
			// of the version 5 table.
			db.execSQL("INSERT INTO ad_splash_table SELECT _id, bid,btype,title,thumb,b_category,b_action,cp,package,package_zh,'','' FROM _temp_ad_splash_table");
			db.execSQL("DROP TABLE _temp_ad_splash_table;");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
