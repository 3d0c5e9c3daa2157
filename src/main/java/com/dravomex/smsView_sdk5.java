/*
 * Shows the sender of an incoming SMS for five seconds using ContactsContract. The sender's number
 * is matched to a contact id in the phone table, and that id is then matched to a display name in
 * the contacts table. The text colour and an isHud flag come from the dashboard or zeroback
 * screen, chosen by mGpsManager.nowState. When isHud is set, onWindowFocusChanged flips the layout
 * 180 degrees. After five seconds Finish opens SmsBodyView with the body text and the chosen
 * colour.
 */
package com.dravomex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class smsView_sdk5 extends Activity {
	public static int [] Colors = {};
	public static int nowColor = 2;
	Timer timer = new Timer();
	RelativeLayout mLayout;
	Rotate3dAnimation mRotate;
	Boolean isHud = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_from);
		Log.i("TRACE", "in SMSVIEW");
		Bundle extras = getIntent().getExtras();	// 현재 intent의 extras를 가져옴
		
		String sms = extras.getString("smsFrom");	// intent의 extras(번호)를 받아와서 sms라는 이름을 붙임
		Log.i("TRACE", sms);
		
		// No selection is passed, so every phone row is read and the match is made in the loop
		// below.
		Cursor cursor = getContentResolver().query(		// 번호, ID를 찾아냄
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 	// ID 컬럼 
				ContactsContract.CommonDataKinds.Phone.NUMBER},	// 번호 컬럼
				null, 
				null, 
				null);

		String smsId = null;
		
	
		if (cursor.moveToFirst()) {
			int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER); //번호 컬럼인덱스
			int idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID); //ID 컬럼인덱스
			
			do {
				String tmpNum = cursor.getString(numberIndex);
				String tmpId = cursor.getString(idIndex);
				Log.i("TRACE", tmpNum);
				// Only an exact string match counts, and if several rows match, the last contact
				// id read is kept.
				if(tmpNum.equals(sms)) {	//번호와 sms의 내용이 일치하면 해당 ID를 저장
					smsId = tmpId;
				}
			} while(cursor.moveToNext());
		}
		// This cursor comes from the ContentResolver rather than managedQuery, so it must be
		// closed here.
		cursor.close();
		
		if(smsId != null) Log.i("TRACE", smsId);
		else Log.i("TRACE", "id is null");
				
		if(smsId != null) {	// 번호에 ID가 있다면 이름을 찾기시작
			// This is also an unfiltered query: all contacts are scanned to find the one id. If no
			// row matches, sms keeps the raw number.
			cursor = getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] {ContactsContract.Contacts._ID,	// ID 컬럼
					ContactsContract.Contacts.DISPLAY_NAME}, 	// 이름 컬럼
					null,
					null,
					null);
			
			if(cursor.moveToFirst()) {
				int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				
				do {
					String tmpId = cursor.getString(idIndex);
					
					if(tmpId.equals(smsId)) {
						sms = cursor.getString(nameIndex);
						}
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		Log.i("TRACE", sms);
		isHud = false;
		
		TextView smsFromTop = (TextView) this.findViewById(R.id.smsFromTop);
		TextView smsFromBody = (TextView) this.findViewById(R.id.smsFromBody);
		
		// Color Setting
		if (mGpsManager.nowState == mGpsManager.dashboard) {
			Colors = mPreferenceManager.getDashboardColors();
			nowColor = mPreferenceManager.getCheckedDashboardColor();
			// isHud is copied from the active screen's static flag, and stays false for any other
			// state.
			isHud = DashboardActivity.isItHud;
		}
		else if (mGpsManager.nowState == mGpsManager.zeroback) {
			Colors = mPreferenceManager.getZerobackColors();
			nowColor = mPreferenceManager.getCheckedZerobackColor();
			isHud = ZerobackActivity.isItHud;
		}
		Log.i("TRACE", "After IF");
		smsFromTop.setTextColor(Colors[nowColor]);
		smsFromBody.setTextColor(Colors[nowColor]);
		smsFromBody.setText(sms);
		// The timer must be cancelled in onDestroy, otherwise Finish can fire after the activity
		// is gone.
		timer.schedule(new Finish(), 5000);	// After 5sec, run Finish
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	public class Finish extends TimerTask {
		@Override
		public void run() {
			Bundle extras = getIntent().getExtras();
			String sms = extras.getString("smsBody");
			
			Intent smsIntent = new Intent(smsView_sdk5.this, SmsBodyView.class);
			smsIntent.putExtra("smsBody", sms);
			// The colour is read when Finish runs, from the shared static Colors and nowColor.
			smsIntent.putExtra("smsColor", Colors[nowColor]);
			startActivity(smsIntent);
			overridePendingTransition(0, 0);
			finish();	// (Destroy myself and return to previous activity)
			// i.e. Remove current activity from activity stack
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    // Layout sizes are only known after layout, so reading them here rather than in onCreate
	    // gives non-zero width and height. This runs on every focus change, including loss of
	    // focus, and restarts the rotation each time.
	    if(isHud) {
			mLayout = (RelativeLayout) findViewById(R.id.smsFrom);
			// The halves give the layout's centre, for example 240 and 400 for a 480×800 layout. A
			// duration of zero with fill-after applies the 180-degree end state at once and keeps
			// it.
			mRotate = new Rotate3dAnimation(0, 180, mLayout.getWidth()/2.0f, mLayout.getHeight()/2.0f, 0f, true);
			mRotate.setDuration(0);
			mRotate.setFillEnabled(true);
			mRotate.setFillAfter(true);
			mLayout.startAnimation(mRotate);
	    }
	}
}
