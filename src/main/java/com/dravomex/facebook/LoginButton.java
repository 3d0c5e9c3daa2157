/*
 * A Facebook login/logout toggle that chooses its action from whether the session is valid at the
 * moment of the tap. init must run before any click, because it supplies the Facebook object and
 * registers this button with SessionEvents. A successful login goes out through SessionEvents and
 * comes back to onAuthSucceed, which saves the session.
 */
package com.dravomex.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * A tap logs in to Facebook, or out when signed in. A login is saved through SessionStore, a
 * logout clears it.
 */
public class LoginButton extends Button implements View.OnClickListener,
		SessionEvents.AuthListener {
	private Activity mActivity;
	private Facebook mFb;
	private String[] mPermissions;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Asks for no extra permissions.
	 */
	public void init(Activity activity, Facebook fb) {
		init(activity, fb, new String[] {});
	}

	public void init(Activity activity, Facebook fb, String[] permissions) {
		mActivity = activity;
		mFb = fb;
		mPermissions = permissions;
		setOnClickListener(this);
		// The registry is static and never removed from, so calling init twice makes this button
		// hear each login twice.
		SessionEvents.addAuthListener(this);
	}

	public void onClick(View v) {
		if (mFb.isSessionValid()) {
			// The logout runs asynchronously, and its completion is only logged.
			new AsyncFacebookRunner(mFb).logout(getContext(), new BaseRequestListener() {
				public void onComplete(String response, Object state) {
					Log.d("Hudy", "facebook logout");
				}
			});
			// The stored session is cleared right after the logout starts, without waiting for it
			// to finish.
			SessionStore.clear(getContext());
		} else {
			mFb.authorize(mActivity, mPermissions, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					// Success goes out through SessionEvents rather than straight to this button,
					// so every registered listener hears it, this one included.
					SessionEvents.onLoginSuccess();
				}

				public void onFacebookError(FacebookError e) {
					SessionEvents.onLoginError(e.getMessage());
				}

				public void onError(DialogError e) {
					SessionEvents.onLoginError(e.getMessage());
				}

				public void onCancel() {
					// A cancel is reported as a login error with this fixed text.
					SessionEvents.onLoginError("Action Canceled");
				}
			});
		}
	}

	/**
	 * Saves every time any login succeeds, because the event is broadcast to all listeners.
	 */
	public void onAuthSucceed() {
		SessionStore.save(mFb, getContext());
	}

	public void onAuthFail(String error) {
		Log.d("Hudy", "facebook login failed: " + error);
	}
}
