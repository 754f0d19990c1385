/*
 * Opens the SQLite database that holds the installsofts table, creating the table on first open at
 * schema version 1.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDbHelper extends SQLiteOpenHelper {
	// 声明数据库的名称
	private static String dbName = "lmobile_adlib.db";

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AdDbHelper(Context context) {
		// 根据上下文，数据库名称，版本号创建数据库
		super(context, dbName, null, 1);
	}

	/**
	 * 创建数据库和表
	 */
	public final void onCreate(SQLiteDatabase db) {

		// Each row stores a package's report URI, package name, date as yyyy-MM-dd text, ad and
		// mid ids, a type flag and a download URI.
		String create_sql = "create table if not exists installsofts(_id integer primary key autoincrement,pkguri varchar,pkgname varchar,time varchar,adid integer,mid integer,type integer, downloaduri varchar)";
		try {
			db.execSQL(create_sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库升级时不做处理
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
