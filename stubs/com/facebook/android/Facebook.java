// Stand-in for the Facebook SDK (a sign-in service): signs in locally, no network.
package com.facebook.android;

import android.app.Activity;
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
