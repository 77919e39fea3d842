/*
 * Reads and writes one private preferences file named by NAME. Objects pass through Java
 * serialization and then Base64 so they fit in a string entry. readObject reverses both steps and
 * returns null when nothing is stored or either step fails. Every write uses commit, which writes
 * synchronously.
 */
package com.sylavik.yiwanjia.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 存取工具；对象以序列化后的 Base64 串保存
 */
public class PreferenceUtil {

	private static final String NAME = "yiwanjia";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回空串
	 */
	public static String readStr(Context context, String key) {
		return get(context).getString(key, "");
	}

	public static void writeStr(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void remove(Context context, String key) {
		get(context).edit().remove(key).commit();
	}

	public static void writeObject(Context context, String key, Serializable obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing flushes the object stream's buffer into bos before its bytes are taken.
			oos.close();
			writeStr(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有保存过或读不出时返回 null
	 */
	public static Object readObject(Context context, String key) {
		String str = readStr(context, key);
		// An empty string means absent, matching readStr's default.
		if (str.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
