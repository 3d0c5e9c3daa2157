/*
 * Saves and restores the Facebook access token and expiry in the default shared preferences, under
 * two fixed keys.
 */
package com.dravomex.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.android.Facebook;

/** Keeps the Facebook token and expiry in the app's preferences. */
public class SessionStore {
	private static final String TOKEN = "facebook_token";
	private static final String EXPIRES = "facebook_expires";

	public static void save(Facebook session, Context context) {
		// commit writes synchronously, so the token is stored by the time this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(TOKEN, session.getAccessToken())
				.putLong(EXPIRES, session.getAccessExpires()).commit();
	}

	/** Returns whether a valid saved session was restored. */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With nothing saved, the session gets a null token and an expiry of 0, overwriting
		// whatever it held.
		session.setAccessToken(prefs.getString(TOKEN, null));
		session.setAccessExpires(prefs.getLong(EXPIRES, 0));
		// The result comes from the session's own validity check on the restored values.
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		// Removes both keys in a single commit.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.remove(TOKEN).remove(EXPIRES).commit();
	}
}
