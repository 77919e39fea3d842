/*
 * Stores key/value cache entries (user_key, str) and search-history strings (seacher_str) as rows
 * of one SQLite table, tsou_frame_users. The constructor opens a writable database through
 * DBHelper, and Close should be called once the caller is done with it. cacheStr and addSeacherStr
 * delete matching rows before they insert, so each cache key or search string is left with a
 * single row. The read methods fetch a readable database from the same helper and close their
 * cursors before returning.
 */
package tsou.frame.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {
	
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	/**
	 * Schema version handed to DBHelper, which decides what happens when it differs from the
	 * version on disk.
	 */
	private static int DB_VERSION = 2;


	public DataHelper(Context context) {
		dbHelper = new DBHelper(context, "tsou_frame_users", null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}


	public void Close() {
		db.close();
		dbHelper.close();
	}


	/**
	 * 用户信息
	 */
	private Long SaveUserInfo(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("user_key", key);
		cv.put("str", value);

		// SQLiteDatabase.insert returns the new row ID, or -1 if the insert fails.
		Long uid = db.insert("tsou_frame_users", "1", cv);
		return uid;
	}


	private int removeJL(String user_key) {
		int id = db.delete("tsou_frame_users", " user_key  = ?", new String[] {user_key});
		return id;
	}
	
	
	private int removeSeacher(String seacher_str) {
		int id = db.delete("tsou_frame_users", " seacher_str  = ?", new String[] {seacher_str});
		return id;
	}	
	
	public int removeSeacherAll() {
		// Cache rows are inserted without seacher_str, so unless the column has a default they are
		// left in place and only search rows go.
		int id = db.delete("tsou_frame_users", "seacher_str IS NOT NULL", null);
		return id;
	}
	

	public void addSeacherStr(String seacherStr) {
		// Deleting an equal string first stops duplicates in the history, and the search is
		// re-added as the newest row.
		removeSeacher(seacherStr);
		ContentValues cv = new ContentValues();
		cv.put("seacher_str", seacherStr);

		db.insert("tsou_frame_users", "1", cv);
		
	}
	

	public List<String> getSeacherStrList() {
		List<String> seacher_list = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads every row, cache entries included, and relies on a null seacher_str to tell the
		// two kinds apart.
		Cursor cursor = db.rawQuery("select * from tsou_frame_users",
				null);
		while (cursor.moveToNext()) {
			String seacherStr = cursor.getString(cursor.getColumnIndex("seacher_str"));
			// 缓存行没有搜索词，跳过
			if (seacherStr != null) {
				seacher_list.add(seacherStr);
			}
		}
		cursor.close();
		return seacher_list;
	}
	
	
	public  String getCacheStr(String key) {
		String result = "";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from tsou_frame_users where user_key = ?", new String[] { key });
		// When several rows match, the last one read wins. When none match, the method returns "".
		while (cursor.moveToNext()) {
			result  = cursor.getString(cursor.getColumnIndex("str"));
		}
		cursor.close();
		return result;
	}
	
	
	public void cacheStr(String key,String value) {
		// Delete-then-insert keeps one row per key, so a second cacheStr("k", "b") replaces the
		// earlier "a".
		removeJL(key);
		SaveUserInfo(key,value);
	}
	
	
	public int removeTable() {
		// With no where clause this clears both cache entries and search history.
		int id = db.delete("tsou_frame_users", null, null);
		return id;
	}
}
