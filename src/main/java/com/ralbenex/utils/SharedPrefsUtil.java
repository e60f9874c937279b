/*
 * Wraps one private preferences file, which every read and write opens by name through getPrefs.
 * Users pass through JsonUtil on the way in and on the way out. Writes use commit, which writes
 * synchronously, so a value can be read as soon as the put call returns.
 */
package com.ralbenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbenex.json.JsonUtil;
import com.spacehip.types.User;

/**
 * The session token, the signed-in user (kept as JSON) and plain strings, in the app's
 * preferences. A missing user reads as null, which means nobody is signed in.
 */
public class SharedPrefsUtil {

	private static final String PREFS_NAME = "spaceship";
	private static final String SESSION_TOKEN = "sessionToken";
	private static final String USER = "user";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getPrefs(context).getString(key, null);
	}

	private static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static String getSessionToken(Context context) {
		return getString(context, SESSION_TOKEN);
	}

	public static void putSessionToken(Context context, String sessionToken) {
		putString(context, SESSION_TOKEN, sessionToken);
	}

	public static User getUser(Context context) {
		String userJson = getString(context, USER);
		// A missing key gives null, and null is never handed to JsonUtil.
		return userJson == null ? null : JsonUtil.toObject(userJson, User.class);
	}

	/**
	 * A null user removes the stored one.
	 */
	public static void putUser(Context context, User user) {
		try {
			// Storing null under the key removes the entry, so getString then returns null and
			// getUser reports nobody signed in.
			putString(context, USER, user == null ? null : JsonUtil.toString(user));
		} catch (Exception e) {
			// A JSON failure becomes an unchecked exception, so callers need no try block.
			throw new IllegalStateException("The user could not be stored", e);
		}
	}
}
