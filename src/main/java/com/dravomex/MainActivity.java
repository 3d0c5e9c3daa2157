/*
 * Runs the home screen. It stacks the main layout and five popup layouts into one RelativeLayout,
 * routes the buttons through onClick, and opens the dashboard, zeroback, ecosystem and settings
 * screens, with some gated behind MarketPurchaseManager purchase checks. onCreate creates the
 * mPreferenceManager, mGpsManager and MarketPurchaseManager instances that onClick and the
 * lifecycle methods then use, and onDestroy stops and releases them. The back key, the GPS scan
 * popup and a 10-second timeout share the isPopupOn and isProgressRunning flags to decide which
 * popup state is shown. A second handler blinks the zeroback button while the activity is resumed.
 */
package com.dravomex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldator.market.billing.MarketPurchaseManager;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	public static boolean mEcoBuy = false;
	public static boolean mZeroBuy = false;
	/**
	 * True only between onResume and onPause; zerobackHandler checks it so that a blink message
	 * arriving after pause changes nothing.
	 */
	boolean isMain = false;

	private RelativeLayout mvMain;
	private RelativeLayout gpsPopup;

	ImageView dashboard_neddle;
	ImageView eco_needle;
	Animation main_dashboard;
	Animation main_eco;
	ImageView main_eco_center;
	AnimationDrawable main_dashbarod_drawable;

	private RelativeLayout modePopup;
	private RelativeLayout buyPopup;
	private RelativeLayout exitPopup;

	TextView test;
	String testText;

	/**
	 * Static, so it outlives this activity instance: the boot-dashboard launch in onResume happens
	 * once per process, not on every resume.
	 */
	public static boolean isLotateDashboard = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts are added in order, so each later popup is drawn above the earlier ones and
		// above the main screen.
		mvMain = new RelativeLayout(this);
		mvMain.addView(View.inflate(this,R.layout.main, null));
		mvMain.addView(View.inflate(this, R.layout.gps_popup,null));
		mvMain.addView(View.inflate(this, R.layout.gps_off_popup,null));
		
		mvMain.addView(View.inflate(this, R.layout.mode_popup,null));
		
		mvMain.addView(View.inflate(this, R.layout.buy_popup,null));
		
		mvMain.addView(View.inflate(this, R.layout.exit_popup,null));

		setContentView(mvMain);
		
		// 화면 On!
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Log.i("Hudy", "Main OnCreate");

		// These managers must exist before any listener fires, since onClick, onResume and
		// onDestroy all call into them.
		mPreferenceManager.make(this);
		mGpsManager.make(this);
		

		MarketPurchaseManager.make(this);
		MarketPurchaseManager.getInstance().onStart();


		// 버튼 리스너....
		findViewById(R.id.dashboard).setOnClickListener(MainActivity.this);
		findViewById(R.id.zeroback).setOnClickListener(MainActivity.this);
		findViewById(R.id.ecosystem).setOnClickListener(MainActivity.this);
		findViewById(R.id.settings).setOnClickListener(MainActivity.this);
		findViewById(R.id.exit_ok).setOnClickListener(MainActivity.this);

		// gps_popup
		gpsPopup = (RelativeLayout) findViewById(R.id.rl_gps_popup);
		gpsPopup.setOnClickListener(MainActivity.this);
		// Starts hidden; the gps_scan button is what shows it.
		gpsPopup.setVisibility(View.INVISIBLE);

		
		mGpsManager.setGpsPopup(gpsPopup);
		
		findViewById(R.id.gps_popup_retry).setOnClickListener(MainActivity.this);
		findViewById(R.id.gps_popup_cancel).setOnClickListener(MainActivity.this);


		
		findViewById(R.id.moreapps).setOnClickListener(this);
		findViewById(R.id.gps_scan).setOnClickListener(this);
		
		main_dashboard = AnimationUtils.loadAnimation(this,R.anim.main_dashboard_needle);
		main_eco = AnimationUtils.loadAnimation(this, R.anim.main_eco_needle);
		main_eco_center = (ImageView) findViewById(R.id.main_eco_center);
		// The eco centre image's background must be an AnimationDrawable or this cast fails;
		// onWindowFocusChanged starts it and onPause stops it.
		main_dashbarod_drawable = (AnimationDrawable) main_eco_center.getBackground();
		
		// 방향 선택 팝업
		modePopup = (RelativeLayout) findViewById(R.id.mode_popup);
		// Shown only when the dashboard is opened with no saved orientation; the vertical and
		// horizontal buttons then pick one.
		modePopup.setVisibility(View.GONE);
		
		findViewById(R.id.btn_vertical).setOnClickListener(this);
		findViewById(R.id.btn_horizontal).setOnClickListener(this);
		
		findViewById(R.id.buy_ok).setOnClickListener(this);
		findViewById(R.id.buy_cancel).setOnClickListener(this);
		
		buyPopup = (RelativeLayout) findViewById(R.id.popup_buy);
		buyPopup.setOnClickListener(this);
		// Shown when zeroback or eco is tapped without a matching purchase.
		buyPopup.setVisibility(View.GONE);
		
		exitPopup = (RelativeLayout) findViewById(R.id.exit_popup);
		exitPopup.setVisibility(View.GONE);
		exitPopup.setOnClickListener(MainActivity.this);
		
		findViewById(R.id.main_zeroback).setOnClickListener(this);
		findViewById(R.id.main_eco).setOnClickListener(this);
		findViewById(R.id.main_dashboard).setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and removes one layer per press: first the buy popup, then a
		// running GPS scan (the check view replaces the progress view), then the GPS popup, and
		// only then does back toggle the exit popup, whose OK button finishes the activity. Other
		// keys get the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (buyPopup.getVisibility() == View.VISIBLE)
				buyPopup.setVisibility(View.INVISIBLE);
			
			else
			{
				if (isProgressRunning) {
					isProgressRunning = false;

					findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
					findViewById(R.id.gps_popup_try).setVisibility(View.GONE);

				} else {
					if (isPopupOn) {
						gpsPopup.setVisibility(View.GONE);
						isPopupOn = false;
					}
					else
					{
						if(exitPopup.getVisibility() == View.VISIBLE)
							exitPopup.setVisibility(View.INVISIBLE);
						else
							exitPopup.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("Hudy", "Main OnResume");
		
		// gps 가 있나 갱신...
		mGpsManager.inMain();
		
		
		// gps 가 현재 켜져있는지....
		if (mGpsManager.mCheckGpsSwichIsOn())
			findViewById(R.id.gps_off_popup).setVisibility(View.GONE);
		else {
			// The OK button is bound only here, when the GPS switch is off, and it opens the
			// system location settings.
			findViewById(R.id.gps_off_popup).setVisibility(View.VISIBLE);
			findViewById(R.id.ok).setOnClickListener(MainActivity.this);
		}

		mGpsManager.mStartGps();
		
		isMain = true;

		// handler 작동 시작!
		zerobackHandler.sendEmptyMessageDelayed(0, 1500);

		
		// With the boot-dashboard preference set, the first resume in a process opens the
		// dashboard by calling onClick directly, as if the button were tapped.
		if(mPreferenceManager.get_boot_dashboard() && !isLotateDashboard){
			onClick(findViewById(R.id.dashboard));
			isLotateDashboard = true;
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
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("Hudy", "Main onWindowFocusChanged");
		// Runs on every focus change, whether focus is gained or lost, so the needle animations
		// and the frame animation restart each time.
		dashboard_neddle = (ImageView) findViewById(R.id.dashboard_needle);
		dashboard_neddle.startAnimation(main_dashboard);
		
		eco_needle = (ImageView) findViewById(R.id.eco_needle);
		eco_needle.startAnimation(main_eco);
		
		main_dashbarod_drawable.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Log.i("Hudy", "Main OnPause");
		
		// Stops the frame animation that onWindowFocusChanged started.
		main_dashbarod_drawable.stop();
		
		isMain = false;
		// onResume starts the blink again.
		zerobackHandler.removeCallbacksAndMessages(null);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i("Hudy", "Main OnDestroy");
		// mTimeOverGps only ever posts message 0, so this drops any pending GPS timeout before the
		// views go away.
		mTimeOverGps.removeMessages(0);
		
		mGpsManager.setGpsCatchFalse();

		mGpsManager.stop();
		mPreferenceManager.stop();
		
		// The purchase manager is stopped, destroyed and then purged, in that order, undoing make
		// and onStart from onCreate.
		MarketPurchaseManager.getInstance().onStop();
		
		MarketPurchaseManager.getInstance().onDestroy();
		
		MarketPurchaseManager.purge();
		
		
	}

	@Override
	public void onClick(View v) {

		Log.i("Hudy", "onClick");

		switch (v.getId()) {

		case R.id.ok:

			Intent ok_intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(ok_intent);
			break;
			
		case R.id.buy_ok:
			
			buyPopup.setVisibility(View.GONE);
			
			Intent buy_service = new Intent(MainActivity.this, SettingsActivity.class);
			// kind 2 here, versus 0 from the settings button, tells SettingsActivity which case
			// opened it.
			buy_service.putExtra("kind", 2);
			startActivity(buy_service);
			// A zero-resource transition turns off the activity switch animation; every launch
			// here does the same.
			overridePendingTransition(0, 0);
			break;

		case R.id.buy_cancel:
			
			buyPopup.setVisibility(View.GONE);
			
			break;
			
		case R.id.exit_ok:
			finish();
			break;


		case R.id.gps_popup_retry:
			
			// Retry returns to the progress view with a fresh 10-second timeout; removing message
			// 0 first keeps only one timeout pending.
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
			
		case R.id.dashboard:
		case R.id.main_dashboard:
			
			// get_oriental 1 opens the landscape dashboard (the full version with the full package
			// or pro upgrade purchase, the lite one otherwise), 2 opens the portrait dashboard,
			// and any other value shows the mode popup instead.
			if(mPreferenceManager.get_oriental() == 1){

				if(MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") || MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade"))	{
					Intent dashboard = new Intent(MainActivity.this, DashboardActivity.class);
					// Each dashboard and zeroback launch passes the GPS manager's current
					// isGpsCatch value as an extra.
					dashboard.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
					startActivity(dashboard);
					overridePendingTransition(0, 0);
				}
				else
				{
					Intent dashboard = new Intent(MainActivity.this, DashboardLiteActivity.class);
					dashboard.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
					startActivity(dashboard);
					overridePendingTransition(0, 0);
				}
			}
			else if(mPreferenceManager.get_oriental() == 2){
				Intent dashboard = new Intent(MainActivity.this, DashboardPortraitActivity.class);
				dashboard.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
				startActivity(dashboard);
				overridePendingTransition(0, 0);
			}
			else{
				modePopup.setVisibility(View.VISIBLE);
			}

			
			break;
			
		case R.id.zeroback:
		case R.id.main_zeroback:

			// Either the full package or the zeroback purchase unlocks this screen; without one,
			// the buy popup appears.
			if(MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") || MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_zero"))
			{
				Intent zeroback = new Intent(MainActivity.this,
						ZerobackActivity.class);
				zeroback.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
				startActivity(zeroback);
				overridePendingTransition(0, 0);

			}
			else
			{
				buyPopup.setVisibility(View.VISIBLE);		
			}

			break;
			
		case R.id.ecosystem:
		case R.id.main_eco:

			// Same gate using the eco purchase; EcosystemActivity gets no GPS extra.
			if(MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") || MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_eco"))
			{
				Intent ecosystem = new Intent(MainActivity.this, EcosystemActivity.class);
				startActivity(ecosystem);
				overridePendingTransition(0, 0);

			}
			else
				buyPopup.setVisibility(View.VISIBLE);
			
			break;

		case R.id.settings:
			Intent settings = new Intent(MainActivity.this, SettingsActivity.class);
			settings.putExtra("kind", 0);
			startActivity(settings);
			overridePendingTransition(0, 0);
			break;

		case R.id.moreapps:
			Uri moreapp_uri = Uri
					.parse("http://www.appmaker.example/moreapps");

			Intent moreapps_intent = new Intent(Intent.ACTION_VIEW, moreapp_uri);
			// NEW_TASK starts the viewer in its own task.
			moreapps_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(moreapps_intent);
			overridePendingTransition(0, 0);
			break;

		case R.id.gps_scan:
		case R.id.gps_scan_i:

			// Scan shows the popup with the progress view, sets both flags and arms the 10-second
			// timeout that mTimeOverGps handles.
			gpsPopup.setVisibility(View.VISIBLE);

			isProgressRunning = true;
			isPopupOn = true;

			findViewById(R.id.gps_popup_check).setVisibility(View.GONE);
			findViewById(R.id.gps_popup_try).setVisibility(View.VISIBLE);


			mTimeOverGps.removeMessages(0);
			mTimeOverGps.sendEmptyMessageDelayed(0, 10000);

			break;

		case R.id.btn_vertical:

			Intent dashboard_portrait = new Intent(MainActivity.this,
					DashboardPortraitActivity.class);
			dashboard_portrait.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
			startActivity(dashboard_portrait);
			overridePendingTransition(0, 0);
			// The mode popup is hidden after the chosen dashboard starts; this code does not store
			// the choice.
			modePopup.setVisibility(View.GONE);
			
			break;
			
		case R.id.btn_horizontal:
			Intent dashboard = new Intent(MainActivity.this,
					DashboardActivity.class);
			dashboard.putExtra("isGpsCatch", mGpsManager.isGpsCatch);
			startActivity(dashboard);
			overridePendingTransition(0, 0);
			modePopup.setVisibility(View.GONE);

			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("Hudy", "onTouch");
		// Returning false leaves the touch unconsumed, so normal handling continues.
		return false;
	}

	/**
	 * Set while the GPS popup is showing; back and the cancel button clear it when they close the
	 * popup.
	 */
	private boolean isPopupOn = false;
	
	/**
	 * True while the popup shows its progress view; back or the timeout switch it back to the
	 * check view.
	 */
	private boolean isProgressRunning = false;
	
	Handler mTimeOverGps = new Handler() {
		public void handleMessage(Message msg) {

			// Ten seconds after a scan or retry, if the GPS manager still reports no fix, the
			// popup falls back to the check view; if a fix was caught, the progress view is left
			// as it is.
			if (!mGpsManager.mCheckGpsCathch()) {
				findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
				findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
				isProgressRunning = false;
			}
		}
	};

	/** zeroback 버튼 배경 깜빡임 handler */
	Handler zerobackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Messages 0 and 1 each post the other 1.5 s later, so the background alternates on
			// and off every 1.5 s; once isMain is false nothing is reposted and the chain ends.
			if (isMain) {
				switch (msg.what) {
				case 0:
					findViewById(R.id.main_zeroback).setBackgroundResource(R.drawable.main_zeroback_bg_on);
					zerobackHandler.sendEmptyMessageDelayed(1, 1500);

					break;
				case 1:
					findViewById(R.id.main_zeroback).setBackgroundResource(R.drawable.main_zeroback_bg_off);
					zerobackHandler.sendEmptyMessageDelayed(0, 1500);
					break;
				}
			}
		}
	};
	
	public static final String tsAppID = "YOUR_TSTORE_APP_ID";
	
	public static final String tsFullpackageID = "0900360377";
	public static final String tsProVersionID = "0900360378";
	public static final String tsZerobackID = "0900360379";
	public static final String tsEcoID = "0900360380";
	

}
