/*
 * Handles incoming SMS broadcasts. When the current screen is dashboard or zeroback and its SMS
 * display preference is on, it takes the sender and body from the first PDU and opens an SMS view
 * activity chosen by platform version.
 */
package com.dravomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();

		String smsFrom = "";
		
		if (bundle != null) {
			Boolean isSmsDisplayTrue = false;
			

			// In any other screen state the flag stays false and nothing is shown.
			if (mGpsManager.nowState == mGpsManager.dashboard)
				isSmsDisplayTrue = mPreferenceManager.get_dashboard_display_sms();
			else if (mGpsManager.nowState == mGpsManager.zeroback)
				isSmsDisplayTrue = mPreferenceManager.get_zeroback_display_sms();

			if (isSmsDisplayTrue) {

				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] msgs = new SmsMessage[pdus.length];
				// Only the first PDU is decoded, and both sender and body come from it.
				msgs[0] = SmsMessage.createFromPdu((byte[]) pdus[0]);

				smsFrom += msgs[0].getOriginatingAddress();
				String smsBody = msgs[0].getMessageBody().toString();
				
				// SDK holds the API level as a string; level 5 (ECLAIR) and above use
				// smsView_sdk5, older ones use smsView_sdk3_4, both with the same two extras.
				if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR){
					Intent smsIntent = new Intent(context, smsView_sdk5.class);
					smsIntent.putExtra("smsFrom", smsFrom);
					smsIntent.putExtra("smsBody", smsBody);
					context.startActivity(smsIntent); 
				}
				else{
					Intent smsIntent = new Intent(context, smsView_sdk3_4.class);
					smsIntent.putExtra("smsFrom", smsFrom);
					smsIntent.putExtra("smsBody", smsBody);
					context.startActivity(smsIntent); 
				}
			}
		}
	}
}
