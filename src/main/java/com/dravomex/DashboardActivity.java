/*
 * Runs a full-screen driving dashboard of clock, battery, speed, bearing and eco panels, in which
 * each panel has a twin view whose id ends in "_i". onCreate builds the views, hands them to
 * TimeHandler, BatteryHandler and mGpsManager, and registers the time and battery receivers for
 * the activity's whole life. onResume registers the phone and SMS receivers, then either hands off
 * to the portrait activity or reapplies stored display settings; onPause unregisters those
 * receivers and saves settings. Touches on rl_dashboard are read both by hand (swipes change
 * colour or brightness) and through a GestureDetector (a double tap swaps the default and
 * extension sets, and a single tap runs a two-stage 3D flip that toggles isItHud). If there is no
 * GPS fix at start, a popup is laid over the dashboard, with a 10-second timeout and retry and
 * cancel buttons.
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

public class DashboardActivity extends Activity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener {
    /**
     * Fed from onTouch for rl_dashboard only. Because the activity also implements
     * OnDoubleTapListener, the detector calls its double-tap and single-tap-confirmed methods as
     * well.
     */
    private GestureDetector mGestures = null;
    /**
     * rl_default/rl_default_i and rl_extension/rl_extension_i are twin pairs, each with one member
     * visible. rl_defaults and rl_extensions are the two set containers, with one shown at a time
     * according to isitExtension.
     */
    RelativeLayout rl_dashboard, rl_default, rl_default_i, rl_extension,rl_extension_i,rl_defaults,rl_extensions;
    /**
     * Overlay handed to mGpsManager. A touch on it hides it and resets mGpsManager.black_count.
     */
    ImageView black;
	/**
	 * Loaded from preferences in onResume. Swipes cycle nowColor through 0..5, so the array must
	 * hold at least six entries before mChangeColor indexes it.
	 */
	private static int[] Colors = new int[]{};
	/**
	 * Static, so the SMS screens can read it. onCreate sets it back to false, as the layout opens on
	 * the default set.
	 */
	public static boolean isItHud = false;
	/**
	 * Index into Colors, kept in 0..5 by wrap-around in onTouch, restored in onResume and saved in
	 * onPause.
	 */
	private static int nowColor = 2;
	/**
	 * Window brightness in the 0..1 range. Swipes clamp it to 0.01..0.99, and it is persisted in
	 * onPause.
	 */
	private float brightnessValue = (float) 0.0;
	/**
	 * True while the extension set is shown. Flipped by onDoubleTap and persisted in onPause.
	 */
	private boolean isitExtension = false;
	private RelativeLayout mRlViewMain, gpsPopup;
	/**
	 * isProgressRunning is true while the popup shows its "try" view. isPopupOn is true while the
	 * popup is visible. Both are cleared in onCreate when GPS is already caught, so the back key
	 * falls through to the default behaviour.
	 */
	private boolean isProgressRunning = true;
	private boolean isPopupOn = true;
    TimeHandler timeHandler;
    BatteryHandler batteryHandler;
    BroadcastReceiver smsreceiver;
    BroadcastReceiver phonereceiver;
    BroadcastReceiver timereceiver, batteryreceiver;
    
    
	/**
	 * Message 0 is posted 10 s after the popup appears or after a retry. If there is still no fix,
	 * the popup switches from the try view to the check view. onClick and onDestroy remove pending
	 * messages with the same what value.
	 */
	Handler mTimeOverGps = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!mGpsManager.mCheckGpsCathch()) {
				findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
				findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
				isProgressRunning = false;
			}
		}
	};

	
	/**
	 * While there is no fix, back works in stages. The first press ends the progress (same as the
	 * timeout), the second hides the popup, and later presses go to the default handling. Menu
	 * opens settings with kind 0 and no transition, and the key is still passed on to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mGpsManager.mCheckGpsCathch()) {
				if (isProgressRunning) {
					isProgressRunning = false;
					findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
					findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
					ret = true;
				} else if (isPopupOn) {
					gpsPopup.setVisibility(View.GONE);
					isPopupOn = false;
					ret = true;
				} 
				else ret = super.onKeyDown(keyCode, event);
			} else ret = super.onKeyDown(keyCode, event);
		} else
		{
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				Intent intent = new Intent(this, SettingsActivity.class);
				intent.putExtra("kind", 0);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wrapping the inflated layout lets onCreate add the GPS popup later as a second child,
		// drawn above the dashboard.
		mRlViewMain = new RelativeLayout(this);
		mRlViewMain.addView(View.inflate(DashboardActivity.this, R.layout.dashboard,null));
		setContentView(mRlViewMain);
		isItHud = false;
		// Keeps the display awake while this window is visible.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.i("Hudy", "Main OnCreate");
		mGestures = new GestureDetector(this);
		rl_dashboard = (RelativeLayout) this.findViewById(R.id.rl_dashboard);
		// Both rl_dashboard and black send their touches to onTouch, which branches on the view
		// id.
		rl_dashboard.setOnTouchListener(this);
		rl_default = (RelativeLayout) this.findViewById(R.id.rl_default);
		rl_default_i = (RelativeLayout) this.findViewById(R.id.rl_default_i);
		rl_extension = (RelativeLayout) this.findViewById(R.id.extension);
		rl_extension_i = (RelativeLayout) this.findViewById(R.id.extendsion_i);
		rl_defaults = (RelativeLayout) this.findViewById(R.id.defaultRelativeLayout);
		rl_extensions = (RelativeLayout) this.findViewById(R.id.extensionRelativeLayout);
        black = (ImageView)this.findViewById(R.id.black);
        black.setOnTouchListener(this);
        
        // time set
        timeHandler = new TimeHandler(
                (ImageView)this.findViewById(R.id.time_0),(ImageView)this.findViewById(R.id.time_1),(ImageView)this.findViewById(R.id.time_4),(ImageView)this.findViewById(R.id.time_5),(ImageView)this.findViewById(R.id.time_6),
                (ImageView)this.findViewById(R.id.time_0_i),(ImageView)this.findViewById(R.id.time_1_i),(ImageView)this.findViewById(R.id.time_4_i),(ImageView)this.findViewById(R.id.time_5_i),(ImageView)this.findViewById(R.id.time_6_i)
                );
        IntentFilter timefilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // TIME_TICK arrives once a minute. updateTime is also called right away so the clock is
        // filled before the first tick.
        registerReceiver(timereceiver = new TimeReset(), timefilter);
        timeHandler.updateTime();
        
        // battery set
        batteryHandler = new BatteryHandler(
                (RelativeLayout)findViewById(R.id.rl_battery),
                (RelativeLayout)findViewById(R.id.rl_battery_i),
                (ImageView)this.findViewById(R.id.battery),(ImageView)this.findViewById(R.id.battery_i),
                (ImageView)this.findViewById(R.id.battery_1),(ImageView)this.findViewById(R.id.battery_1_i),
                (ImageView)this.findViewById(R.id.battery_2),(ImageView)this.findViewById(R.id.battery_2_i),
                (ImageView)this.findViewById(R.id.battery_3),(ImageView)this.findViewById(R.id.battery_3_i),
                (ImageView)this.findViewById(R.id.battery_percent),(ImageView)this.findViewById(R.id.battery_percent_i));
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast at once
        // and gives the starting level. A missing extra reads as -1.
        Intent bat= this.registerReceiver(batteryreceiver = new BatteryReset(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int battLevel = bat.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        Log.i("Hudy",Integer.toString(battLevel));
        batteryHandler.setBatteryImages(battLevel);
        

		// GPS set
		if (mGpsManager.isGpsCatch) {
			gpsPopup = (RelativeLayout) findViewById(R.id.rl_gps_popup);
			mGpsManager.setGpsPopup(gpsPopup);
			isProgressRunning = false;
			isPopupOn = false;
		} else {
			mRlViewMain.addView(View.inflate(DashboardActivity.this,R.layout.gps_popup,null));
			gpsPopup = (RelativeLayout) findViewById(R.id.rl_gps_popup);
			gpsPopup.setOnClickListener(this);
			mGpsManager.setGpsPopup(gpsPopup);
			findViewById(R.id.gps_popup_retry).setOnClickListener(this);
			findViewById(R.id.gps_popup_cancel).setOnClickListener(this);
			mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
		}
		
		// Hands both twins of the bearing, speed and eco views, plus the black overlay, to
		// mGpsManager, which updates them from then on.
		mGpsManager.inDashboard(this, 
		(ImageView)this.findViewById(R.id.bearing),
		(ImageView)this.findViewById(R.id.speed_3),
		(ImageView)this.findViewById(R.id.speed_2),
		(ImageView)this.findViewById(R.id.speed_1),
		(ImageView)this.findViewById(R.id.bearing_i),
		(ImageView)this.findViewById(R.id.speed_3_i),
		(ImageView)this.findViewById(R.id.speed_2_i),
		(ImageView)this.findViewById(R.id.speed_1_i),
		(ImageView)this.findViewById(R.id.speed_3_e),
		(ImageView)this.findViewById(R.id.speed_2_e),
		(ImageView)this.findViewById(R.id.speed_1_e),
		(ImageView)this.findViewById(R.id.speed_3_e_i),
		(ImageView)this.findViewById(R.id.speed_2_e_i),
		(ImageView)this.findViewById(R.id.speed_1_e_i),
		(ImageView)this.findViewById(R.id.eco),
		(ImageView)this.findViewById(R.id.eco_i),
		black, 0);
        
        
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i("Hudy", "Main OnResume");
        // These receivers live only between onResume and onPause, and a new instance is created on
        // each resume.
        IntentFilter phonefilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phonereceiver = new PhoneReceiver();
        registerReceiver(phonereceiver, phonefilter );
        IntentFilter smsfilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        smsreceiver = new SmsReceiver();
        registerReceiver(smsreceiver, smsfilter );

		// Orientation value 2 starts the portrait dashboard, passing the GPS flag, and finishes
		// this one, so the rest of the setup is skipped. The receivers are registered above this
		// branch because onPause still unregisters them.
		if (mPreferenceManager.get_oriental() == 2) {
			Intent i = new Intent(DashboardActivity.this, DashboardPortraitActivity.class);
			i.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
		} else {
			// Each display option shows or hides both twins together. INVISIBLE keeps their layout
			// space, so other panels do not shift.
			mGpsManager.initDashboard();
			// 다대시보드에 쓰이는 option을 세팅한다.
			if (mPreferenceManager.get_display_battery()) {
				findViewById(R.id.rl_battery).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_battery_i).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rl_battery).setVisibility(View.INVISIBLE);
				findViewById(R.id.rl_battery_i).setVisibility(View.INVISIBLE);
			}
			if (mPreferenceManager.get_display_direction()) {
				findViewById(R.id.rl_bearing).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_bearing_i).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rl_bearing).setVisibility(View.INVISIBLE);
				findViewById(R.id.rl_bearing_i).setVisibility(View.INVISIBLE);
			}
			if (mPreferenceManager.get_display_time()) {
				findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_time_i).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rl_time).setVisibility(View.INVISIBLE);
				findViewById(R.id.rl_time_i).setVisibility(View.INVISIBLE);
			}
			if (mPreferenceManager.get_use_eco()) {
				findViewById(R.id.rl_eco).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_eco_i).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rl_eco).setVisibility(View.INVISIBLE);
				findViewById(R.id.rl_eco_i).setVisibility(View.INVISIBLE);
			}
			// Unit 0 shows the km/h label images; any other value shows mph.
			if (mPreferenceManager.get_dashboard_speed_unit() == 0) {
				((ImageView) findViewById(R.id.km_h)).setImageResource(R.drawable.speed_kmh);
				((ImageView) findViewById(R.id.km_h_i)).setImageResource(R.drawable.speed_kmh_i);
			} else {
				((ImageView) findViewById(R.id.km_h)).setImageResource(R.drawable.speed_mph);
				((ImageView) findViewById(R.id.km_h_i)).setImageResource(R.drawable.speed_mph_i);
			}

			// 디자인이 바귀는 정보를 불러와 대쉬보드를 현재 상태와 맞게 반환시킨다.
			isitExtension = mPreferenceManager.get_is_extention();
			if (isitExtension){ 
				rl_defaults.setVisibility(View.GONE);
				rl_extensions.setVisibility(View.VISIBLE);
			}
			else{
				rl_extensions.setVisibility(View.GONE);
				rl_defaults.setVisibility(View.VISIBLE);
			}
			
			brightnessValue = mPreferenceManager.get_dashboard_brigthness();
			// A stored 0 would put the window at its darkest level, so it is raised to 0.1.
			if (brightnessValue == 0) brightnessValue = (float) 0.1;
			BrightnessSet(brightnessValue);
			// Colors must be loaded before mChangeColor indexes it with nowColor.
			Colors = mPreferenceManager.getDashboardColors();
			nowColor = mPreferenceManager.getCheckedDashboardColor();
			mChangeColor(nowColor);
			mGpsManager.setDashboardImageVisible();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("Hudy", "Main OnStart");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.i("Hudy", "Main OnReStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("Hudy", "Main OnPause");
        unregisterReceiver(phonereceiver);
        unregisterReceiver(smsreceiver);

		// Eco counts are stored only when the four counters sum to more than 10 (3,4,2,2 = 11 is
		// saved; 3,3,2,2 = 10 is not). When the day of month differs from the last saved one,
		// ecoDayUpdate runs first.
		int[] ecoValues = mGpsManager.getEcoCounts();
		if ((ecoValues[0] + ecoValues[1] + ecoValues[2] + ecoValues[3]) > 10) {
			Calendar c = Calendar.getInstance();
			if ((c.get(Calendar.DAY_OF_MONTH)) != mPreferenceManager.getLastDate()) {
				mPreferenceManager.ecoDayUpdate(c.get(Calendar.DAY_OF_MONTH));
			}
			mPreferenceManager.ecoTodayUpdate(mGpsManager.getEcoCounts());
		}
		// Colour, brightness and set are saved on every pause, including the one after a portrait
		// hand-off.
		mPreferenceManager.setDashboardValue(nowColor, brightnessValue,isitExtension);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("Hudy", "Main OnDestroy");
		// The time and battery receivers were registered in onCreate, so they are released here.
		// The pending timeout is dropped so it cannot reach the views after destroy.
		unregisterReceiver(timereceiver);
		unregisterReceiver(batteryreceiver);
		mTimeOverGps.removeMessages(0);
	}

	// 대시보드 class에서 사용 되는 method
	public void mChangeColor(int nowColor) {
		for (int i = 0; i < rl_dashboard.getChildCount(); i++) {
			RelativeLayout panel = (RelativeLayout) rl_dashboard.getChildAt(i);
			for (int j = 0; j < panel.getChildCount(); j++) {
				RelativeLayout section = (RelativeLayout) panel.getChildAt(j);
				for (int k = 0; k < section.getChildCount(); k++) {
					RelativeLayout item = (RelativeLayout) section.getChildAt(k);
					for (int l = 0; l < item.getChildCount(); l++) {
						item.getChildAt(l).setBackgroundColor(Colors[nowColor]);
					}
				}
			}
		}
	}

	// GPS 팝업의 재시도/취소 버튼 클릭을 처리한다.
	@Override
	public void onClick(View v) {
		// Retry returns to the try view and re-arms the timeout, removing any pending one first so
		// only one runs. Cancel hides the popup for good.
		switch (v.getId()) {
		case R.id.gps_popup_retry:
			isProgressRunning = true;
			findViewById(R.id.gps_popup_check).setVisibility(View.GONE);
			findViewById(R.id.gps_popup_try).setVisibility(View.VISIBLE);
			mTimeOverGps.removeMessages(0);
			mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
			break;
		case R.id.gps_popup_cancel:
			isPopupOn = false;
			gpsPopup.setVisibility(View.GONE);
			break;
		}
	}


	// 터치반응 이벤트를 잡는다.
	public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        float x = 0, y = 0;
        
        // DOWN stores the start point. On UP, a move under 6 px on both axes breaks out of the
        // switch, and one under 10 px goes straight to the detector. Larger moves are swipes
        // decided by their dominant axis. Other actions fall through to the detector call after
        // the switch.
        if (v.getId()==R.id.rl_dashboard){
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN: // 손가락이 눌릴때
    			// 눌릴때는 ACTION_DOWN --> 현재의 x,y 위치 저장하고
    			touch_x = event.getX();
    	        touch_y = event.getY();
    			return mGestures.onTouchEvent(event);
    		case MotionEvent.ACTION_UP: // 손가락이 떨어질때
    			// 떨어질때는 ACTION_UP --> 현재의 x,y 위치와의 차를 비교하여 판단한다.
    	        x = event.getX() - touch_x;
    	        y = event.getY() - touch_y;
    			if ((Math.abs(x) < 6) && (Math.abs(y) < 6)) // 기준값 이하의 움직임일때,
    				break;
    			if (((Math.abs(x) < 10) && (Math.abs(y) < 10)) ) {
    				return mGestures.onTouchEvent(event);
    			} else {
    				// A tie counts as horizontal. Example: x=-40, y=12 is a left swipe, taking
    				// nowColor from 5 back round to 0; a right swipe from 0 wraps to 5.
    				if (Math.abs(y) <= Math.abs(x)) { // x축의 변화량이 더 클때,
    					if (x > 0) { // x의 변화량이 양수,
    						if (nowColor == 0) // 컬러리스트가 기준 값보다 작을
    											// 때,
    							nowColor = 5;
    						else
    							nowColor--;
    						mChangeColor(nowColor);
    					} else if (x < 0) { // x의 변화량이 음수
    						if (nowColor == 5) // 컬러리스트가 기준 값보다 클 때,
    							nowColor = 0;
    						else
    							nowColor++;
    						mChangeColor(nowColor);
    					}
    				} else { // y축의 변화량이 더 클때,
    					// Screen y grows downward, so an upward swipe brightens. Example: 0.8+0.3
    					// is clamped to 0.99, and 0.1-0.3 is clamped to 0.01.
    					if (y < 0) { // y의 변화랑이 음수,
    						brightnessValue += (float) 0.3;
    						if (brightnessValue > (float) 0.99)
    							brightnessValue = (float) 0.99;
    					} else if (y > 0) { // y의 변화량이 양수
    						brightnessValue -= (float) 0.3;
    						if (brightnessValue < (float) 0.01)
    							brightnessValue = (float) 0.01;
    					}
    					BrightnessSet(brightnessValue);
    				}
    			}
    		}
    		// Swipe UP events still reach the detector so it can close the gesture it began on
    		// DOWN.
    		ret = mGestures.onTouchEvent(event);
        }
        else if (v.getId() == R.id.black){
            Log.i("TRACE","in black");
			mGpsManager.black_count = 0;
        	black.setVisibility(View.GONE);
            ret = true;
        }

		return ret;
	}

	// oncreate에서 선언한 mGesture의 터치 이벤트를 받아온다.
	public boolean onDown(MotionEvent e) {
		Log.i("Hudy", "onDown");
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		Log.i("Hudy", "onFling");
		return false;
	}

	public void onLongPress(MotionEvent e) {
		Log.i("Hudy", "onLongPress");
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		Log.i("Hudy", "onScroll");
		return false;
	}

	public void onShowPress(MotionEvent e) {
		Log.i("Hudy", "onShowPress");
	}

	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("Hudy", "onSingleTapUp");
		return false;
	}

	/**
	 * Shows the other set and, within it, the twin that matches the current isItHud, then flips
	 * isitExtension. Example: on the default set with isItHud true, this shows rl_extensions with
	 * rl_extension_i visible.
	 */
	public boolean onDoubleTap(MotionEvent e) {
		Log.i("Hudy", "onDoubleTap");
		// 모션 이벤트를 여기에 쓰고 애니메이션은 onsingletap에서 불러오자.
		if (isitExtension){
			rl_defaults.setVisibility(View.VISIBLE);
			rl_extensions.setVisibility(View.GONE);
			if (isItHud){
				rl_default.setVisibility(View.INVISIBLE);
				rl_default_i.setVisibility(View.VISIBLE);
			}
			else{
				rl_default.setVisibility(View.VISIBLE);
				rl_default_i.setVisibility(View.INVISIBLE);
			}
		} else{
			rl_defaults.setVisibility(View.GONE);
			rl_extensions.setVisibility(View.VISIBLE);
			if (isItHud){
				rl_extension.setVisibility(View.INVISIBLE);
				rl_extension_i.setVisibility(View.VISIBLE);
			}
			else{
				rl_extension.setVisibility(View.VISIBLE);
				rl_extension_i.setVisibility(View.INVISIBLE);
			}
		}
		isitExtension = !isitExtension;
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.i("Hudy", "onDoubleTapEvent");

		return false;
	}
	
	/**
	 * Fires only for a tap that did not become a double tap. isItHud is flipped at once, but the
	 * animation keeps the old value through the arguments captured by DisplayNextView.
	 */
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.i("Hudy", "onSingleTapConfirmed");
		applyRotation(isItHud, 0, 90,isitExtension);
		isItHud = !isItHud;
		return false;
	}

	
	// 밝기 조절
	private void BrightnessSet(float value) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
	}
	
	
	/**
	 * Listens for the end of the first half-turn and then posts the view swap to rl_dashboard
	 * instead of running it inside the callback.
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
			rl_dashboard.post(new SwapViews(Dhud,Dexpansion));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}
	
	
	/*hud, 확장 layout 변경을 위한 클래스*/
	private final class SwapViews implements Runnable {
		private final Boolean Shud;
		private final Boolean Sexpansion;

		public SwapViews(Boolean hud,Boolean expansion) {
			Shud = hud;
			Sexpansion = expansion;
		}

		/**
		 * Swaps the twins in the chosen set (a false hud value shows the _i twin, a true one shows
		 * the plain one). It then turns the dashboard back from 90 to 0 degrees with deceleration,
		 * finishing the flip.
		 */
		public void run() {
			final float centerX = rl_dashboard.getWidth() / 2.0f;
			final float centerY = rl_dashboard.getHeight() / 2.0f;
			if (Sexpansion){
				if (!Shud) {
					rl_extension.setVisibility(View.INVISIBLE);
					rl_extension_i.setVisibility(View.VISIBLE);
					rl_extension_i.requestFocus();
				} else {
					rl_extension_i.setVisibility(View.INVISIBLE);
					rl_extension.setVisibility(View.VISIBLE);
					rl_extension.requestFocus();
				}	
			}
			else{	
				if (!Shud) {
					rl_default.setVisibility(View.INVISIBLE);
					rl_default_i.setVisibility(View.VISIBLE);
					rl_default_i.requestFocus();
				} else {
					rl_default_i.setVisibility(View.INVISIBLE);
					rl_default.setVisibility(View.VISIBLE);
					rl_default.requestFocus();
				}
			}
			Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0,centerX, centerY, 310.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
					
				}

				public void onAnimationEnd(Animation animation) {
				}
			});
			rl_dashboard.startAnimation(rotation);
		}
	}

	/**
	 * The first half-turn goes from start to end over 500 ms with acceleration. setFillAfter holds
	 * the view at the end angle until SwapViews starts the return turn.
	 */
	private void applyRotation(Boolean hud, int start, int end,Boolean expansion) {
		final float centerX = rl_dashboard.getWidth() / 2.0f;
		final float centerY = rl_dashboard.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(hud,expansion));
		rl_dashboard.startAnimation(rotation);
	}
    
    
    /**
     * Redraws the clock on each minute tick.
     */
    public class TimeReset extends BroadcastReceiver{
        @Override public void onReceive(Context context, Intent intent) {
            timeHandler.updateTime();
        }
    }
    
    /**
     * Updates the battery images from each battery broadcast, with -1 when the level extra is
     * missing.
     */
    public class BatteryReset extends BroadcastReceiver{
        @Override public void onReceive(Context context, Intent intent) {
            int battLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            Log.i("Hudy",Integer.toString(battLevel));
            batteryHandler.setBatteryImages(battLevel);
        }
    }
    
    
    
	
    /**
     * Pointer position stored on ACTION_DOWN, from which ACTION_UP measures the swipe.
     */
    float touch_x,touch_y;
	
}
