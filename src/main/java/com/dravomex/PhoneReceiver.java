/*
 * Listens for phone-state broadcasts and opens PhoneView when the phone starts ringing; the idle
 * state, after a call, is only logged.
 */
package com.dravomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		
		// Reads the call state extra; states other than ringing and idle fall through with no
		// action.
		String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE); // PHONE_STATE
		
		if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) //전화가 울릴 떄 
		{
			Intent phoneIntent = new Intent(context, PhoneView.class);
			context.startActivity(phoneIntent);
		} 
		else if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) //전화가 다 완료 되고 났을 때 
		{ 
			Log.i("TRACE", "FinishCall~~");
			
		}

		

	}
}
