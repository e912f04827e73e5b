/*
 * Creates the app's local SQLite database with four tables, run once when the database file is
 * first made; later version changes only log a line.
 */
package com.edu.logistics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	// 表的创建语句
	final String CREATE_COMPANY_TABLE_SQL = "CREATE TABLE express_company_history"
			+ "(_id integer primary key, express_company_name);";

	final String CREATE_EXPRESS_TABLE_SQL = "CREATE TABLE express_query_history"
			+ "(_id integer primary key, express_company_id, express_company_name, "
			+ "express_comment);";

	final String CREATE_CONTACT_TABLE_SQL = "CREATE TABLE contact"
			+ "(_id integer primary key, contact_name, contact_phone, express_company_id);";

	/**
	 * With no _id column, rows here are told apart only by SQLite's hidden rowid.
	 */
	final String CREATE_LOCATION_TABLE_SQL = "CREATE TABLE location"
			+ "(location, latitude, longitude, district);";

	public DatabaseHelper(Context context, String name, int version) {
		// 第3个参数为null代表使用默认的游标工厂
		super(context, name, null, version);
	}

	// 当数据库第一次被创建时，此方法被执行，在此方法中可以调用一个execSQL方法，创建初使数据表
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_COMPANY_TABLE_SQL);
		db.execSQL(CREATE_EXPRESS_TABLE_SQL);
		db.execSQL(CREATE_CONTACT_TABLE_SQL);
		// 存放用户定位信息的location表
		db.execSQL(CREATE_LOCATION_TABLE_SQL);

	}

	/*
	 * 当数据库需要升级时，Android系统会主动的调用这个方法。
	 */

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Logs both numbers and leaves every existing table as it is.
		System.out.println("--------onUpdate Called--------" + oldVersion
				+ "--->" + newVersion);

	}

}
