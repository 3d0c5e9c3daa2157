/*
 * Shows the sender of an incoming SMS for five seconds, then opens SmsBodyView with the message
 * body. onCreate looks up the sender's number in the old Contacts.People provider and swaps it for
 * the stored name. It colours the text from the dashboard or zeroback palette, chosen by
 * mGpsManager.nowState, and schedules Finish. onDestroy cancels the timer.
 */
package com.dravomex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.util.Log;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class smsView_sdk3_4 extends Activity {
	/**
	 * Colors and nowColor are static, so the values set in onCreate are visible to every instance.
	 * onCreate needs nowState to be dashboard or zeroback, otherwise Colors[nowColor] indexes the
	 * empty default array.
	 */
	public static int [] Colors = {};
	public static int nowColor = 2;
	Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_from);
		
		Bundle extras = getIntent().getExtras();	// Get caller's intent's extras
		// The launching intent must carry extras, since getExtras is used without a check.
		String sms = extras.getString("smsFrom");	// Get contact's phone num from intent's extras
		
		// Replace the phone num with the contact's name if it is stored in the phonebook
		String[] projection = new String[] {"_id", "name", "number"};
		Uri contacts = Contacts.People.CONTENT_URI;
		// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = managedQuery(contacts, projection, null, null, null);
		
		if (cursor.moveToFirst()) {
			int nameIndex = cursor.getColumnIndex("name");
			int numberIndex = cursor.getColumnIndex("number");
			
			do {
				String tmpName = cursor.getString(nameIndex);
				String tmpNum = cursor.getString(numberIndex);
				// Only an exact string match counts, and the last matching contact in cursor order
				// wins. A number stored in another format is shown unchanged.
				if (tmpNum != null && tmpNum.equals(sms)) {
					sms = tmpName;
				}
			} while (cursor.moveToNext());
		}
		
		TextView smsFromTop = (TextView) this.findViewById(R.id.smsFromTop);
		TextView smsFromBody = (TextView) this.findViewById(R.id.smsFromBody);
		
		// Color Setting
		if (mGpsManager.nowState == mGpsManager.dashboard) {
			Colors = mPreferenceManager.getDashboardColors();
			nowColor = mPreferenceManager.getCheckedDashboardColor();
		}
		else if (mGpsManager.nowState == mGpsManager.zeroback) {
			Colors = mPreferenceManager.getZerobackColors();
			nowColor = mPreferenceManager.getCheckedZerobackColor();
		}
		Log.i("TRACE", "After IF");
		smsFromTop.setTextColor(Colors[nowColor]);
		smsFromBody.setTextColor(Colors[nowColor]);
		smsFromBody.setText(sms);
		timer.schedule(new Finish(), 5000);	// After 5sec, run Finish
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops Finish from running if the activity is destroyed within the five
		// seconds.
		timer.cancel();
	}

	public class Finish extends TimerTask {
		@Override
		public void run() {
			// Finish runs on the Timer's background thread and reads smsBody from the same intent
			// that supplied smsFrom.
			Bundle extras = getIntent().getExtras();
			String sms = extras.getString("smsBody");
			
			Intent smsIntent = new Intent(smsView_sdk3_4.this, SmsBodyView.class);
			smsIntent.putExtra("smsBody", sms);
			startActivity(smsIntent);
			// Passing zero for both animations makes the switch to SmsBodyView instant.
			overridePendingTransition(0, 0);
			finish();	// (Destroy myself and return to previous activity)
			// i.e. Remove current activity from activity stack
		}
	}
}
