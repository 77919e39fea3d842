/*
 * Keeps two kinds of rows in one SQLite table: cached strings under user_key/str and search
 * history under seacher_str. cacheStr deletes the key's rows before inserting, and addSeacherStr
 * does the same for a search string, so writes through this class leave no duplicates. One
 * writable handle is opened in the constructor and held until Close; the read methods ask the
 * helper for a readable one.
 */
package com.sylavik.yiwanjia.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {
	private static int DB_VERSION = 2;
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	private static final String USER_TABLE = "tsou_frame_users";

	public DataHelper(Context context) {
		dbHelper = new DBHelper(context, USER_TABLE , null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		db.close();
		dbHelper.close();
	}

	private Long SaveUserInfo(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("user_key", key);
		values.put("str", value);
		// insert returns the new row id, or -1 on error; cacheStr discards it.
		Long uid = db.insert(USER_TABLE, "1", values);
		return uid;
	}

	private int removeJL(String user_key) {
		int id = db.delete(USER_TABLE, " user_key  = ?",
				new String[] { user_key });
		return id;
	}

	private int removeSeacher(String seacher_str) {
		int id = db.delete(USER_TABLE, " seacher_str  = ?",
				new String[] { seacher_str });
		return id;
	}

	public int removeSeacherAll() {
		// Removes only rows that hold a search string; rows written by cacheStr set none.
		int id = db.delete(USER_TABLE, "seacher_str is not null", null);
		return id;
	}

	public void addSeacherStr(String value) {
		removeSeacher(value);
		ContentValues values = new ContentValues();
		values.put("seacher_str", value);
		Long.valueOf(db.insert(USER_TABLE, "1", values));
	}

	public List<String> getSeacherStrList() {
		List<String> seacher_list = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads every row; cache rows, where seacher_str is null, are skipped.
		Cursor cursor = db.rawQuery("select * from " + USER_TABLE, null);
		while (cursor.moveToNext()) {
			String seacherStr = cursor.getString(cursor
					.getColumnIndex("seacher_str"));
			if (seacherStr != null) {
				seacher_list.add(seacherStr);
			}
        }

        cursor.close();
		return seacher_list;
	}

	public String getCacheStr(String key) {
		String cacheValue = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + USER_TABLE
				+ " where user_key = ?", new String[] { key });
		// If several rows matched, the last one read wins; no match leaves the empty string.
		while (cursor.moveToNext()) {
			cacheValue = cursor.getString(cursor.getColumnIndex("str"));
		}
		cursor.close();
		return cacheValue;
	}

	public void cacheStr(String key, String value) {
		removeJL(key);
		SaveUserInfo(key, value);
	}

	public int removeTable() {
		// Clears both cache and search rows and returns how many were deleted.
		int id = db.delete(USER_TABLE, null, null);
		return id;
	}
}
