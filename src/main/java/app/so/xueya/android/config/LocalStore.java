/*
 * Each getInstance call builds a new wrapper, but all of them open the same private preferences
 * file, so a value written through one wrapper is read through any other. Writes use commit, which
 * saves to disk before returning.
 */
package app.so.xueya.android.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值（用户、服务器地址、使用次数、备份文件等），
 * 放在自己的 SharedPreferences 文件里，和 "config" 分开。
 */
public final class LocalStore {

	private final SharedPreferences prefs;

	private LocalStore(Context context) {
		// The application context is used, so a wrapper never keeps an activity alive.
		this.prefs = context.getApplicationContext().getSharedPreferences("local_store", Context.MODE_PRIVATE);
	}

	public static LocalStore getInstance(Context context) {
		return new LocalStore(context);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
