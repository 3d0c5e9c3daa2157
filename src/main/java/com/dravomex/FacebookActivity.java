/*
 * Posts a fixed message to the user's Facebook feed, logging in first when no saved session is
 * valid. onCreate builds the shared Facebook client and async runner, restores any stored session
 * and sets up the login button; onResume then either posts at once or starts authorization. A
 * successful login posts from LoginDialogListener, and onActivityResult hands the sign-on result
 * back to the client so that listener gets called. Every request result goes to
 * SampleRequestListener, which runs off the UI thread and closes the activity.
 */
package com.dravomex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.dravomex.facebook.BaseRequestListener;
import com.dravomex.facebook.LoginButton;
import com.dravomex.facebook.SessionEvents;
import com.dravomex.facebook.SessionStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class FacebookActivity extends Activity {

	static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Static, so all instances share the client and runner, and each onCreate replaces them.
	 */
	static Facebook mFacebook;
	static AsyncFacebookRunner mAsyncRunner;
	/**
	 * Text sent as the feed message; onCreate sets it before any post can start.
	 */
	String fb_text;
	/**
	 * Every login outcome reports to SessionEvents and closes the activity. Only success shows a
	 * toast, and posts fb_text before the activity closes.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			Log.d("TRACE", "SessionEvents onComplete");
			Toast.makeText(
					FacebookActivity.this, //
					R.string.toast_facebook_connect, //
					Toast.LENGTH_LONG).show();
			Bundle params = new Bundle();
			params.putString("message", fb_text);
			// The post runs asynchronously, so the activity may finish before the request returns.
			mAsyncRunner.request("me/feed", params, "POST", new SampleRequestListener(), null);
			finish();
		}

		public void onFacebookError(FacebookError error) {

			SessionEvents.onLoginError(error.getMessage());
			Log.d("TRACE", "SessionEvents onFacebookError");

			finish();
		}

		public void onError(DialogError error) {

			SessionEvents.onLoginError(error.getMessage());
			Log.d("TRACE", "SessionEvents onError");

			finish();
		}

		public void onCancel() {
			// A cancel is reported to session listeners as a login error with a fixed message.
			SessionEvents.onLoginError("Action Canceled");
			Log.d("TRACE", "SessionEvents onCancel");

			finish();
		}
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {
			Log.d("TRACE", "finish Login");
			Bundle parameters = new Bundle();/* parameter */
			parameters.putString("message", "페이스북 연동 테스트");
			// Called through SessionEvents after the addAuthListener call in onCreate; on success
			// it only closes the activity, and the bundle built above is not sent.
			finish();
		}

		public void onAuthFail(String error) {
			Log.d("TRACE", "onAuthFail");
		}
	}

	/*
	 * Callback that is called upon completion of the API request.
	 */
	public class SampleRequestListener extends BaseRequestListener {

		public void onComplete(final String response) {
			try {
				// process the response here: (executed in background thread)
				Log.d("TRACE", "Response: " + response.toString());
				// Throws JSONException or FacebookError on a bad or error response; both are only
				// logged, and the activity closes either way.
				Util.parseJson(response);

				FacebookActivity.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
			finish();
		}

		public void onMalformedURLException(final MalformedURLException e,
				final Object state) {
			onRequestError();
		}

		public void onIOException(IOException e, final Object state) {
			onRequestError();
		}

		public void onFileNotFoundException(FileNotFoundException e,
				final Object state) {
			onRequestError();
		}

		public void onFacebookError(FacebookError e, final Object state) {
			onRequestError();
		}

		/**
		 * A failed request is told with a toast on the UI thread, and the activity closes.
		 */
		private void onRequestError() {
			// The exception callbacks run off the UI thread, so the toast and finish are posted to
			// it.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(FacebookActivity.this, R.string.toast_facebook_error,
							Toast.LENGTH_LONG).show();
					finish();
				}
			});
		}

		/**
		 * The activity closes on completion, and after an exception callback above.
		 */
		public void onComplete(String response, Object state) {

			Log.d("TRACE", "onComplete: ");

			finish();
		}
	}

	private LoginButton mFacebookLoginButton;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.facebook);
		Log.i("TRACE", "inFacebookActivity");
		mFacebook = new Facebook(FACEBOOK_APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		fb_text = "안녕";

		// Login버튼 생성
		mFacebookLoginButton = (LoginButton) findViewById(R.id.loginBtn_facebook);
		// Restoring before onResume lets isSessionValid there see a saved login and skip
		// authorization.
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());

		Log.i("TRACE", "After Session");
		mFacebookLoginButton.init(this, mFacebook);
		// This second init passes the permissions the button asks for.
		mFacebookLoginButton.init(this, mFacebook, new String[] {
				"publish_stream", "user_message" });
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on every return to the activity, so each resume with a valid session sends
		// another post.
		if (mFacebook.isSessionValid()) {
			Bundle params = new Bundle();
			params.putString("message", fb_text);

			mAsyncRunner.request("me/feed", params, "POST",
					new SampleRequestListener(), null);
			Toast.makeText(this, R.string.toast_facebook_write,
					Toast.LENGTH_LONG).show();

			Log.i("TRACE", "facebookisConnected");

		} else {
			// Only publish_stream is requested here, and the outcome arrives in
			// LoginDialogListener.
			mFacebook.authorize(this, new String[] { "publish_stream" },
					new LoginDialogListener());
		}
	}

	/** A login through the single sign-on app comes back here and goes on to the session. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("TRACE", "backbutton");
		}

		// Back is only logged; super still handles it, which by default finishes the activity.
		return (super.onKeyDown(keyCode, event));
	}
}
