// Stand-in for the Facebook SDK (a sign-in service): signs in locally, no network.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		mAppId = appId;
	}

	/** Signs in at once with a new token good for a day. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		mAccessToken = mAppId + "|" + UUID.randomUUID();
		mAccessExpires = System.currentTimeMillis() + 86400000L;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	/**
	 * Takes the single sign-on app's answer, a token and its lifetime in seconds; a cancelled or
	 * empty answer leaves the session as it was. This stand-in signs in at once in authorize, so no
	 * such answer is ever pending.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
			mAccessToken = data.getStringExtra("access_token");
			mAccessExpires = System.currentTimeMillis() + 1000L * Long.parseLong(data.getStringExtra("expires_in"));
		}
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mAccessExpires;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}
}
