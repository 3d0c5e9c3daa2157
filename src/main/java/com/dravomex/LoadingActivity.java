/*
 * Shows a loading screen for three seconds in landscape, then opens TitleActivity, while in
 * portrait it closes at once. On versions older than Froyo a warning dialog must be confirmed
 * before moving on.
 */
package com.dravomex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class LoadingActivity extends Activity {

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Build.VERSION.SDK is a string, so it is parsed before it is compared with the
			// version code.
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {

				new AlertDialog.Builder(LoadingActivity.this).setTitle(
						R.string.warning).setMessage(R.string.popup_froyo)
						.setPositiveButton(R.string.m_continue,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										startNextPage();
									}
								}).show();
			} else
				startNextPage();

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		Log.i("Hudy", "Loading OnCreate");

		// An orientation that is neither landscape nor portrait schedules nothing and does not
		// finish, so the screen stays up.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}

	}

	public void startNextPage() {
		Intent i = new Intent(this, TitleActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.logo_in, R.anim.logo_out);
		// Finishing takes the loading screen off the back stack, so pressing back from
		// TitleActivity does not return here.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		Log.i("Hudy", "Loading OnResume");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending message so that a destroyed activity does not open TitleActivity.
		mHandler.removeMessages(0);
	}
}
