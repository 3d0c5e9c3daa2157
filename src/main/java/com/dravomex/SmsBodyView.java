/*
 * Shows an SMS body split into four coloured lines, flips the sender layout when the current
 * screen's isItHud flag is set, and closes itself after 10 seconds. onCreate splits the text and
 * schedules the close on a Timer, onWindowFocusChanged applies the flip once the layout has a
 * size, and onDestroy cancels the Timer.
 */
package com.dravomex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class SmsBodyView extends Activity {
	Timer timer = new Timer();
	RelativeLayout mLayout;
	Rotate3dAnimation mRotate;
	Boolean isHud = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_body);
        
        String smsBody = getIntent().getExtras().getString("smsBody");
        String sms0 ="", sms1="", sms2="", sms3="";
        
        int smsColor = getIntent().getExtras().getInt("smsColor");
        int j = 0;
        
        // 한글은 두 칸, 그 외는 한 칸으로 세어 네 줄로 나눈다
        for(int i = 0 ; i < smsBody.length() ; ++i){
        	char c = smsBody.charAt(i); 
        	if(('가'<=c&&c<='힣') || ('ㄱ'<=c&&c<='\u318e'))
        		j+=2;
        	else
        		j++;
        	
        	if(j<=14)
        		sms0+=c;
        	else if(j<=28)
        		sms1+=c;
        	else if(j<=42)
        		sms2+=c;
        	else if(j<=56)
        		sms3+=c;
        	
        	if(j == 57 || j == 58){
        		sms3 = sms3.substring(0, sms3.length()-2);
        		sms3 += "..";
        		break;
        	}
        	
        }
        
        TextView line = (TextView) findViewById(R.id.smsBody0);
        line.setTextColor(smsColor);
        line.setText(sms0);
        
        line = (TextView) findViewById(R.id.smsBody1);
        line.setTextColor(smsColor);
        line.setText(sms1);
		
        line = (TextView) findViewById(R.id.smsBody2);
        line.setTextColor(smsColor);
        line.setText(sms2);
        
        line = (TextView) findViewById(R.id.smsBody3);
        line.setTextColor(smsColor);
        line.setText(sms3);

		// The flip flag comes from whichever screen mGpsManager reports as current; in any other
		// state it stays false.
		if (mGpsManager.nowState == mGpsManager.dashboard)
			isHud = DashboardActivity.isItHud;
		else if (mGpsManager.nowState == mGpsManager.zeroback)
			isHud = ZerobackActivity.isItHud;
		

		// Finish runs on the Timer's thread after 10 s and calls finish; onDestroy cancels the
		// Timer if the activity closes first.
		timer.schedule(new Finish(), 10000);

	}
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// 모든 초기화가 끝나고 호출될때
		if (isHud) {
			// Width and height are read here rather than in onCreate because views have no size
			// before layout; a zero-length animation with fill-after leaves the 0-to-180 rotation
			// applied at once.
			mLayout = (RelativeLayout) findViewById(R.id.smsFrom);
			mRotate = new Rotate3dAnimation(0, 180,
		    		mLayout.getWidth()/2.0f, mLayout.getHeight()/2.0f, 0, true);
		    mRotate.setDuration(0);
		    mRotate.setFillEnabled(true);
		    mRotate.setFillAfter(true);
		    mLayout.startAnimation(mRotate);
		}
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	timer.cancel();
    }
    
    public class Finish extends TimerTask{
    	
		@Override
		public void run() {
			finish();
		}
    }
    
    
    
}
