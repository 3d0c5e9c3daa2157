/*
 * Runs a portrait dashboard that shows clock, battery, speed, bearing and eco readings in two
 * parallel view sets, a plain one and an "_i" one, and flips between them with a two-stage 3D
 * rotation on a confirmed single tap. onCreate builds the layout, hands each plain/"_i" view pair
 * to TimeHandler, BatteryHandler and mGpsManager, registers receivers for time ticks, phone state
 * and SMS, and, while mGpsManager.isGpsCatch is false, overlays a GPS popup with a 10 s timeout.
 * onResume either hands over to DashboardActivity when the stored orientation is 1 or applies the
 * stored display, unit, brightness and color preferences. onPause writes brightness, color and the
 * extension flag back. Swipes on rl_dashboard change brightness and color.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

/**
 * Listens for clicks on the GPS popup buttons, touches on rl_dashboard and the black overlay, and
 * gesture callbacks from mGestures.
 */
public class DashboardPortraitActivity extends Activity implements View.OnClickListener,View.OnTouchListener, GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{
	TimeHandler timeHandler;
	BatteryHandler batteryHandler;
	/**
	 * timereceiver refreshes the clock on every ACTION_TIME_TICK, which is broadcast once a
	 * minute.
	 */
	BroadcastReceiver timereceiver, phonereceiver, sms_receiver;
	private RelativeLayout mvMain;
	private GestureDetector mGestures = null;
	ImageView black;
	/**
	 * Pointer position at ACTION_DOWN; ACTION_UP subtracts it to get the swipe vector.
	 */
	float touch_x, touch_y;

	/**
	 * Window brightness as a fraction. Swipes keep it within 0.01 to 0.99, and a stored 0 is
	 * raised to 0.1 in onResume.
	 */
	private float brightnessValue = 0;
	
	RelativeLayout rl_dashboard,rl_default,rl_default_i,rl_extension,rl_extension_i,rl_defaults,rl_extensions;
	/**
	 * Loaded from preferences in onResume and indexed by nowColor in mChangeColor. Swipes cycle
	 * nowColor over 0 to 5, so six entries are needed.
	 */
	private static int Colors[] = {};
	private static int nowColor = 2;

	/**
	 * In the GPS-caught case this is looked up in the dashboard layout alone; otherwise it comes
	 * from the gps_popup layout added on top.
	 */
	private RelativeLayout mGpsPopup;

	/**
	 * Chooses which pair the flip swaps: rl_extension/rl_extension_i when true,
	 * rl_default/rl_default_i when false. It is saved in onPause.
	 */
	private boolean isitExtension = false;
	/**
	 * False means the plain set is showing, and true means the "_i" set is.
	 */
	public static boolean isItHud = false;
	/**
	 * True while the "try" view is shown and a fix is still awaited. Back and the timeout clear
	 * it, and Retry sets it again.
	 */
	private boolean is_progress_running = true;
	/**
	 * True while the GPS popup is visible. Back and Cancel clear it.
	 */
	private boolean is_popup_on = true;
	
	/**
	 * Receives message 0 ten seconds after the popup appears or Retry is pressed. If there is
	 * still no fix, it replaces the "try" view with the "check" view.
	 */
	Handler mTimeOverGps = new Handler(){
		public void handleMessage(Message msg)
		{
			if(!mGpsManager.mCheckGpsCathch()){
				findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
				findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
				is_progress_running = false;
			}
		}
	};
	
