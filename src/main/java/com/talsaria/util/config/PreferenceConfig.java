/*
 * Reads and writes string settings in one private SharedPreferences file chosen by name.
 */
package com.talsaria.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储: key-value pairs kept in one named SharedPreferences file
 */
public class PreferenceConfig {
	private final SharedPreferences preferences;

	public PreferenceConfig(Context context, String name) {
		// Instances built with the same name share the same file.
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void setString(String key, String value) {
		// apply updates memory at once and writes to disk in the background.
		preferences.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
