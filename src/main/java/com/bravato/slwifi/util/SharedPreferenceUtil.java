/*
 * Each call opens the named preference file in private mode and reads or writes one string;
 * judgeEmptySharedPreferences builds on the getter, so a missing key and a stored "" both count as
 * empty.
 */
package com.bravato.slwifi.util;

import android.content.Context;

/**
 * String settings kept in named preference files.
 */
public class SharedPreferenceUtil {

	/** The saved value, "" when unset. */
	public static String getSharedPreferences(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSharedPreferences(Context context, String file, String key, String value) {
		// commit() writes to disk before returning; its boolean result is not checked.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearSharedPreferences(Context context, String file) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** True when the value is empty. */
	public static boolean judgeEmptySharedPreferences(Context context, String file, String key) {
		return getSharedPreferences(context, file, key).equals("");
	}
}