	@Override
    public boolean onKeyDown(int keycode, KeyEvent e) { 
        switch(keycode) {
        case KeyEvent.KEYCODE_MENU:
    		Intent i = new Intent(this,SettingsActivity.class);
            i.putExtra("kind", 0);
    		startActivity(i);
    		overridePendingTransition(0,0);
        	break;
        case KeyEvent.KEYCODE_SEARCH:

        	break;
        case KeyEvent.KEYCODE_BACK:
        	if(!mGpsManager.mCheckGpsCathch()){
        		if(is_progress_running){
					is_progress_running = false;
					findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
					findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
        			return true;
        		}
        		if(is_popup_on){
    				mGpsPopup.setVisibility(View.GONE);
    				is_popup_on = false;
        			return true;
        		}
        	}
        	break;
        }
		return super.onKeyDown(keycode, e);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dashboard sits inside a wrapper layout, so the GPS popup can later be added above it
		// as a sibling.
		mvMain = new RelativeLayout(this);
		mvMain.addView(View.inflate(this, R.layout.dashboard_portrait, null));
		setContentView(mvMain);
		isItHud = false; // the layout opens on the default set
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.i("Hudy", "Main OnCreate");
		
		// Because the activity also implements OnDoubleTapListener, the detector uses it for tap
		// confirmation too, which is what makes onSingleTapConfirmed fire.
		mGestures = new GestureDetector(this);
				
		rl_dashboard = (RelativeLayout)findViewById(R.id.rl_dashboard);
		// Only rl_dashboard and the black overlay get this touch listener. onTouch tells them
		// apart by id.
		rl_dashboard.setOnTouchListener(this);
				
		rl_default = (RelativeLayout)findViewById(R.id.rl_default);
		rl_default_i = (RelativeLayout)findViewById(R.id.rl_default_i);
		rl_extension = (RelativeLayout)findViewById(R.id.extension);
		rl_extension_i = (RelativeLayout)findViewById(R.id.extendsion_i);
		
		rl_defaults = (RelativeLayout)findViewById(R.id.defaultRelativeLayout);
		rl_extensions = (RelativeLayout)findViewById(R.id.extensionRelativeLayout);
		
		
		 black = (ImageView)findViewById(R.id.black);
		 black.setOnTouchListener(this);

		 
		 // Each digit view is passed with its "_i" twin, so TimeHandler can keep both sets in
		 // step.
		 timeHandler = new TimeHandler(
				 (ImageView)findViewById(R.id.time_0),
				 (ImageView)findViewById(R.id.time_1),
				 (ImageView)findViewById(R.id.time_4),
				 (ImageView)findViewById(R.id.time_5),
				 (ImageView)findViewById(R.id.time_6),
				 (ImageView)findViewById(R.id.time_0_i),
		 		 (ImageView)findViewById(R.id.time_1_i),
		 		 (ImageView)findViewById(R.id.time_4_i),
				 (ImageView)findViewById(R.id.time_5_i),
				 (ImageView)findViewById(R.id.time_6_i));
		 
		 // ACTION_TIME_TICK reaches only receivers registered in code. The immediate updateTime
		 // shows the correct time before the first tick arrives.
		 IntentFilter timefilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		 timereceiver = new TimeReset();
		 registerReceiver(timereceiver, timefilter);
		 timeHandler.updateTime();
		 
		 batteryHandler = new BatteryHandler(
				 (RelativeLayout)findViewById(R.id.rl_battery),
				 (RelativeLayout)findViewById(R.id.rl_battery_i),
				 (ImageView)findViewById(R.id.battery),
				 (ImageView)findViewById(R.id.battery_i),
				 (ImageView)findViewById(R.id.battery_1),
				 (ImageView)findViewById(R.id.battery_1_i),
				 (ImageView)findViewById(R.id.battery_2),
				 (ImageView)findViewById(R.id.battery_2_i),
				 (ImageView)findViewById(R.id.battery_3),
				 (ImageView)findViewById(R.id.battery_3_i),
				 (ImageView)findViewById(R.id.battery_percent),
				 (ImageView)findViewById(R.id.battery_percent_i)
				 );
		 
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED just returns the last
		// broadcast. A missing level extra gives -1.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
		 int battLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		 Log.i("Hudy",Integer.toString(battLevel));
		 batteryHandler.setBatteryImages(battLevel);
		 
		 IntentFilter phonefilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		 phonereceiver = new PhoneReceiver();
		 registerReceiver(phonereceiver, phonefilter);
		 
		 // Broadcast delivered when an SMS arrives.
		 IntentFilter sms_filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		 sms_receiver = new SmsReceiver();
		 registerReceiver(sms_receiver, sms_filter);
		 
		 
		// A fix already exists, so both popup flags are cleared and Back is no longer intercepted.
		if(mGpsManager.isGpsCatch == true){
			 mGpsPopup = (RelativeLayout)findViewById(R.id.rl_gps_popup);
			 mGpsManager.setGpsPopup(mGpsPopup);
			 is_progress_running = false;
			 is_popup_on = false;
		}else{
			 // No fix yet: the popup layout is added on top, its buttons are wired to onClick, and
			 // the 10 s timeout is started.
			 mvMain.addView(View.inflate(this, R.layout.gps_popup, null));
			 mGpsPopup = (RelativeLayout)findViewById(R.id.rl_gps_popup);
			 mGpsPopup.setOnClickListener(this);
			 mGpsManager.setGpsPopup(mGpsPopup);
			 
			 findViewById(R.id.gps_popup_retry).setOnClickListener(this);
			 findViewById(R.id.gps_popup_cancel).setOnClickListener(this);
			 
			 mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
		}
				
		mGpsManager.inDashboard(this,
				(ImageView)findViewById(R.id.bearing),
				(ImageView)findViewById(R.id.speed_3),
				(ImageView)findViewById(R.id.speed_2),
				(ImageView)findViewById(R.id.speed_1),
				(ImageView)findViewById(R.id.bearing_i),
				(ImageView)findViewById(R.id.speed_3_i),
				(ImageView)findViewById(R.id.speed_2_i),
				(ImageView)findViewById(R.id.speed_1_i),
				(ImageView)findViewById(R.id.speed_3_e),
				(ImageView)findViewById(R.id.speed_2_e),
				(ImageView)findViewById(R.id.speed_1_e),
				(ImageView)findViewById(R.id.speed_3_e_i),
				(ImageView)findViewById(R.id.speed_2_e_i),
				(ImageView)findViewById(R.id.speed_1_e_i),
				(ImageView)findViewById(R.id.eco),
				(ImageView)findViewById(R.id.eco_i),
				black,
				1);
	}
	public void onResume() {
		super.onResume();
		Log.i("Hudy", "Main OnResume");
		
		// Orientation 1 switches to DashboardActivity, passing the fix state along. finish() then
		// leaves only one dashboard on the stack.
		if (mPreferenceManager.get_oriental() == 1){
			Intent intent = new Intent(this, DashboardActivity.class);
			intent.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
			startActivity(intent);
			overridePendingTransition(0,0);
			finish();
		}else{
			// INVISIBLE hides a panel but keeps its space, so the other panels do not move. Each
			// toggle is applied to both view sets.
			mGpsManager.initDashboard();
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
			
			// Unit 0 shows the km/h label images, and any other value shows mph.
			if(mPreferenceManager.get_dashboard_speed_unit() == 0){
				((ImageView)(findViewById(R.id.km_h))).setImageResource(R.drawable.speed_kmh);
				((ImageView)(findViewById(R.id.km_h_i))).setImageResource(R.drawable.speed_kmh_i);
			}else{
				((ImageView)(findViewById(R.id.km_h))).setImageResource(R.drawable.speed_mph);
				((ImageView)(findViewById(R.id.km_h_i))).setImageResource(R.drawable.speed_mph_i);
			}
			rl_defaults.setVisibility(View.VISIBLE);
			brightnessValue = mPreferenceManager.get_dashboard_brigthness();
			if(brightnessValue == 0){
				brightnessValue = (float) 0.1;
			}
			BrightnessSet(brightnessValue);
			
			// Colors is reloaded before mChangeColor uses it, so a palette changed in settings
			// applies on return.
			Colors = mPreferenceManager.getDashboardColors();
			nowColor = mPreferenceManager.getCheckedDashboardColor();
			mChangeColor(nowColor);
			mGpsManager.setDashboardImageVisible();
		}
	}

