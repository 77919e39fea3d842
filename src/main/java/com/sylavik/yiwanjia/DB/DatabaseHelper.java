/*
 * Creates the region database on first open and seeds it from three constant arrays, one row per
 * array entry. Each array row is bound in order to the insert's placeholders, so the column order
 * in each array must match the insert's column list. Rows link only through the text father codes,
 * and no foreign key is declared, so a parent code with no matching row is still accepted.
 * onCreate runs only when the database file does not exist yet. With DB_VERSION fixed at 1 and an
 * empty onUpgrade, edits to the seed arrays never reach an installed database.
 */
package com.sylavik.yiwanjia.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 省市区数据库（DatabaseManager 用）：
 * hat_province(provinceID, province)，hat_city(cityID, city, father)，hat_area(areaID, area, father)，
 * 城市的 father 是所属省份的 provinceID，区县的 father 是所属城市的 cityID。
 * 建库时写入几组常用的省市区（国家行政区划代码）。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper creates a file with this name in the app's database folder.
	 */
	private static final String DB_NAME = "hat_region.db";
	private static final int DB_VERSION = 1;

	/** 省份：代码，名称 */
	private static final String[][] PROVINCES = {
			{ "110000", "北京市" },
			{ "310000", "上海市" },
			{ "440000", "广东省" },
	};
	/** 城市：代码，名称，所属省份代码 */
	private static final String[][] CITIES = {
			{ "110100", "市辖区", "110000" },
			{ "310100", "市辖区", "310000" },
			{ "440100", "广州市", "440000" },
			{ "440300", "深圳市", "440000" },
	};
	/** 区县：代码，名称，所属城市代码 */
	private static final String[][] AREAS = {
			{ "110101", "东城区", "110100" },
			{ "110102", "西城区", "110100" },
			{ "110105", "朝阳区", "110100" },
			{ "110108", "海淀区", "110100" },
			{ "310101", "黄浦区", "310100" },
			{ "310104", "徐汇区", "310100" },
			{ "310115", "浦东新区", "310100" },
			{ "440104", "越秀区", "440100" },
			{ "440106", "天河区", "440100" },
			{ "440304", "福田区", "440300" },
			{ "440305", "南山区", "440300" },
	};

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement id is separate from the region code, which is stored in its own text
		// column.
		db.execSQL("create table if not exists hat_province ("
				+ "id integer primary key autoincrement, provinceID text, province text)");
		db.execSQL("create table if not exists hat_city ("
				+ "id integer primary key autoincrement, cityID text, city text, father text)");
		db.execSQL("create table if not exists hat_area ("
				+ "id integer primary key autoincrement, areaID text, area text, father text)");

		for (String[] row : PROVINCES) {
			db.execSQL("insert into hat_province (provinceID, province) values (?, ?)", row);
		}
		for (String[] row : CITIES) {
			// Each row's strings are passed as bind parameters, so {"440300", "深圳市", "440000"}
			// becomes city 440300 under province 440000.
			db.execSQL("insert into hat_city (cityID, city, father) values (?, ?, ?)", row);
		}
		for (String[] row : AREAS) {
			db.execSQL("insert into hat_area (areaID, area, father) values (?, ?, ?)", row);
		}
	}

	/**
	 * 只有一个版本，没有要迁移的内容
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
