/*
 * Reads rows from the hat_province, hat_city and hat_area tables through one shared instance. City
 * and area queries filter on the father column, so a value from one level selects the rows of the
 * next. Each method returns an open Cursor that the caller must close.
 */
package com.sylavik.yiwanjia.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

	private Context mContext;
	private static DatabaseManager mInstance;
	private DatabaseHelper mOpenHelper;

	private DatabaseManager(Context context) {
		mContext = context;
		mOpenHelper = new DatabaseHelper(mContext);

	}
	
	/**
	 * The context given on the first call is kept; later ones are ignored.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseManager(context);
		}
		return mInstance;
	}

	/**
	 * <h3>获得省份</h3>
	 */
	public Cursor province_select() {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("hat_province", null, null, null, null, null,null);
		return cursor;
	}
	/**
	 * <h3>获得城市信息</h3>
	 */
	public Cursor city_select(String father) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("hat_city", null, "father = ?", new String[]{father}, null, null,null);
		return cursor;
	}
	/**
	 * <h3>获得区域信息</h3>
	 */
	public Cursor area_select(String father) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("hat_area", null, "father = ?", new String[]{father}, null, null,null);
		return cursor;
	}
}