	public void onStart() {
		super.onStart();
		Log.i("Hudy", "Main OnStart");
	}

	public void onRestart() {
		super.onRestart();
		Log.i("Hudy", "Main OnReStart");
	}

	public void onPause() {
		super.onPause();
		Log.i("Hudy", "Main OnPause");
		
		// Eco counts are saved only when the four counts sum to more than 10. For example
		// 3+4+2+1=10 is dropped and 3+4+2+2=11 is saved. When the day of month differs from the
		// stored one, ecoDayUpdate runs before ecoTodayUpdate.
		int eco[] = mGpsManager.getEcoCounts();
		if(eco[0] + eco[1] + eco[2] + eco[3] > 10){
			Calendar calendar = Calendar.getInstance();
			
			if(calendar.get(Calendar.DAY_OF_MONTH) != mPreferenceManager.getLastDate()){
				mPreferenceManager.ecoDayUpdate(calendar.get(Calendar.DAY_OF_MONTH));
			}
			
			mPreferenceManager.ecoTodayUpdate(mGpsManager.getEcoCounts());
		}

		// Saved on every pause, whether or not eco counts were stored.
		mPreferenceManager.setDashboardValue(nowColor, brightnessValue , isitExtension);
	}

	public void onDestroy() {
		super.onDestroy();

		Log.i("Hudy", "Main OnDestroy");
		// The receivers registered in onCreate are released here.
		unregisterReceiver(timereceiver);
		unregisterReceiver(phonereceiver);
		unregisterReceiver(sms_receiver);
		// Removes a pending GPS timeout, so it cannot touch views after the activity is gone.
		mTimeOverGps.removeMessages(0);
	}
	/**
	 * Walks four levels below rl_dashboard (panels, sections, items, cells) and paints every cell
	 * with Colors[nowColor]. The first three levels must be RelativeLayouts, or the casts throw
	 * ClassCastException.
	 */
	public void mChangeColor(int nowColor){
		for(int panel_i = 0; panel_i < rl_dashboard.getChildCount(); panel_i++){
			RelativeLayout panel = (RelativeLayout)rl_dashboard.getChildAt(panel_i);
			for(int section_i = 0;section_i < panel.getChildCount();section_i++){
				RelativeLayout section = (RelativeLayout)panel.getChildAt(section_i);
				for(int item_i = 0; item_i < section.getChildCount(); item_i++){
					RelativeLayout item = (RelativeLayout) section.getChildAt(item_i); 
					for(int cell_i = 0; cell_i < item.getChildCount(); cell_i++){
							item.getChildAt(cell_i).setBackgroundColor(Colors[nowColor]);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.rl_dashboard){
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Only the start point is recorded. The event still reaches mGestures below, and
				// onDown returning true keeps the rest of the gesture coming.
				touch_x= event.getX();
				touch_y= event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// vertical swipe changes brightness, horizontal swipe cycles the color
				float dx = event.getX() - touch_x;
				float dy = event.getY() - touch_y;
				// Movement under 10 px on both axes counts as a tap and goes only to the gesture
				// detector, so brightness and color stay unchanged.
				if(Math.abs(dx) < 6 && Math.abs(dy) < 6){
					return mGestures.onTouchEvent(event);
				}
				if(Math.abs(dx) < 10 && Math.abs(dy) < 10){
					return mGestures.onTouchEvent(event);
				}
				// The dominant axis decides the swipe. Upward adds 0.3 (0.8 becomes 1.1, capped to
				// 0.99), and downward subtracts 0.3 (0.2 becomes -0.1, raised to 0.01).
				if(Math.abs(dy) > Math.abs(dx)){
					if(dy < 0){
						brightnessValue += 0.3f;
						if(brightnessValue>0.99f){
							brightnessValue=0.99f;
						}
					}else if(dy > 0){
						brightnessValue -= 0.3f;
						if(brightnessValue<0.01f){
							brightnessValue=0.01f;
						}
					}
					BrightnessSet(brightnessValue);
				}else{
					// A rightward swipe steps the color back, wrapping from 0 to 5. A leftward
					// swipe steps it forward, wrapping from 5 to 0.
					if(dx > 0){
						if(nowColor==0){
							nowColor=5;
						}else{
							nowColor--;
						}
						mChangeColor(nowColor);
					}else if(dx < 0){
						if(nowColor==5){
							nowColor=0;
						}else{
							nowColor++;
						}
						mChangeColor(nowColor);
					}
				}
				break;
			}
			// Swipes are fed to the detector too, so it sees a complete down/up pair.
			return mGestures.onTouchEvent(event);
		}else if(v.getId() == R.id.black){
			Log.i("TRACE", "in black");
			// Touching the overlay resets mGpsManager.black_count and hides the overlay.
			mGpsManager.black_count = 0;
			black.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("Hudy", "onDown");
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("Hudy", "onFling");
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("Hudy", "onLongPress");
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i("Hudy", "onScroll");
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("Hudy", "onShowPress");
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("Hudy", "onSingleTapUp");
		return false;
	}
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.i("Hudy", "onDoubleTap");
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.i("Hudy", "onDoubleTapEvent");
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.i("Hudy", "onSingleTapConfirmed");
			// applyRotation receives the value from before the flip. isItHud is static, so the SMS
			// screens can read it; onCreate sets it back with the default set.
			applyRotation(isItHud, 0, 90, isitExtension);
			isItHud = !isItHud;
		return false;
	}
	/**
	 * Sets the brightness of this window only, through its layout attributes. It has no effect
	 * outside the activity.
	 */
	private void BrightnessSet(float value){
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		winParams.screenBrightness = value;
		getWindow().setAttributes(winParams);
	}
	/**
	 * First half of the flip: it turns rl_dashboard from start to end degrees around its current
	 * center over 500 ms, accelerating. fillAfter holds the dashboard at the end angle until
	 * SwapViews starts the return half.
	 */
	private void applyRotation(Boolean hud, int start, int end, Boolean expansion) {
        // Find the center of the container
		float centerX = rl_dashboard.getWidth() / 2.0f;
		float centerY = rl_dashboard.getHeight() / 2.0f;

        Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(hud,expansion));

        
        rl_dashboard.startAnimation(rotation);	
    }
	/**
	 * Carries the pre-flip flags to the swap. onAnimationEnd posts the swap to rl_dashboard's
	 * queue instead of running it inside the animation callback.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
        private final Boolean Dhud;
        private final Boolean Dexpansion;

        private DisplayNextView(Boolean hud,Boolean expansion) {
            Dhud = hud;
            Dexpansion = expansion;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
        	rl_dashboard.post(new SwapViews(Dhud,Dexpansion));
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        	
        }
    }
	 /**
	  * At the edge-on point, it hides the visible member of the selected pair and shows the other
	  * one. hud false reveals the "_i" view, and true reveals the plain one. It then starts the
	  * return half.
	  */
	 private final class SwapViews implements Runnable {
	        private final Boolean Shud;
	        private final Boolean Sexpansion;

	        public SwapViews(Boolean hud, Boolean expansion) {
	            Shud = hud;
	            Sexpansion = expansion;
	        }
	        @Override
	        public void run() {
	    		float centerX = rl_dashboard.getWidth() / 2.0f;
	    		float centerY = rl_dashboard.getHeight() / 2.0f;

				if (Sexpansion){
					if (Shud == false){
						rl_extension.setVisibility(View.INVISIBLE);
						rl_extension_i.setVisibility(View.VISIBLE);
						rl_extension_i.requestFocus();
					}
					else{
						rl_extension_i.setVisibility(View.INVISIBLE);
						rl_extension.setVisibility(View.VISIBLE);
						rl_extension.requestFocus();
					}
				}else{
					if (Shud == false){
						rl_default.setVisibility(View.INVISIBLE);
						rl_default_i.setVisibility(View.VISIBLE);
						rl_default_i.requestFocus();
					}
					else{
						rl_default_i.setVisibility(View.INVISIBLE);
						rl_default.setVisibility(View.VISIBLE);
						rl_default.requestFocus();
					}
				}
		        Rotate3dAnimation rotation =
		                new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
		        rotation.setDuration(500);
		        rotation.setFillAfter(true);
		        rotation.setInterpolator(new DecelerateInterpolator());
		        rotation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) { 
					}
				});
		        rl_dashboard.startAnimation(rotation);
	    }
	}
	 /**
	  * Redraws the clock on each tick it receives.
	  */
	 public class TimeReset extends BroadcastReceiver{
	    	@Override
	    	public void onReceive(Context context, Intent intent) {
				timeHandler.updateTime();
	    	}
	    	
	    }	
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.gps_popup_retry:
			// Retry returns to the waiting state and shows the "try" view. It also clears any
			// pending timeout message before starting a new 10 s one.
			is_progress_running = true;
			findViewById(R.id.gps_popup_check).setVisibility(View.GONE);
			findViewById(R.id.gps_popup_try).setVisibility(View.VISIBLE);
			// Restarts the 10 s timeout for another attempt; an earlier one no longer fires.
			mTimeOverGps.removeMessages(0);
			mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
			break;
		case R.id.gps_popup_cancel:
			// Cancel hides the popup and clears is_popup_on. is_progress_running keeps its value,
			// so the first Back press can still switch the views.
			is_popup_on = false;
			mGpsPopup.setVisibility(View.GONE);
			break;
		}
	}
}
