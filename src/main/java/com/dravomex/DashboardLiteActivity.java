/*
 * Shows a landscape driving dashboard with speed, bearing, time, battery and eco readouts, each
 * drawn twice: a normal set and an "_i" set that a single tap swaps in with a two-half 3D flip.
 * onCreate builds the views and hands the readout images to TimeHandler, BatteryHandler and
 * mGpsManager, which receive time ticks, battery broadcasts and GPS updates. onResume applies the
 * stored preferences, or hands over to DashboardPortraitActivity when orientation 2 is chosen. A
 * GPS popup with a 10-second timeout shows until a fix arrives, and the back key steps through its
 * states before leaving. onPause stores the eco counts and dashboard settings.
 */
package com.dravomex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.Calendar;

public class DashboardLiteActivity extends Activity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener,AdListener{
	private RelativeLayout mvMain;
	/**
	 * Holds the palette from mPreferenceManager; it is empty until onResume fills it, so
	 * mChangeColor must not run before that.
	 */
	private static int[] Colors = {};
	/**
	 * Index into Colors for the current colour, loaded in onResume and saved in onPause.
	 */
	private static int nowColor = 2;
	/**
	 * False while the normal views show and true while the "_i" views show; static, so onCreate
	 * resets it to match the freshly inflated layout.
	 */
	public static boolean isItHud = false;
	private GestureDetector mGestures = null;
	private float brightnessValue = 0;
	private boolean isitExtension = false;
	private RelativeLayout gpsPopup;
	/**
	 * True while the popup shows its "try" view; the back key and the timeout both clear it.
	 */
	private boolean isProgressRunning = true;
	/**
	 * True while the GPS popup is visible; once cleared, back goes to the default handling.
	 */
	private boolean isPopupOn = true;
	RelativeLayout rl_dashboard,rl_default,rl_default_i,rl_extension,rl_extension_i,rl_defaults,rl_extensions;
	ImageView black;
	TimeHandler timeHandler;
	BatteryHandler batteryHandler;
	BroadcastReceiver phonereceiver,smsreceiver,timereceiver,batteryreceiver;
	RelativeLayout mAds;
	InterstitialAd interstitial;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Back first steps down through the popup states (trying, then check, then hidden) and
		// only leaves the activity once none remain, or at once when GPS is already caught.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			if(mGpsManager.mCheckGpsCathch()){
				result = super.onKeyDown(keyCode, event);			
			}else if(isProgressRunning){
				isProgressRunning = false;
				findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
				findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
			}else if(isPopupOn){
				gpsPopup.setVisibility(View.GONE);
				isPopupOn = false;
			}else{
				result = super.onKeyDown(keyCode, event);			
			}
		}else{
			// Menu opens settings without a transition; the key is still passed to super
			// afterwards.
			if (keyCode == KeyEvent.KEYCODE_MENU){
				Intent intent = new Intent(this, SettingsActivity.class);
   	 			intent.putExtra("kind", 0);
   	 			startActivity(intent);
   	 			overridePendingTransition(0, 0);		
			}			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		mvMain = new RelativeLayout(this); 
		mvMain.addView(
				View.inflate(this, R.layout.dashboard_lite, null));
		setContentView(mvMain); 
		isItHud = false; // the layout opens on the default set
		
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.i("Hudy","Main OnCreate");
		
		// Because this activity also implements OnDoubleTapListener, the detector reports
		// confirmed single taps, which drive the flip.
		mGestures = new GestureDetector(this);
		
		rl_dashboard = (RelativeLayout)findViewById(R.id.rl_dashboard);
		rl_dashboard.setOnTouchListener(this);
		rl_default = (RelativeLayout)findViewById(R.id.rl_default);
		rl_default_i = (RelativeLayout)findViewById(R.id.rl_default_i);
		rl_extension = (RelativeLayout)findViewById(R.id.extension);
		rl_extension_i = (RelativeLayout)findViewById(R.id.extendsion_i);
		rl_defaults = (RelativeLayout)findViewById(R.id.defaultRelativeLayout);
		rl_extensions = (RelativeLayout)findViewById(R.id.extensionRelativeLayout);
		
		black = (ImageView)findViewById(R.id.black);
		black.setOnTouchListener(this);
        
		timeHandler = new TimeHandler(
        		(ImageView)findViewById(R.id.time_0)
      			, (ImageView)findViewById(R.id.time_1)
       			, (ImageView)findViewById(R.id.time_4)
       			, (ImageView)findViewById(R.id.time_5)
       			, (ImageView)findViewById(R.id.time_6)
      			, (ImageView)findViewById(R.id.time_0_i)
      			, (ImageView)findViewById(R.id.time_1_i)
      			, (ImageView)findViewById(R.id.time_4_i)
      			, (ImageView)findViewById(R.id.time_5_i)
      			, (ImageView)findViewById(R.id.time_6_i));
		
    	// TIME_TICK only arrives on each minute boundary, so updateTime is also called at once to
    	// fill the clock now.
    	IntentFilter timefilter = new IntentFilter(Intent.ACTION_TIME_TICK);
    	registerReceiver(timereceiver = new TimeReset(), timefilter);
    	timeHandler.updateTime();
		
    	//배터리 
        batteryHandler = new BatteryHandler(
        		(RelativeLayout)findViewById(R.id.rl_battery)
        		,(RelativeLayout)findViewById(R.id.rl_battery_i)
        		, (ImageView)findViewById(R.id.battery)
        		, (ImageView)findViewById(R.id.battery_i)
        		, (ImageView)findViewById(R.id.battery_1)
        		, (ImageView)findViewById(R.id.battery_1_i)
        		, (ImageView)findViewById(R.id.battery_2)
        		, (ImageView)findViewById(R.id.battery_2_i)
        		, (ImageView)findViewById(R.id.battery_3)
        		, (ImageView)findViewById(R.id.battery_3_i)
        		, (ImageView)findViewById(R.id.battery_percent)
        		, (ImageView)findViewById(R.id.battery_percent_i));
        
     // 배터리 설정
    	IntentFilter batteryfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    	// ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent
    	// and the level can be drawn before any new broadcast; a missing level extra gives -1.
    	Intent bat = registerReceiver(batteryreceiver = new BatteryReset(), batteryfilter);
    	int battLevel   = bat.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    	Log.i("Hudy", Integer.toString(battLevel));
    	batteryHandler.setBatteryImages(battLevel);
    	
    	// gpsPopup Catch
        if(mGpsManager.isGpsCatch){ // 받고 있을 때,
    		mvMain.addView(View.inflate(this, R.layout.loading_popup, null));
    		gpsPopup = (RelativeLayout) findViewById(R.id.rl_gps_popup);
    		mGpsManager.setGpsPopup(gpsPopup);
    		isProgressRunning = false;
    		isPopupOn = false;
    	}else{ // 받고있지 않을 때,
    		mvMain.addView(View.inflate(this, R.layout.gps_popup, null));
        	gpsPopup = (RelativeLayout) findViewById(R.id.rl_gps_popup);	
        	gpsPopup.setOnClickListener(this);
        	mGpsManager.setGpsPopup(gpsPopup);
        	
        	findViewById(R.id.gps_popup_retry).setOnClickListener(this);
    		findViewById(R.id.gps_popup_cancel).setOnClickListener(this);
    		
    		// If no fix arrives within 10 s, mTimeOverGps turns the popup to its check view.
    		mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
    	}	
         //gps setting
        mGpsManager.inDashboard(
        		this
        		, (ImageView)findViewById(R.id.bearing)
        		, (ImageView)findViewById(R.id.speed_3)
        		, (ImageView)findViewById(R.id.speed_2)
        		, (ImageView)findViewById(R.id.speed_1)
        		, (ImageView)findViewById(R.id.bearing_i)
        		, (ImageView)findViewById(R.id.speed_3_i)
        		, (ImageView)findViewById(R.id.speed_2_i)
        		, (ImageView)findViewById(R.id.speed_1_i)
        		, (ImageView)findViewById(R.id.speed_3_e)
        		, (ImageView)findViewById(R.id.speed_2_e)
        		, (ImageView)findViewById(R.id.speed_1_e)
        		, (ImageView)findViewById(R.id.speed_3_e_i)
        		, (ImageView)findViewById(R.id.speed_2_e_i)
        		, (ImageView)findViewById(R.id.speed_1_e_i)
        		, (ImageView)findViewById(R.id.eco)
        		, (ImageView)findViewById(R.id.eco_i)
        		, black
        		, 0
        );
        
        // The banner sits at the bottom for the normal views; SwapViews moves it to the top for
        // the "_i" default views.
        mAds = (RelativeLayout)findViewById(R.id.m_ads);
        mAds.setGravity(Gravity.BOTTOM);
        interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
        interstitial.loadAd(new AdRequest());
        interstitial.setAdListener(this);
        
       AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
       mAds.addView(adView);
       adView.loadAd(new AdRequest());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		Log.i("Hudy","Main OnResume");
		
		// Phone and SMS receivers are paired with onPause, while time and battery receivers are
		// paired with onCreate and onDestroy; each register must keep its matching unregister.
		IntentFilter phonefilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phonereceiver = new PhoneReceiver();
		registerReceiver(phonereceiver, phonefilter);
		
		IntentFilter smsfilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsreceiver = new SmsReceiver();
		registerReceiver(smsreceiver, smsfilter);
		
		// Orientation choice 2 passes the GPS state to the portrait activity and finishes this
		// one, skipping all preference setup below.
		if(mPreferenceManager.get_oriental() == 2){
			Intent intent = new Intent(this, DashboardPortraitActivity.class);
			intent.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}else{
			mGpsManager.initDashboard();
			
			//배터리 노출 결정하기.
	        if(mPreferenceManager.get_display_battery()){
	        	findViewById(R.id.rl_battery).setVisibility(View.VISIBLE);
	        	findViewById(R.id.rl_battery_i).setVisibility(View.VISIBLE);
	        }else{
	        	findViewById(R.id.rl_battery).setVisibility(View.INVISIBLE);
	        	findViewById(R.id.rl_battery_i).setVisibility(View.INVISIBLE);
	        }	     
	       
	        if(mPreferenceManager.get_display_direction()){
	        	findViewById(R.id.rl_bearing).setVisibility(View.VISIBLE);
	        	findViewById(R.id.rl_bearing_i).setVisibility(View.VISIBLE);
	        }else{
	        	findViewById(R.id.rl_bearing).setVisibility(View.INVISIBLE);
	        	findViewById(R.id.rl_bearing_i).setVisibility(View.INVISIBLE);
	        }
	        
	        if(mPreferenceManager.get_display_time()){
	        	findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
	        	findViewById(R.id.rl_time_i).setVisibility(View.VISIBLE);
	        }else{
	        	findViewById(R.id.rl_time).setVisibility(View.INVISIBLE);
	        	findViewById(R.id.rl_time_i).setVisibility(View.INVISIBLE);
	        }
	        
	        if(mPreferenceManager.get_use_eco()){
	        	findViewById(R.id.rl_eco).setVisibility(View.VISIBLE);
	        	findViewById(R.id.rl_eco_i).setVisibility(View.VISIBLE);
	        }else{
	        	findViewById(R.id.rl_eco).setVisibility(View.INVISIBLE);
	        	findViewById(R.id.rl_eco_i).setVisibility(View.INVISIBLE);
	        }
	        
	        if(mPreferenceManager.get_dashboard_speed_unit() == 0){
	        	((ImageView)findViewById(R.id.km_h)).setImageResource(R.drawable.speed_kmh);
		    	((ImageView)findViewById(R.id.km_h_i)).setImageResource(R.drawable.speed_kmh_i);	        	
	        }else{
	        	((ImageView)findViewById(R.id.km_h)).setImageResource(R.drawable.speed_mph);
		    	((ImageView)findViewById(R.id.km_h_i)).setImageResource(R.drawable.speed_mph_i);
	        }
	        // Only one of the default and extension sets is visible; the flip later swaps views
	        // inside whichever set this selects.
	        isitExtension = mPreferenceManager.get_is_extention();
	        if(isitExtension){
	        	rl_defaults.setVisibility(View.GONE);
	        	rl_extensions.setVisibility(View.VISIBLE);
	        }else{
	        	rl_extensions.setVisibility(View.GONE);
	        	rl_defaults.setVisibility(View.VISIBLE);
	        }
	        
	        brightnessValue = mPreferenceManager.get_dashboard_brigthness();
	        
	        // A stored brightness of 0 is raised to 0.1, so the window is never given the lowest
	        // level.
	        if(brightnessValue == 0)
	        	brightnessValue = (float) 0.1;
	        
	        BrightnessSet(brightnessValue);

	        // Colors must be loaded before mChangeColor, which indexes it with nowColor.
	        Colors = mPreferenceManager.getDashboardColors();
	        nowColor = mPreferenceManager.getCheckedDashboardColor();
	        
	        mChangeColor(nowColor);
			mGpsManager.setDashboardImageVisible();
			
		} 
	}
	
	public void onStart(){
		super.onStart();
		Log.i("Hudy","Main OnStart");
	}
	
	public void onRestart(){
		super.onRestart();
		Log.i("Hudy","Main OnReStart");
	}
	
	public void onPause(){
		super.onPause();
		Log.i("Hudy","Main OnPause");
		unregisterReceiver(phonereceiver);
		unregisterReceiver(smsreceiver);
		
		// Counts are saved only when the four eco values add up to more than 10; for example 3, 4,
		// 2, 2 gives 11 and is saved, 3, 3, 2, 2 gives 10 and is not.
		int[] ecoValues = mGpsManager.getEcoCounts();
		if((ecoValues[0]+ecoValues[1]+ecoValues[2]+ecoValues[3]) > 10){
			Calendar calendar = Calendar.getInstance();
			// When the stored day of month differs from today, ecoDayUpdate runs first with the
			// new day, before today's counts are written.
			if(calendar.get(Calendar.DATE) != mPreferenceManager.getLastDate()){
				mPreferenceManager.ecoDayUpdate(calendar.get(Calendar.DATE));
			}
			mPreferenceManager.ecoTodayUpdate(mGpsManager.getEcoCounts());
		}
		
		// Saves colour, brightness and extension choice so onResume can restore them.
		mPreferenceManager.setDashboardValue(nowColor, brightnessValue, isitExtension);
	}
	
	public void onDestroy(){
		super.onDestroy();
		Log.i("Hudy","Main OnDestroy");
		unregisterReceiver(timereceiver);
		unregisterReceiver(batteryreceiver);
		// Drops a pending GPS timeout so it cannot touch views after the activity is gone.
		mTimeOverGps.removeMessages(0);
	}
	
	/**
	 * Walks four levels below rl_dashboard (panel, section, item, leaf) and paints each leaf's
	 * background; every view on the first three levels must be a RelativeLayout, or the cast
	 * throws ClassCastException.
	 */
	public void mChangeColor(int nowColor){
		for(int i = 0; i < rl_dashboard.getChildCount(); i++){
    		RelativeLayout panel = (RelativeLayout) rl_dashboard.getChildAt(i);
    		for(int j = 0; j < panel.getChildCount(); j++){
    			RelativeLayout section = (RelativeLayout) panel.getChildAt(j);
    			for(int k = 0; k < section.getChildCount(); k++){
    				RelativeLayout item = (RelativeLayout) section.getChildAt(k);
    				for(int l = 0; l < item.getChildCount(); l++){
						item.getChildAt(l).setBackgroundColor(Colors[nowColor]);
					}
    			}
    		}
    	}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event ) {
		boolean result = false;
		// Dashboard touches feed the gesture detector; a touch on the black overlay resets
		// mGpsManager.black_count, hides the overlay and consumes the event.
		if( v.getId() == R.id.rl_dashboard ) { 
			Log.i("TRACE", "in rl_dashboard");
			result = mGestures.onTouchEvent( event ); 
		}else if(v.getId() == R.id.black){
			Log.i("TRACE", "in black");
			mGpsManager.black_count = 0;
			black.setVisibility(View.GONE);
			result = true;
		}
		return result; 
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("Hudy","onDown");
		// Returning true here makes the detector claim the down event, so the view keeps receiving
		// the rest of the gesture and a single tap can be confirmed.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("Hudy","onLongPress");
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i("Hudy","onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("Hudy","onShowPress");
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("Hudy","onSingleTapUp");
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// The flip is started with the current isItHud before it is toggled; for example, false
		// shows the "_i" views and leaves the flag true.
		applyRotation(isItHud,0, 90, isitExtension);
		isItHud = !isItHud;
		return false;
	}
	
	/**
	 * Redraws the clock on each time tick.
	 */
	public class TimeReset extends BroadcastReceiver { 
		@Override 
		public void onReceive(Context context, Intent intent) { 
		timeHandler.updateTime();
		} 
	}
	
	/**
	 * Redraws the battery images from each battery broadcast, passing -1 when the level extra is
	 * absent.
	 */
	public class BatteryReset extends BroadcastReceiver { 
		@Override 
		public void onReceive(Context context, Intent intent) { 
			int battLevel   = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);            // 현재 전지 레벨 
			Log.i("Hudy", Integer.toString(battLevel));
			batteryHandler.setBatteryImages(battLevel);
		} 
	}
	

	/**
	 * Sets only this window's brightness; the value is a fraction of full brightness.
	 */
	private void BrightnessSet(float value){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = value; // ex) 0.2
		getWindow().setAttributes(lp);
	}
	
	/**
	 * First half of the flip: turns rl_dashboard from start to end degrees around its centre with
	 * depth 310 over 500 ms, accelerating; fillAfter keeps it edge-on at 90 degrees until
	 * SwapViews takes over.
	 */
	private void applyRotation(Boolean hud, int start, int end, Boolean expansion) { 
		// Find the center of image 
		final float centerX = rl_dashboard.getWidth() / 2.0f; 
		final float centerY = rl_dashboard.getHeight() / 2.0f; 

		// Create a new 3D rotation with the supplied parameter 
		// The animation listener is used to trigger the next animation 
		final Rotate3dAnimation rotation = 
			new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true); 
		rotation.setDuration(500); 
		rotation.setFillAfter(true); 
		rotation.setInterpolator(new AccelerateInterpolator()); 
		rotation.setAnimationListener(new DisplayNextView(hud,expansion)); 
		rl_dashboard.startAnimation(rotation); 
	} 

	/**
	 * Carries the pre-toggle hud and expansion flags to SwapViews, so the swap follows the state
	 * at tap time.
	 */
	private final class DisplayNextView implements Animation.AnimationListener { 
		private final Boolean Dhud;
		private final Boolean Dexpansion;

		private DisplayNextView(Boolean hud,Boolean expansion) { 
			Dhud = hud;
			Dexpansion = expansion;
		} 

		public void onAnimationStart(Animation animation) { 
		} 

		public void onAnimationEnd(Animation animation) { 
			// Posting runs the swap on the UI thread after this callback returns, rather than
			// inside it.
			rl_dashboard.post(new SwapViews(Dhud,Dexpansion)); 
		} 

		public void onAnimationRepeat(Animation animation) { 
		} 
	} 

	/**
	 * Second half of the flip: swaps the visible view pair while the dashboard is edge-on, then
	 * turns it back from 90 to 0 degrees, decelerating over 500 ms.
	 */
	private final class SwapViews implements Runnable { 
		private final Boolean Shud;
		private final Boolean Sexpansion;

		public SwapViews(Boolean hud,Boolean expansion) { 
			Shud = hud;
			Sexpansion = expansion;
		} 

		public void run() { 
			final float centerX = rl_dashboard.getWidth() / 2.0f; 
			final float centerY = rl_dashboard.getHeight() / 2.0f; 
			Rotate3dAnimation rotation;
			
			// The expansion flag picks the pair to swap: the extension pair or the default pair;
			// only the default pair moves the ad banner.
			if(Sexpansion){
				if(!Shud){
					rl_extension.setVisibility(View.INVISIBLE);
	    			rl_extension_i.setVisibility(View.VISIBLE);
	    			rl_extension_i.requestFocus();
				}else{
					rl_extension_i.setVisibility(View.INVISIBLE); 
					rl_extension.setVisibility(View.VISIBLE); 
		            rl_extension.requestFocus();
				}
			}else{
				if(!Shud){
					rl_default.setVisibility(View.INVISIBLE);
					rl_default_i.setVisibility(View.VISIBLE);
					rl_default_i.requestFocus();
					mAds.setGravity(Gravity.TOP);
				}else{
					rl_default_i.setVisibility(View.INVISIBLE);
					rl_default.setVisibility(View.VISIBLE);
					rl_default.requestFocus();
					mAds.setGravity(Gravity.BOTTOM);
				}
			}

			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false); 
			rotation.setDuration(500); 
			rotation.setFillAfter(true); 
			rotation.setInterpolator(new DecelerateInterpolator()); 
			rotation.setAnimationListener(new Animation.AnimationListener() {  
				public void onAnimationStart(Animation animation) { 
				} 

				public void onAnimationEnd(Animation animation) { 
				} 

				public void onAnimationRepeat(Animation animation) { 
				}

			});

			rl_dashboard.startAnimation(rotation); 
		} 
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Retry returns the popup to its "try" view and re-arms the progress state, so back again
		// steps through it.
		case R.id.gps_popup_retry:
			isProgressRunning = true;
			findViewById(R.id.gps_popup_check).setVisibility(View.GONE);
			findViewById(R.id.gps_popup_try).setVisibility(View.VISIBLE);

			// Each retry schedules another 10 s timeout in place of the earlier one.
			mTimeOverGps.removeMessages(0);
			mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
			break;
			
		case R.id.gps_popup_cancel:
			// Cancel hides the popup; back then goes straight to the default handling.
			isPopupOn = false;
			gpsPopup.setVisibility(View.GONE);
			break;	
		}
	}
	
	/**
	 * Runs on the main thread after 10 s; when no fix has been caught it shows the check view and
	 * clears isProgressRunning, so the next back hides the popup.
	 */
	Handler mTimeOverGps = new Handler(){
		public void handleMessage(Message msg) {
			if(mGpsManager.mCheckGpsCathch()){}else{
				findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
				findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
				
				isProgressRunning = false;
			}
		};
	};
	@Override
	public void onDismissScreen(Ad ad) {
		
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
	}
	@Override
	public void onLeaveApplication(Ad ad) {
		
	}
	@Override
	public void onPresentScreen(Ad ad) {
		
	}
	@Override
	public void onReceiveAd(Ad ad) {
	    // Only the interstitial has this listener, and it is shown as soon as its ad has loaded.
	    if (ad == interstitial) {
	        interstitial.show();
	    }
	}
	
}
