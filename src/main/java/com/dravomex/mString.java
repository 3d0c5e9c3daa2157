/*
 * Log tag shared by TitleActivity and mPreferenceManager.
 */
package com.dravomex;

public class mString {
	public static final String TAG = "Hudy";

}
