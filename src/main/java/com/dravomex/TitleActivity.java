/*
 * Shows a title screen with a consent popup stacked over it, then opens MainActivity. onCreate
 * puts both layouts in one RelativeLayout, hides the popup and loads the stored "agree" flag. In
 * landscape, onResume posts a delayed message whose handler either moves on or reveals the popup,
 * and onPause cancels it. Accepting stores the flag so later launches skip the popup, while
 * declining closes the screen.
 */
package com.dravomex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class TitleActivity extends Activity implements View.OnClickListener {
	private RelativeLayout mvMain;
	private static final int SPLASH_DELAY = 100;
	SharedPreferences prefs;
	boolean agree = false;
	/**
	 * Runs 3000 ms after onResume: with the flag set it opens the next screen, otherwise it shows
	 * the popup and waits for a button.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(agree)
			{
				startNextPage();	
			}else{
				findViewById(R.id.gps_agree_popup).setVisibility(View.VISIBLE);
			}
			
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mvMain = new RelativeLayout(this);
		mvMain.addView(View.inflate(this, R.layout.title, null));
		mvMain.addView(View.inflate(this, R.layout.gps_agree_popup, null));
		setContentView(mvMain);
		Log.i(mString.TAG,"Title OnCreate");
		
		findViewById(R.id.gps_agree_popup).setVisibility(View.GONE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		agree = prefs.getBoolean("agree", false);
		findViewById(R.id.gps_agree_ok).setOnClickListener(this);
		findViewById(R.id.gps_agree_no).setOnClickListener(this);
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(mString.TAG,"Title onResume");
		// Portrait finishes the activity instead; in any other orientation neither branch runs and
		// nothing is posted.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
				mHandler.sendEmptyMessageDelayed(0, 3000);
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
			finish();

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
		// onResume posts the message again.
		mHandler.removeMessages(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	public void startNextPage(){
		Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        // Must come right after startActivity for the custom animations to apply; finish then
        // removes the title screen.
        overridePendingTransition(R.anim.logo_in, R.anim.logo_out);
        finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.gps_agree_ok:
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("agree", true);
			// commit writes synchronously, so the flag is stored before the next screen starts.
			editor.commit();
			startNextPage();
			break;
		case R.id.gps_agree_no:
			finish();
			break;
		}
	}
	

}
