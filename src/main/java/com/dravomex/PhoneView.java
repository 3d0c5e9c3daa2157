package com.dravomex;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * Opened when the phone rings. It always finishes in onCreate, so it never stays on screen; the
 * call is answered after the delay.
 */
public class PhoneView extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);
		
		// 화면 On!
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// state가 0이면 speaker모드 사용하지 않음.
		// state가 1이면 speaker모드 5초적용
		// state가 2이면 speaker모드 10초적용
		// state가 3이면 speaker모드 20초적용
		int state = 0;
		
		// nowState 1 reads the dashboard preference and 2 the zeroback one. Any other state keeps
		// 0, so nothing is answered.
		if (mGpsManager.nowState == mGpsManager.dashboard)
			state = mPreferenceManager.get_dashboard_speakermode();
		else if (mGpsManager.nowState == mGpsManager.zeroback)
			state = mPreferenceManager.get_zeroback_speakermode();

		if (state != 0) {
			int count = 0;
			
			if (state == 1)
				count = 5000;
			else if (state == 2)
				count = 10000;
			else if (state == 3)
				count = 20000;
			
			//전화 길떄까지 시간차이를 둔다.
			// The wait is a delayed post on the main looper, so the screen never blocks.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					//버튼 누름 (1) 
					Intent new_intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
					// A down event followed by an up event makes one headset-hook press. Speakerphone is
					// switched on after it.
					new_intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
							KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
					sendOrderedBroadcast(new_intent, null);
			
					//버튼 뗌 (2)
					Intent headset_up = new Intent(Intent.ACTION_MEDIA_BUTTON);
					headset_up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
							KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
					sendOrderedBroadcast(headset_up, null);
			
					AudioManager audio_manager = (AudioManager) getSystemService(AUDIO_SERVICE);

					audio_manager.setSpeakerphoneOn(true);
				}
			}, count);
		}

		finish();
	}
}
