/*
 * Static wrappers over the app's default shared preferences for strings, longs, ints, booleans and
 * the chosen Locale. The preferences object is fetched once, when the class loads, through
 * DMSApp.getContext(), so that context must be ready before first use. Writes go through apply,
 * which is asynchronous. Every method that takes a key ignores an empty key: writes do nothing and
 * reads return the default.
 */
package com.priberix.dms.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.priberix.dms.DMSApp;
import com.google.gson.Gson;

import java.util.Locale;

public class PreferenceHelper {
    public static final String TAG = PreferenceHelper.class.getSimpleName();
    private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DMSApp.getContext());


    /**
     * Save preference
     *
     * @param preferenceKey   key
     * @param preferenceValue value
     */
    public static void save(String preferenceKey, String preferenceValue) {
        // Both the key and the value must be non-empty. Saving "" or null is ignored and leaves
        // any earlier value in place.
        if (TextUtils.isEmpty(preferenceKey) || TextUtils.isEmpty(preferenceValue)) {
            return;
        }
        prefs.edit().putString(preferenceKey, preferenceValue).apply();
    }

    public static void saveLong(String preferenceKey, Long preferenceValue) {
        if (TextUtils.isEmpty(preferenceKey)) {
            return;
        }
        prefs.edit().putLong(preferenceKey, preferenceValue).apply();
    }


    // 保存所选择语言
    public static void saveSelectLocale(Locale locale) {
        // The Locale is stored as Gson JSON under a fixed key, and getSelectLocale reads it back
        // the same way.
        String languageStr = new Gson().toJson(locale);
        prefs.edit().putString("select_language1", languageStr).apply();
    }

    public static Locale getSelectLocale() {
        String languageStr = prefs.getString("select_language1", null);
        if (TextUtils.isEmpty(languageStr)) {
            // With no saved choice, returns the device default locale rather than a fixed
            // language.
            return Locale.getDefault();
        }
        return new Gson().fromJson(languageStr, Locale.class);
    }

    /**
     * Get preference value
     *
     * @param preferenceKey    key
     * @param preferenceDefVal defaultValue
     * @return preference value
     */
    public static String getString(String preferenceKey, String preferenceDefVal) {
        if (TextUtils.isEmpty(preferenceKey)) {
            return preferenceDefVal;
        }
        return prefs.getString(preferenceKey, preferenceDefVal);
    }

    public static long getLong(String preferenceKey, long preferenceDefVal) {
        if (TextUtils.isEmpty(preferenceKey)) {
            return preferenceDefVal;
        }
        // Returns preferenceDefVal when the key has never been saved.
        return prefs.getLong(preferenceKey, preferenceDefVal);
    }

    public static void saveInt(String preferenceKey, int preferenceValue) {
        if (TextUtils.isEmpty(preferenceKey)) {
            return;
        }
        prefs.edit().putInt(preferenceKey, preferenceValue).apply();
    }

    public static int getInt(String preferenceKey, int preferenceDefVal) {
        if (TextUtils.isEmpty(preferenceKey)) {
            return preferenceDefVal;
        }
        return prefs.getInt(preferenceKey, preferenceDefVal);
    }

    public static void saveBoolean(String preferenceKey, boolean preferenceValue) {
        if (TextUtils.isEmpty(preferenceKey)) {
            return;
        }
        prefs.edit().putBoolean(preferenceKey, preferenceValue).apply();
    }

    public static boolean getBoolean(String preferenceKey, boolean preferenceDefVal) {
        if (TextUtils.isEmpty(preferenceKey)) {
            return preferenceDefVal;
        }
        return prefs.getBoolean(preferenceKey, preferenceDefVal);
    }

}
