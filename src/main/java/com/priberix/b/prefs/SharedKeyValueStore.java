/*
 * Stores strings in a private SharedPreferences file named "i18n"; set writes in the background
 * through apply, and get returns null for a missing key.
 */
package com.priberix.b.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.priberix.language.KeyValueStorage;

public class SharedKeyValueStore implements KeyValueStorage {
	SharedPreferences preferences;

	public SharedKeyValueStore(Context context) {
		preferences = context.getSharedPreferences("i18n", Context.MODE_PRIVATE);
	}

	@Override
	public void set(String key, String val) {
		preferences.edit().putString(key, val).apply();
	}

	@Override
	public String get(String key) {
		return preferences.getString(key, null);
	}
}
