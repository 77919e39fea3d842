/*
 * Opens a SQLite database whose name and version the caller chooses, and creates its single table
 * on first use. A version increase runs onUpgrade, which drops the table and then rebuilds it
 * through onCreate.
 */
package com.sylavik.yiwanjia.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DataHelper 用的数据库：一张表 tsou_frame_users，
 * 缓存行用 user_key / str 存键和值，搜索历史行用 seacher_str 存搜索词。
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String USER_TABLE = "tsou_frame_users";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three data columns are untyped text and may be null, because each row fills only the
		// columns its own use needs.
		db.execSQL("create table if not exists " + USER_TABLE + " ("
				+ "id integer primary key autoincrement, "
				+ "user_key text, "
				+ "str text, "
				+ "seacher_str text)");
	}

	/**
	 * 表里只有缓存和搜索历史，升级时整张表重建，旧数据不保留
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + USER_TABLE);
		onCreate(db);
	}
}
