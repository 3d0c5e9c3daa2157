/*
 * Turns Android location fixes into two live displays, a speedometer dashboard and a timed
 * acceleration or distance run, with all state held in static fields. One listener instance made
 * by make() is registered with the LocationManager by mStartGps, inDashboard or inZeroback; each
 * of these first unregisters it and then sets nowState, which updateWithNewLocation reads to send
 * each fix either to showSpeed and showBearing or to the run logic. Views are handed in through
 * the in... and init... methods, and each display is drawn twice, once on the plain views and once
 * on the _i views, so both sets must be bound before fixes arrive. A run is prepared by setGoal
 * and armed once mReadyClick is set. It starts on the first fix at or above 3 m/s, is timed by a
 * Handler that ticks every 100 ms, and is ended by checkGoal once the last goal is passed.
 */
package com.dravomex;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * One instance serves as the listener for both location and GPS status callbacks, but it has no
 * instance fields: the callbacks and the static methods share one set of static fields.
 */
public class mGpsManager implements LocationListener, GpsStatus.Listener {
	
	/**
	 * Set by the constructor and again by inZeroback and inDashboard; used for the Toast in
	 * updateWithNewLocation.
	 */
	private static Context mContext;
	/**
	 * Set by the constructor, so every static method that registers or removes the listener needs
	 * make() to have run first.
	 */
	private static LocationManager mLocationManager;	//lbs 위치 서비스
	
	//singleton
	private static mGpsManager sington;
	
	/**
	 * Hidden by mGonePopup on the first GPS fix; stays null until setGpsPopup is called, and
	 * mGonePopup checks for that.
	 */
	static RelativeLayout gps_popup;
	
	/**
	 * Each call builds a new instance, which also refreshes mContext and mLocationManager. It is
	 * stored as the listener that later registrations pass to the LocationManager.
	 */
	public static mGpsManager make(Context context)
	{
		Log.d("Hudy", "make");

		sington = new mGpsManager(context);
		
		return sington;
	}
	
	/**
	 * Unregisters the current listener from both kinds of update and clears it; after this, the
	 * methods that register sington need make() again.
	 */
	public static void stop()
	{
		Log.d("Hudy", "stop");

		mLocationManager.removeUpdates(sington);
		mLocationManager.removeGpsStatusListener(sington);
		sington = null;
	}
	
	/**
	 * Private, so instances come only from make().
	 */
	private mGpsManager(Context context)
	{
		Log.d("Hudy", "mGpsManager");

		mContext = context;
		mLocationManager = (LocationManager) (context.getSystemService(Context.LOCATION_SERVICE));
	}
	
	
	/**
	 * Values of nowState: 1 sends fixes to the dashboard and 2 to the run logic. Any other value,
	 * such as the 0 set by mStartGps and inMain, makes updateWithNewLocation ignore them.
	 */
	public static final int dashboard = 1;
	public static final int zeroback = 2;
	public static int nowState = 0;
	/**
	 * Layout mode passed to inDashboard; when it is 1, showSpeed uses the _p digit images and
	 * leaves the ExSpeed digit images untouched.
	 */
	public static int nowOrientation = -1;
	
	/**
	 * Set true by the first fix that onGpsStatusChanged reports; cleared by each re-registration
	 * and by setGpsCatchFalse.
	 */
	public static boolean isGpsCatch = false;
	public static boolean isAGpsMode = false;
	
	/**
	 * Restarts updates on whichever enabled provider best fits loose criteria, at most once per
	 * 1000 ms and with no minimum distance. It sets nowState to 0, so fixes arrive but nothing is
	 * drawn. Removing the listener first keeps it from being registered twice.
	 */
	public static void mStartGps()
	{
		Log.d("Hudy", "mStartGps");

		isGpsCatch = false;
		mLocationManager.removeUpdates(sington);
		mLocationManager.removeGpsStatusListener(sington);

		isAGpsMode = mPreferenceManager.get_agps_mode();

		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.NO_REQUIREMENT);

		// 전력소모에 상관이 없다면
		crit.setPowerRequirement(Criteria.NO_REQUIREMENT);
		// 고도 정보 의 필요유무
		crit.setAltitudeRequired(false); 
		// 금액이 발생하는 것을 허용유무
		crit.setCostAllowed(false);
		
		// Passing true limits the choice to enabled providers; if none matches, GPS is requested
		// by name anyway.
		String provider = mLocationManager.getBestProvider(crit, true);
		if (provider == null) provider = LocationManager.GPS_PROVIDER;
	
		mLocationManager.requestLocationUpdates(provider, 1000, 0, sington);
		mLocationManager.addGpsStatusListener(sington);
		
		nowState = 0;
	}
	
	/**
	 * Null fixes are dropped, so updateWithNewLocation can read the location without checking it.
	 */
	public void onLocationChanged(Location location) {
    	Log.d("Hudy", "onLocationChaged");
		
    	if (location != null) {
    		updateWithNewLocation(location);
    	}
    }

	public void onProviderDisabled(String provider) { 
		Log.d("Hudy", "onProviderDisabled");

	}
    
	public void onProviderEnabled(String provider) { 
		Log.d("Hudy", "onProviderEnabled");

	}
    
    /**
     * Only logs; provider status changes do not touch any state here.
     */
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	Log.d("Hudy", "onStatusChanged");

    	switch (status) {
    	case LocationProvider.OUT_OF_SERVICE:
    		Log.d("Hudy", "OUT_OF_SERVICE");
    		
    		break;
    	case LocationProvider.TEMPORARILY_UNAVAILABLE:
    		Log.d("Hudy", "TEMPORARILY_UNAVAILABLE");

    		break;
    	case LocationProvider.AVAILABLE:
    		Log.d("Hudy", "onStatusChanged");

    		break;
    	}
    }
    
    /**
     * Only the first fix changes state. It marks GPS as caught and hides the popup, and on the run
     * screen it swaps both button sets to their ready images. Every other event is at most logged.
     */
    public void onGpsStatusChanged(int event) { // called when GPS status changes
 	   switch (event) {
           case GpsStatus.GPS_EVENT_STOPPED: // GPS turned off
           	Log.d("Hudy", "GPS_EVENT_STOPPED");
                break;
           case GpsStatus.GPS_EVENT_FIRST_FIX: // first position fix since GPS turned on
           	Log.d("Hudy", "GPS_EVENT_FIRST_FIX");
           	 isGpsCatch = true;
           	mGonePopup();

           	if(nowState == zeroback)
           	{
           		mZeroGPS.setBackgroundResource(R.drawable.main_gps_on);
           		mZeroReadyBtn.setBackgroundResource(R.drawable.zeroback_ready);
           		
           		mZeroGPS_i.setBackgroundResource(R.drawable.main_gps_on_i);
           		mZeroReadyBtn_i.setBackgroundResource(R.drawable.zeroback_ready_i);
           	}
                 break;
           
           default:
        	   break;
       }
      }
    
    /**
     * Routes one fix by nowState. On the dashboard it draws the speed and, when present, the
     * bearing. On the run screen it steps a small state machine: mReadyClick means a ready
     * request, mDoZeroback means armed, and mInitialize still true means the car has not yet moved
     * off.
     */
    public void updateWithNewLocation(Location location) {
    	Float speed;
    	
    	Log.d("Hudy", Float.toString(location.getBearing()));
    	
    	if(nowState == dashboard){
    		speed = location.getSpeed() /* unit : m/s, 1km = 1000m, 1h = 3600s*/;
    		showSpeed(speed);
    		
    		// getBearing returns 0 when a fix has no bearing, so such fixes keep the last arrow; a
    		// true heading of exactly 0 degrees is skipped as well.
    		if(location.getBearing() != 0)
    		{
    			showBearing(location.getBearing());
    		}
    	}
    	else if(nowState == zeroback){
    		speed = location.getSpeed() /* unit : m/s, 1km = 1000m, 1h = 3600s*/;
        	
    		// Armed: every fix is drawn, and the first one at or above mStopSpeed also starts the
    		// run.
    		if(mDoZeroback)
			{
    			// speed is in m/s, so 3 m/s is 10.8 km/h. Clearing mInitialize here means the
    			// start happens only once per run.
    			if(speed >= mStopSpeed && mInitialize)
    			{	
    				mInitialize = false;
    				DisplayReady.setVisibility(View.GONE);
    	    	    DisplayReady_i.setVisibility(View.GONE);
    	    	    if(ZerobackActivity.nowKindMeasurement == 0)
    	    	    {
    	    	    	ZerobackSpeed.setVisibility(View.VISIBLE);
    	    	    	ZerobackSpeed_i.setVisibility(View.VISIBLE);
    	    	    }
    	    	    else
    	    	    {
    	    	    	ZerobackDistance.setVisibility(View.VISIBLE);
    	    	    	ZerobackDistance_i.setVisibility(View.VISIBLE);
    	    	    }
    	    	    
    	    	    // Distance starts from zero. lastFixTime is set to now so that the first
    	    	    // showZerobackSpeed call below adds about 0 m instead of the gap since an
    	    	    // earlier fix.
    	    	    SumDistance = 0;
    	    	    lastFixTime = System.currentTimeMillis();
    	    	    
    	    	    // Message 0 makes the timer record startTime and begin its 100 ms ticks.
    	    	    mZerobackTimeHandler.sendEmptyMessageDelayed(0,0);
    			}
    			// Runs on every armed fix, even before the start. A fix that has not started the
    			// run is below 3 m/s, about 10.8 km/h or 6.7 mph, which is under every speed goal.
    			showZerobackSpeed(speed);
			}
    		else
    		{
				// Not armed yet: a ready request is accepted only while the car is at or below 3
				// m/s; otherwise it is withdrawn and a toast is shown. After it is accepted, later
				// fixes take the armed branch above, so this check runs at most once per request.
				if(mReadyClick){
        			if(speed <= mStopSpeed){
        				mDoZeroback = true;
        				DisplayReady.setVisibility(View.VISIBLE);
        		    	DisplayReady_i.setVisibility(View.VISIBLE);
        			}
        			else{
        				mReadyClick = false;
        				Toast.makeText(mContext, R.string.zeroback_is_not_zero, Toast.LENGTH_SHORT).show();
        			}
        		}
    		}
    	}
    }
    
    static Button mZeroGPS;
    static Button mZeroGPS_i;
    
    static Button mZeroReadyBtn;
    static Button mZeroReadyBtn_i;
    
    static RelativeLayout mResult;
    static TextView mResultDate;
    static TextView mResultTime;
    static TextView mResultMeasurement;
    static RelativeLayout mResultBottomAccel;
    static RelativeLayout mResultRotateAccel;
    static TextView[] mResultAccel;
    
    static RelativeLayout mResultBottomDist;
    static RelativeLayout mResultRotateDist;
    static TextView[] mResultDist;
    
    static RelativeLayout mResult_i;
    static TextView mResultDate_i;
    static TextView mResultTime_i;
    static TextView mResultMeasurement_i;
    static RelativeLayout mResultBottomAccel_i;
    static TextView[] mResultAccel_i;
    
    static RelativeLayout mResultBottomDist_i;
    static TextView[] mResultDist_i;
    
    static ImageView DisplayReady;
	
    static RelativeLayout ZerobackSpeed;
    static ImageView mZeroSpeed3;
    static ImageView mZeroSpeed2;
    static ImageView mZeroSpeed1;
    
    static RelativeLayout ZerobackDistance;
    static ImageView mZeroDistance4;
    static ImageView mZeroDistance3;
    static ImageView mZeroDistance2;
    static ImageView mZeroDistance1;
    
    static ImageView DisplayReady_i;
	
    static RelativeLayout ZerobackSpeed_i;
    static ImageView mZeroSpeed3_i;
    static ImageView mZeroSpeed2_i;
    static ImageView mZeroSpeed1_i;
    
    static RelativeLayout ZerobackDistance_i;
    static ImageView mZeroDistance4_i;
    static ImageView mZeroDistance3_i;
    static ImageView mZeroDistance2_i;
    static ImageView mZeroDistance1_i;
    
    static ImageView mTime3;
    static ImageView mTime2;
    static ImageView mTime1;
    
    static ImageView mTime3_i;
    static ImageView mTime2_i;
    static ImageView mTime1_i;
    
    /**
     * Goal tables from which setGoal takes the first entries: speed goals in km/h or mph, distance
     * goals in metres.
     */
    private static int[] mZerobackValueKmh = {50, 80, 100, 200}; //가속도 valueBig
    private static int[] mZerobackValueMph = {30, 50, 60, 100}; //가속도 valueSmall
    private static int[] mZerobackValueM = {100, 200, 500, 1000, 2000}; //거리
    
    /**
     * Goals of the current run in ascending order, and for each goal the timer value in tenths of
     * a second when checkGoal saw it passed. setGoal builds both arrays with the same length.
     */
    public static int[] mGoalSubject;
    public static long[] mGoalTime;
    
    /**
     * In m/s, as returned by Location.getSpeed. It is both the highest speed at which a ready
     * request is accepted and the speed that starts the run.
     */
    private static final float mStopSpeed = 3;
	
	//boolean
    static boolean mReadyClick = false;
    /**
     * Cleared by ResetZeroback. The timer Handler checks it on every message, so clearing it ends
     * the chain of ticks.
     */
    static volatile boolean mDoZeroback = false;
    static boolean mInitialize = true;
	
    /**
     * Digit images indexed 0 to 9; each readout draws a number by picking one image for each
     * decimal digit.
     */
    private static final int[] time_images = {
		R.drawable.zeroback_time_0,R.drawable.zeroback_time_1,R.drawable.zeroback_time_2,
		R.drawable.zeroback_time_3,R.drawable.zeroback_time_4,R.drawable.zeroback_time_5,
		R.drawable.zeroback_time_6,R.drawable.zeroback_time_7,R.drawable.zeroback_time_8,
		R.drawable.zeroback_time_9
	};
    
    private static final int[] zerobackspeed_images = {
		R.drawable.zeroback_speed_0,R.drawable.zeroback_speed_1,R.drawable.zeroback_speed_2,
		R.drawable.zeroback_speed_3,R.drawable.zeroback_speed_4,R.drawable.zeroback_speed_5,	
		R.drawable.zeroback_speed_6,R.drawable.zeroback_speed_7,R.drawable.zeroback_speed_8,
		R.drawable.zeroback_speed_9
	};
    
    private static final int[] zerobackdistnace_images = {
		R.drawable.zeroback_distance_0,R.drawable.zeroback_distance_1,R.drawable.zeroback_distance_2,
		R.drawable.zeroback_distance_3,R.drawable.zeroback_distance_4,R.drawable.zeroback_distance_5,
		R.drawable.zeroback_distance_6,R.drawable.zeroback_distance_7,R.drawable.zeroback_distance_8,
		R.drawable.zeroback_distance_9
	};
    
    private static final int[] time_images_i = {
		R.drawable.zeroback_time_0_i,R.drawable.zeroback_time_1_i,R.drawable.zeroback_time_2_i,
		R.drawable.zeroback_time_3_i,R.drawable.zeroback_time_4_i,R.drawable.zeroback_time_5_i,
		R.drawable.zeroback_time_6_i,R.drawable.zeroback_time_7_i,R.drawable.zeroback_time_8_i,
		R.drawable.zeroback_time_9_i
	};
    
    private static final int[] zerobackspeed_images_i = {
		R.drawable.zeroback_speed_0_i,R.drawable.zeroback_speed_1_i,R.drawable.zeroback_speed_2_i,
		R.drawable.zeroback_speed_3_i,R.drawable.zeroback_speed_4_i,R.drawable.zeroback_speed_5_i,	
		R.drawable.zeroback_speed_6_i,R.drawable.zeroback_speed_7_i,R.drawable.zeroback_speed_8_i,
		R.drawable.zeroback_speed_9_i
	};
    
    private static final int[] zerobackdistnace_images_i = {
		R.drawable.zeroback_distance_0_i,R.drawable.zeroback_distance_1_i,R.drawable.zeroback_distance_2_i,
		R.drawable.zeroback_distance_3_i,R.drawable.zeroback_distance_4_i,R.drawable.zeroback_distance_5_i,
		R.drawable.zeroback_distance_6_i,R.drawable.zeroback_distance_7_i,R.drawable.zeroback_distance_8_i,
		R.drawable.zeroback_distance_9_i
	};
    
    /**
     * Run clock: startTime is set by message 0 and nowTime on each tick, and mTime holds the
     * elapsed time in tenths of a second, which checkGoal copies into mGoalTime.
     */
    static long startTime;
    static long nowTime;
    static long mTime;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that first
     * initializes this class.
     */
    static Handler mZerobackTimeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(mDoZeroback){
            	switch(msg.what){
	            	case 0:
	            		startTime = System.currentTimeMillis();
	            		mZerobackTimeHandler.sendEmptyMessageDelayed(1,100);
	            		break;
	            	case 1:
	            		nowTime = System.currentTimeMillis();
	            		// Example: 12345 ms elapsed gives mTime 123, drawn as the digits 1, 2 and
	            		// 3 for 12.3 s.
	            		mTime = (nowTime - startTime) / 100;// 1/10 sec
	            		// Three digits reach only 99.9 s. From mTime 1000 on, nothing is drawn and
	            		// no further tick is posted, and mTime keeps that last value.
	            		if(mTime < 1000)
	            		{
	            			mTime3.setImageResource(time_images[(int)mTime/100]);
	            			mTime2.setImageResource(time_images[(int)(mTime/10)%10]);
	            			mTime1.setImageResource(time_images[(int)(mTime%10)]);
	            		
	            			mTime3_i.setImageResource(time_images_i[(int)mTime/100]);
	            			mTime2_i.setImageResource(time_images_i[(int)(mTime/10)%10]);
	            			mTime1_i.setImageResource(time_images_i[(int)(mTime%10)]);
	            			
	            			// Reposting after each draw gives about one update every 100 ms while
	            			// the run is on.
	            			mZerobackTimeHandler.sendEmptyMessageDelayed(1,100);	
	            		}
	            		break;
            	}
            }
        }
    };
    
    //zerobackSpeed or zerobackDistance
    private static float SumDistance = 0;
    private static long lastFixTime; // when the fix last added to SumDistance came
    /**
     * Index in mGoalSubject of the next goal to reach; checkGoal advances it and ResetZeroback
     * sets it back to 0.
     */
    private static int nowGoalCount = 0;
    
    /**
     * Gauge needle angles. The plain needle starts at -121 degrees at zero speed, and the _i
     * needle holds the negated angle. showZerobackSpeed moves them and ResetZeroback restores the
     * start values.
     */
    public static float mNowNeedleDegree = -121.0f; //initial degree
    public static float mNowNeedleDegree_i = 121.0f;
    public static final float mAnimationDegree = -121.0f; //initial degree
    public static final float mAnimationDegree_i = 121.0f;
    
    //dashboard
    private static int eco_best = 0;
    /**
     * Streaks: how many fixes in a row fell in the same eco band. showSpeed changes the eco icon
     * only once a streak reaches 3.
     */
    private static int eco_good = 0;
    private static int eco_normal = 0;
    private static int eco_bad = 0;
    /**
     * Per-band totals since initDashboard, not reset by a band change; getEcoCounts returns them.
     */
    private static int eco_total_best = 0;
    private static int eco_total_good = 0;
    private static int eco_total_normal = 0;
    private static int eco_total_bad = 0;
    
    //차량 속도에 따른 eco
    private static float eco = 0;
    /**
     * The last three readings in km/h, shifted on each showSpeed call and used by the rapid change
     * check.
     */
    private static float eco_before_one = 0;
    private static float eco_before_two = 0;
    private static float eco_before_three = 0;
    
    /**
     * Number of fixes flagged by the rapid change check since initDashboard.
     */
    private static int eco_bad_count = 0;
    
    private static final int[] speed_images = {
		R.drawable.speed_0,R.drawable.speed_1,R.drawable.speed_2,
		R.drawable.speed_3,R.drawable.speed_4,R.drawable.speed_5,
		R.drawable.speed_6,R.drawable.speed_7,R.drawable.speed_8,
		R.drawable.speed_9
	};
    
    /**
     * Indexed by the 45-degree sector that showBearing computes, with sector 0 centered on bearing
     * 0 and the sectors going clockwise.
     */
    private static final int[] bearing_images = {
		R.drawable.compass_n,R.drawable.compass_ne,R.drawable.compass_e,
		R.drawable.compass_se,R.drawable.compass_s,R.drawable.compass_ws,
		R.drawable.compass_w,R.drawable.compass_nw,R.drawable.compass_no
	};
    
    private static final int[] speed_images_i = {
    		R.drawable.speed_0_i,R.drawable.speed_1_i,R.drawable.speed_2_i,
    		R.drawable.speed_3_i,R.drawable.speed_4_i,R.drawable.speed_5_i,
    		R.drawable.speed_6_i,R.drawable.speed_7_i,R.drawable.speed_8_i,
    		R.drawable.speed_9_i
	};
    
    private static final int[] bearing_images_i = {
		R.drawable.compass_n_i,R.drawable.compass_ne_i,R.drawable.compass_e_i,
		R.drawable.compass_se_i,R.drawable.compass_s_i,R.drawable.compass_ws_i,
		R.drawable.compass_w_i,R.drawable.compass_nw_i,R.drawable.compass_no_i
	};
    
    private static final int[] 	speed_images_e = {
		R.drawable.speed_0_e,R.drawable.speed_1_e,R.drawable.speed_2_e,
		R.drawable.speed_3_e,R.drawable.speed_4_e,R.drawable.speed_5_e,
		R.drawable.speed_6_e,R.drawable.speed_7_e,R.drawable.speed_8_e,
		R.drawable.speed_9_e
	};
    
    private static final int[] 	speed_images_e_i = {
		R.drawable.speed_0_e_i,R.drawable.speed_1_e_i,R.drawable.speed_2_e_i,
		R.drawable.speed_3_e_i,R.drawable.speed_4_e_i,R.drawable.speed_5_e_i,
		R.drawable.speed_6_e_i,R.drawable.speed_7_e_i,R.drawable.speed_8_e_i,
		R.drawable.speed_9_e_i
	};
    
    /**
     * Index chosen by showSpeed: 0 for below 40 km/h or 85 to under 110, 1 for 40 to under 60, 2
     * for 60 to under 85, and 3 for 110 and above or a rapid change.
     */
    private static final int[] eco_images = {
		R.drawable.eco_normal,R.drawable.eco_good,R.drawable.eco_best,
		R.drawable.eco_bad
	};
    
    private static final int[] eco_images_i = {
		R.drawable.eco_normal_i,R.drawable.eco_good_i,R.drawable.eco_best_i,
		R.drawable.eco_bad_i
	};
    
    private static final int[] speed_images_p = {
		R.drawable.speed_no_p_0,R.drawable.speed_no_p_1,R.drawable.speed_no_p_2,
		R.drawable.speed_no_p_3,R.drawable.speed_no_p_4,R.drawable.speed_no_p_5,
		R.drawable.speed_no_p_6,R.drawable.speed_no_p_7,R.drawable.speed_no_p_8,
		R.drawable.speed_no_p_9
	};
    
    private static final int[] speed_images_p_i = {
		R.drawable.speed_no_p_0_i,R.drawable.speed_no_p_1_i,R.drawable.speed_no_p_2_i,
		R.drawable.speed_no_p_3_i,R.drawable.speed_no_p_4_i,R.drawable.speed_no_p_5_i,
		R.drawable.speed_no_p_6_i,R.drawable.speed_no_p_7_i,R.drawable.speed_no_p_8_i,
		R.drawable.speed_no_p_9_i
	};
    
    static ImageView mBearing;			//방향자
    static ImageView mSpeed3;			//3째자리
    static ImageView mSpeed2;			//2
    static ImageView mSpeed1;			//1
    
    static ImageView mBearing_i;		//방향자
    static ImageView mSpeed3_i;			//3째자리
    static ImageView mSpeed2_i;			//2
    static ImageView mSpeed1_i;			//1
    
    static ImageView ExSpeed3;			//3째자리
    static ImageView ExSpeed2;			//2
    static ImageView ExSpeed1;			//1
    
    static ImageView ExSpeed3_i;		//3째자리
    static ImageView ExSpeed2_i;		//2
    static ImageView ExSpeed1_i;		//1
    
    static ImageView mEco;
    
    static ImageView mEco_i;
	
	static ImageView mBlack;
	
	/**
	 * Fade-in and fade-out of mBlack, built by inDashboard; both last 2000 ms.
	 */
	static AlphaAnimation intoEconomicAnimation;
	static AlphaAnimation outofEconomicAnimation;
	
	/**
	 * Consecutive dashboard fixes below 1 km/h, capped at 5; a value of 5 means the mBlack overlay
	 * is showing.
	 */
	public static int black_count = 0;
    
    /**
     * Returns the run to unarmed: flags cleared, live readouts hidden, goal index and distance
     * zeroed, needles back at their start angles. Clearing mDoZeroback also stops the timer at its
     * next message. mTime and the digit images keep their last values.
     */
    public static void ResetZeroback() {
    	mReadyClick = false;
    	mDoZeroback = false;
    	mInitialize = true;
    	
    	ZerobackSpeed.setVisibility(View.INVISIBLE);
    	ZerobackDistance.setVisibility(View.INVISIBLE);
    	
    	ZerobackSpeed_i.setVisibility(View.INVISIBLE);
    	ZerobackDistance_i.setVisibility(View.INVISIBLE);
    	
    	nowGoalCount = 0;
		SumDistance = 0;
		
		mNowNeedleDegree = mAnimationDegree;
		mNowNeedleDegree_i = mAnimationDegree_i;
	}
    
    /**
     * State 0 leaves the listener registered but makes updateWithNewLocation ignore fixes.
     */
    public static void inMain(){
    	nowState = 0;
    }
    
    /**
     * Switches to the run screen. The GPS provider is re-registered at a 100 ms interval, one
     * tenth of the dashboard's, so the distance sum and goal checks get fixes more often. The
     * plain views are bound here and the _i views in inZeroback_i, and both sets are written on
     * every run fix.
     */
    public static void inZeroback(Context context, Button zeroGps, Button zeroReady,  RelativeLayout speed, RelativeLayout distance ,ImageView Ready, ImageView time3, ImageView time2, ImageView time1, ImageView speed3, ImageView speed2, ImageView speed1, ImageView distance4, ImageView distance3, ImageView distance2, ImageView distance1){
    	Log.i("Hudy", "inDashboard");

    	// Stays false until onGpsStatusChanged reports a first fix again.
    	isGpsCatch = false;
    	
    	mLocationManager.removeUpdates(sington);
		mLocationManager.removeGpsStatusListener(sington);
		
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0 , sington);
		mLocationManager.addGpsStatusListener(sington);
		
    	nowState = zeroback;
    	mContext = context;
    	
    	mZeroGPS = zeroGps;
    	mZeroReadyBtn = zeroReady;
    	
    	DisplayReady = Ready;
    	
    	mTime3 = time3;
    	mTime2 = time2;
    	mTime1 = time1;
    	
    	mZeroSpeed3 = speed3;
    	mZeroSpeed2 = speed2;
    	mZeroSpeed1 = speed1;
    	
    	mZeroDistance4 = distance4;
    	mZeroDistance3 = distance3;
    	mZeroDistance2 = distance2;
    	mZeroDistance1 = distance1;
    	
    	ZerobackSpeed =  speed;
    	ZerobackDistance = distance;
    }
    
    /**
     * Binds the result panel views. The arrays hold 4 speed rows and 5 distance rows, the most
     * goals setGoal can take from its tables.
     */
    public static void initZerobackResult(RelativeLayout result, 
    												TextView resultDate, 
    												TextView resultMeasurement, 
    												TextView resultTime, 
    												RelativeLayout resultBottomAccel, 
    												RelativeLayout resultBottomDist, 
    												TextView resultAccel0, 
    												TextView resultAccel1, 
    												TextView resultAccel2, 
    												TextView resultAccel3, 
    												TextView resultDist0, 
    												TextView resultDist1,
    												TextView resultDist2,
    												TextView resultDist3,
    												TextView resultDist4)
    {
    	mResult = result;
    	mResultDate = resultDate;
    	mResultMeasurement = resultMeasurement;
    	mResultTime = resultTime;
    	
    	mResultBottomAccel = resultBottomAccel;
    	mResultBottomDist = resultBottomDist;
    	
    	mResultAccel = new TextView[4];
    	mResultAccel[0] = resultAccel0;
    	mResultAccel[1] = resultAccel1;
    	mResultAccel[2] = resultAccel2;
    	mResultAccel[3] = resultAccel3;
    	
    	mResultDist = new TextView[5];
    	mResultDist[0] = resultDist0;
    	mResultDist[1] = resultDist1;
    	mResultDist[2] = resultDist2;
    	mResultDist[3] = resultDist3;
    	mResultDist[4] = resultDist4;
    }
    
    /**
     * Binds the _i run views; unlike inZeroback, it does not register for updates or change
     * nowState.
     */
    public static void inZeroback_i(Button zeroGps, Button zeroReady,  RelativeLayout speed, RelativeLayout distance ,ImageView Ready, ImageView time3, ImageView time2, ImageView time1, ImageView speed3, ImageView speed2, ImageView speed1, ImageView distance4, ImageView distance3, ImageView distance2, ImageView distance1){
    
    	mZeroGPS_i = zeroGps;
    	mZeroReadyBtn_i = zeroReady;
    	
    	DisplayReady_i = Ready;
    	
    	mTime3_i = time3;
    	mTime2_i = time2;
    	mTime1_i = time1;
    	
    	mZeroSpeed3_i = speed3;
    	mZeroSpeed2_i = speed2;
    	mZeroSpeed1_i = speed1;
    	
    	mZeroDistance4_i = distance4;
    	mZeroDistance3_i = distance3;
    	mZeroDistance2_i = distance2;
    	mZeroDistance1_i = distance1;
    	
    	ZerobackSpeed_i =  speed;
    	ZerobackDistance_i = distance;
    }
    
    /**
     * Does what initZerobackResult does for the _i result views, and also stores the two rotate
     * layouts in the plain-named fields.
     */
    public static void initZerobackResult_i(RelativeLayout result, 
													TextView resultDate, 
													TextView resultMeasurement, 
													TextView resultTime, 
													RelativeLayout resultBottomAccel, 
													RelativeLayout resultBottomDist, 
													TextView resultAccel0, 
													TextView resultAccel1, 
													TextView resultAccel2, 
													TextView resultAccel3, 
													TextView resultDist0, 
													TextView resultDist1,
													TextView resultDist2,
													TextView resultDist3,
													TextView resultDist4,
													RelativeLayout resultRotateAccel,
													RelativeLayout resultRotateDist)
	{
		mResult_i = result;
		mResultDate_i = resultDate;
		mResultMeasurement_i = resultMeasurement;
		mResultTime_i = resultTime;
		
		mResultBottomAccel_i = resultBottomAccel;
		mResultBottomDist_i = resultBottomDist;
		
		mResultAccel_i = new TextView[4];
		mResultAccel_i[0] = resultAccel0;
		mResultAccel_i[1] = resultAccel1;
		mResultAccel_i[2] = resultAccel2;
		mResultAccel_i[3] = resultAccel3;
		
		mResultDist_i = new TextView[5];
		mResultDist_i[0] = resultDist0;
		mResultDist_i[1] = resultDist1;
		mResultDist_i[2] = resultDist2;
		mResultDist_i[3] = resultDist3;
		mResultDist_i[4] = resultDist4;
		
		mResultRotateAccel = resultRotateAccel;
		mResultRotateDist = resultRotateDist;
	}

    /**
     * Fills the result panel once the last goal is passed: today's date, the total time from the
     * last goal, the measurement label and one row per goal. Times are in tenths of a second, so
     * an mGoalTime of 57 is shown as 5.7.
     */
    private static void displayZerobackResult()
    {
    	mResult.setVisibility(View.VISIBLE);
    	
    	Calendar cal =  Calendar.getInstance();
    	
    	float time = mGoalTime[mGoalTime.length - 1];
    	// Calendar.MONTH counts from 0, hence the +1; month and day are printed without leading
    	// zeros.
    	mResultDate.setText(Integer.toString(cal.get(Calendar.YEAR)) + "-" + Integer.toString(cal.get(Calendar.MONTH)+1)+ "-" + Integer.toString(cal.get(Calendar.DATE)));
    	mResultDate_i.setText(Integer.toString(cal.get(Calendar.YEAR)) + "-" + Integer.toString(cal.get(Calendar.MONTH)+1)+ "-" + Integer.toString(cal.get(Calendar.DATE)));//Date
    	mResultTime.setText(Float.toString(time / 10) + "sec");
    	mResultTime_i.setText(Float.toString(time / 10) + "sec");//valueTime
		
    	if(ZerobackActivity.nowKindMeasurement == 0)
    	{
    		mResultBottomAccel.setVisibility(View.VISIBLE);
    		mResultBottomAccel_i.setVisibility(View.VISIBLE);
    		
    		// The label is looked up by the current unit and goal choice, the same index setGoal
    		// used for the goal count.
    		mResultMeasurement.setText(ZerobackActivity.mStringValue[0][ZerobackActivity.nowKindSpeedUnit][ZerobackActivity.nowValueSpeeedUnit]);
    		mResultMeasurement_i.setText(ZerobackActivity.mStringValue[0][ZerobackActivity.nowKindSpeedUnit][ZerobackActivity.nowValueSpeeedUnit]);//설정 kind + unit + value -> unit + value mResatultMeasurement
   
    		// Rows beyond mGoalSubject.length keep whatever they showed before.
    		for(int i = 0 ; i < mGoalSubject.length ; i ++)
    		{
    			mResultAccel[i].setBackgroundResource(R.drawable.result_big);
    			mResultAccel_i[i].setBackgroundResource(R.drawable.result_big);
    			
    			time = mGoalTime[i];
    			mResultAccel[i].setText(Float.toString(time / 10));
    			mResultAccel_i[i].setText(Float.toString(time / 10));
    		}
    	}
    	else
    	{
    		mResultBottomDist.setVisibility(View.VISIBLE);
    		mResultBottomDist_i.setVisibility(View.VISIBLE);
    		
    		mResultMeasurement.setText(ZerobackActivity.mStringValue[1][ZerobackActivity.nowKindMeasurement][ZerobackActivity.nowValueMeasurement]);
    		mResultMeasurement_i.setText(ZerobackActivity.mStringValue[1][ZerobackActivity.nowKindMeasurement][ZerobackActivity.nowValueMeasurement]);//설정 kind + unit + value -> unit + value mResatultMeasurement
   
    		for(int i = 0 ; i < mGoalSubject.length ; i ++)
    		{
    			mResultDist[i].setBackgroundResource(R.drawable.result_big);
    			mResultDist_i[i].setBackgroundResource(R.drawable.result_big);
    			
    			time = mGoalTime[i];
    			mResultDist[i].setText(Float.toString(time / 10));
    			mResultDist_i[i].setText(Float.toString(time / 10)); 
    		}
    	}
	}
    
    /**
     * Draws the live run value, either the speed in km/h or mph or the metres covered, then passes
     * that value to checkGoal. metresPerSecond keeps the m/s value because speed is converted in
     * place.
     */
    private static void showZerobackSpeed(float speed){
    	float metresPerSecond = speed;
    	if(ZerobackActivity.nowKindSpeedUnit == 0)
    	{
    		speed = (float) (speed * 3.6); // m/s to km/h
    		// Maps 0 to 280 km/h onto -121 to 121 degrees, since 0.8642857 times 280 is 242.
    		// Example: 100 km/h gives -121 + 86.4 = -34.6 degrees.
    		mNowNeedleDegree = mAnimationDegree + 0.8642857f * speed;
    		mNowNeedleDegree_i = -mNowNeedleDegree;
    	}
    	else if(ZerobackActivity.nowKindSpeedUnit == 1)
    	{
    		speed = (float) (speed * 2.2369356000000002); // m/s to mph
    		// The same 242-degree sweep spread over 0 to 180 mph.
    		mNowNeedleDegree = mAnimationDegree + 1.3444444f * speed;
    		mNowNeedleDegree_i = -mNowNeedleDegree;
    	}
    	
    	// From here speed is in the chosen unit; if that unit is neither 0 nor 1, it is still in
    	// m/s and the needles above were not moved.
    	if(ZerobackActivity.nowKindMeasurement == 0)
    	{	
			// Leading digits are hidden below 100 and below 10, so 47 shows as two digits; the
			// three images cover 0 to 999.
			if(speed < 100)
			{
				mZeroSpeed3.setVisibility(View.INVISIBLE);
				mZeroSpeed3_i.setVisibility(View.INVISIBLE);
			}
	    	else//speed >= 100
	    	{
	    		mZeroSpeed3.setVisibility(View.VISIBLE);
	    		mZeroSpeed3_i.setVisibility(View.VISIBLE);
	    	}
			
			if(speed < 10)
			{
				mZeroSpeed2.setVisibility(View.INVISIBLE);
				mZeroSpeed2_i.setVisibility(View.INVISIBLE);
			}
	    	else//speed >= 10
	    	{
	    		mZeroSpeed2.setVisibility(View.VISIBLE);
	    		mZeroSpeed2_i.setVisibility(View.VISIBLE);
	    	}
			
			mZeroSpeed3.setImageResource(zerobackspeed_images[(int)speed/100]); // e.g. 100's digit if speed is 247
	    	mZeroSpeed2.setImageResource(zerobackspeed_images[(int)speed%100/10]); // e.g. 10's digit if speed is 247
			mZeroSpeed1.setImageResource(zerobackspeed_images[(int)speed%10]); // e.g. 1's digit if speed is 247
			
	    	mZeroSpeed3_i.setImageResource(zerobackspeed_images_i[(int)speed/100]); // e.g. 100's digit if speed is 247
	    	mZeroSpeed2_i.setImageResource(zerobackspeed_images_i[(int)speed%100/10]); // e.g. 10's digit if speed is 247
			mZeroSpeed1_i.setImageResource(zerobackspeed_images_i[(int)speed%10]); // e.g. 1's digit if speed is 247
			
			// Compared in the display unit, which matches the km/h or mph table setGoal picked.
			checkGoal(speed);//speed goal check method
    	}
		else if(ZerobackActivity.nowKindMeasurement == 1)
		{
			// Once the run has started, each fix adds the metres driven since the fix before it:
			// its speed in m/s times the seconds between them. The total is shown as up to four
			// digits. Before the start the total stays 0, so no goal can pass.
			long now = System.currentTimeMillis();
			if(!mInitialize) SumDistance += metresPerSecond * (now - lastFixTime) / 1000f;
			lastFixTime = now;
			
			// The same hiding of leading digits with four digits: 247 m hides the thousands digit,
			// and 2470 m shows all four, as 2, 4, 7, 0.
			if(SumDistance < 1000)
			{
				mZeroDistance4.setVisibility(View.INVISIBLE);
				mZeroDistance4_i.setVisibility(View.INVISIBLE);
			}
			else
			{
				mZeroDistance4.setVisibility(View.VISIBLE);
				mZeroDistance4_i.setVisibility(View.VISIBLE);
			}
			
			if(SumDistance < 100)
			{
				mZeroDistance3.setVisibility(View.INVISIBLE);
				mZeroDistance3_i.setVisibility(View.INVISIBLE);
			}
			else
			{
				mZeroDistance3.setVisibility(View.VISIBLE);
				mZeroDistance3_i.setVisibility(View.VISIBLE);
			}
			
			if(SumDistance < 10)
			{
				mZeroDistance2.setVisibility(View.INVISIBLE);
				mZeroDistance2_i.setVisibility(View.INVISIBLE);
			}
			else
			{
				mZeroDistance2.setVisibility(View.VISIBLE);
				mZeroDistance2_i.setVisibility(View.VISIBLE);
			}
	    	
	    	mZeroDistance1.setImageResource(zerobackdistnace_images[(int)SumDistance%10]); // e.g. 1's digit if distance is 247
			mZeroDistance2.setImageResource(zerobackdistnace_images[(int)(SumDistance%100)/10]); // e.g. 10's digit if distance is 247
			mZeroDistance3.setImageResource(zerobackdistnace_images[(int)(SumDistance%1000)/100]); // e.g. 100's digit if distance is 247
			mZeroDistance4.setImageResource(zerobackdistnace_images[(int)(SumDistance/1000)]); // e.g. 1000's digit if distance is 2470
			
			mZeroDistance1_i.setImageResource(zerobackdistnace_images_i[(int)SumDistance%10]); // e.g. 1's digit if distance is 247
			mZeroDistance2_i.setImageResource(zerobackdistnace_images_i[(int)(SumDistance%100)/10]); // e.g. 10's digit if distance is 247
			mZeroDistance3_i.setImageResource(zerobackdistnace_images_i[(int)(SumDistance%1000)/100]); // e.g. 100's digit if distance is 247
			mZeroDistance4_i.setImageResource(zerobackdistnace_images_i[(int)(SumDistance/1000)]); // e.g. 1000's digit if distance is 2470
			
			// Distance goals are compared in metres.
			checkGoal(SumDistance);//distance goal check method
		}
	}
    
    /**
     * Must run before each run, since checkGoal and displayZerobackResult read the arrays it
     * builds. The goal count is the chosen value index plus 1, taken from the front of a table:
     * nowValueSpeeedUnit 2 in km/h gives 50, 80, 100, and nowValueMeasurement 3 gives 100, 200,
     * 500, 1000 m. Any speed unit other than 0 takes the mph table.
     */
    public static void setGoal()
    {
    	if(ZerobackActivity.nowKindMeasurement == 0)
    	{
    		mGoalSubject = new int[ZerobackActivity.nowValueSpeeedUnit + 1];
    		mGoalTime = new long[mGoalSubject.length];
    		
    		if(ZerobackActivity.nowKindSpeedUnit == 0)
    		{
    			for(int i = 0 ; i < mGoalSubject.length ; i ++)
    			{
    				mGoalSubject[i] = mZerobackValueKmh[i];
    			}
    		}
    		else
    		{
    			for(int i = 0 ; i < mGoalSubject.length ; i ++)
    			{
    				mGoalSubject[i] = mZerobackValueMph[i];
    			}
    		}
    	}
    	else if(ZerobackActivity.nowKindMeasurement == 1)
    	{
    		mGoalSubject = new int[ZerobackActivity.nowValueMeasurement + 1];
    		mGoalTime = new long[mGoalSubject.length];
    		
    		for(int i = 0 ; i < mGoalSubject.length ; i ++)
			{
				mGoalSubject[i] = mZerobackValueM[i];
			}
    	}
    }
    
    /**
     * Tests only the next goal, so one fix can pass at most one goal. If a fix jumps past two
     * goals, the second is recorded on the following fix, with that fix's mTime. After the last
     * goal, the result is shown and then ResetZeroback clears the run.
     */
    public static void checkGoal(float now)
    {
    	if(now >= mGoalSubject[nowGoalCount])
    	{
    		mGoalTime[nowGoalCount] = mTime;
    		nowGoalCount ++;
    		
    		if(nowGoalCount == mGoalSubject.length)
    		{
    			displayZerobackResult();
    			ResetZeroback();
    		}
    	}
    }
    
    /**
     * Dashboard drawing for one fix, in three steps: the optional sleep overlay, the eco rating,
     * and the speed digits in the unit chosen in preferences.
     */
    private static void showSpeed(float speed){
    	
    	if(mPreferenceManager.get_dashboard_use_sleepmode())
		{
			// Sleep mode: five fixes in a row below 1 km/h fade mBlack in over 2 s, which is about
			// five seconds stopped at the 1000 ms interval inDashboard requests. The count then
			// stays at 5 until a faster fix starts the fade-out, whose end listener hides mBlack.
			if(speed * 3.6f < 1){
				if(black_count < 5){
					black_count++;
					if(black_count == 5){
						mBlack.setVisibility(View.VISIBLE);
						mBlack.startAnimation(intoEconomicAnimation);
					}
				}
			}
			else{
				if(black_count == 5){
					black_count = 0;
					mBlack.startAnimation(outofEconomicAnimation);
				}
				else{
					// A faster fix before the count reaches 5 just starts the count over.
					black_count = 0;
				}
			}
		}
    	
    	//eco value save
		eco_before_three = eco_before_two;
		// Together with the line above, each fix shifts the last three km/h readings back one
		// place, so eco_before_one to eco_before_three hold the readings one, two and three fixes
		// earlier.
		eco_before_two = eco_before_one;
		eco_before_one = eco;
		
		eco = speed*3.6f; // km/h
		// The first fix after initDashboard has no history yet, so it fills it with its own speed.
		if(eco_before_one < 0) eco_before_one = eco_before_two = eco_before_three = eco;
		
		// Bands: below 40 km/h and 85 to under 110 both count as normal and share one streak.
		// Entering a band zeroes the other streaks, so the icon changes only after three fixes in
		// a row in one band. Example: 50, 55 and 58 km/h set the good icon on the third fix. The
		// totals count every fix.
		if(eco < 40) {
			eco_good = 0;
			eco_best = 0;
			eco_bad = 0;
			eco_normal ++; eco_total_normal ++;
			if(eco_normal >= 3) {
				mEco.setImageResource(eco_images[0]);
				mEco_i.setImageResource(eco_images_i[0]);
			}
		}
		else if(eco < 60) {
			eco_normal = 0;
			eco_best = 0;
			eco_bad = 0;
			eco_good ++; eco_total_good ++;
			if(eco_good >= 3) {
				mEco.setImageResource(eco_images[1]);
				mEco_i.setImageResource(eco_images_i[1]);
			}
		}
		else if(eco < 85) {
			eco_good = 0;
			eco_normal = 0;
			eco_bad = 0;
			eco_best ++; eco_total_best ++;
			if(eco_best >= 3) {
				mEco.setImageResource(eco_images[2]);
				mEco_i.setImageResource(eco_images_i[2]);
			}
		}
		else if(eco < 110){
			eco_good = 0;
			eco_bad = 0;
			eco_best = 0;
			eco_normal ++; eco_total_normal ++;
			if(eco_normal >= 3) {
				mEco.setImageResource(eco_images[0]);
				mEco_i.setImageResource(eco_images_i[0]);
			}
		}
		else if(eco >= 110){
			eco_good = 0;
			eco_normal = 0;
			eco_best = 0;
			eco_total_bad++;
			eco_bad ++;
			if(eco_bad >= 3){
				mEco.setImageResource(eco_images[3]);
				mEco_i.setImageResource(eco_images_i[3]);
			}
		}
		
		//rapid acceleration 20 km over
		if(Math.abs(eco-eco_before_one) >= 20 || Math.abs(eco-eco_before_two) >= 20 || Math.abs(eco-eco_before_three) >= 20)
		{
			// Rapid change: a reading 20 km/h or more away from any of the three earlier ones
			// shows the bad icon at once and restarts the good, normal and best streaks, leaving
			// eco_bad as it is. Example: after 30, 35 and 42 km/h, a reading of 52 is 22 away from
			// the 30 three fixes back, so it is flagged.
			eco_good = 0;
			eco_normal = 0;
			eco_best = 0;
			mEco.setImageResource(eco_images[3]);
			mEco_i.setImageResource(eco_images_i[3]);
			eco_bad_count ++;
		}
    	
    	// Unit 0 is km/h and 1 is mph; any other value leaves the digits in m/s.
    	if(mPreferenceManager.get_dashboard_speed_unit() == 0){
    		speed = (float) (speed * 3.6);// m/s to km/h
    	}
    	else if(mPreferenceManager.get_dashboard_speed_unit() == 1){
    		speed = (float) (speed * 2.2369356000000002);// m/s to mph
    	}
    	
    	// Leading digits of both the main and Ex sets are hidden below 100 and below 10.
    	if(speed < 100) {
			mSpeed3.setVisibility(View.INVISIBLE);
			mSpeed3_i.setVisibility(View.INVISIBLE);
			ExSpeed3.setVisibility(View.INVISIBLE);
			ExSpeed3_i.setVisibility(View.INVISIBLE);
		}
    	else{ //speed >= 100
			mSpeed3.setVisibility(View.VISIBLE);
			mSpeed3_i.setVisibility(View.VISIBLE);
			ExSpeed3.setVisibility(View.VISIBLE);
			ExSpeed3_i.setVisibility(View.VISIBLE);
    	}
    	
    	if(speed < 10) {
			mSpeed2.setVisibility(View.INVISIBLE);
			mSpeed2_i.setVisibility(View.INVISIBLE);
			ExSpeed2.setVisibility(View.INVISIBLE);
			ExSpeed2_i.setVisibility(View.INVISIBLE);
		}
    	else{//speed >= 10
    		
    		mSpeed2.setVisibility(View.VISIBLE);
			mSpeed2_i.setVisibility(View.VISIBLE);
			ExSpeed2.setVisibility(View.VISIBLE);
			ExSpeed2_i.setVisibility(View.VISIBLE);
    	}
    	
    	// With nowOrientation 1 only the _p images are set, and the Ex digits keep their last
    	// images even though their visibility was set above. Digits: 247 gives 2, 4 and 7.
    	if(nowOrientation == 1)
    	{
    		mSpeed3.setImageResource(speed_images_p[(int)speed/100]); // e.g. 100's digit if speed is 247
        	mSpeed2.setImageResource(speed_images_p[(int)speed%100/10]); // e.g. 10's digit if speed is 247
    		mSpeed1.setImageResource(speed_images_p[(int)speed%10]); // e.g. 1's digit if speed is 247
    		
    		mSpeed3_i.setImageResource(speed_images_p_i[(int)speed/100]); // e.g. 100's digit if speed is 247
        	mSpeed2_i.setImageResource(speed_images_p_i[(int)speed%100/10]); // e.g. 10's digit if speed is 247
    		mSpeed1_i.setImageResource(speed_images_p_i[(int)speed%10]); // e.g. 1's digit if speed is 247
    	}else
    	{
    		mSpeed3.setImageResource(speed_images[(int)speed/100]); // e.g. 100's digit if speed is 247
        	mSpeed2.setImageResource(speed_images[(int)speed%100/10]); // e.g. 10's digit if speed is 247
    		mSpeed1.setImageResource(speed_images[(int)speed%10]); // e.g. 1's digit if speed is 247
    		
    		mSpeed3_i.setImageResource(speed_images_i[(int)speed/100]); // e.g. 100's digit if speed is 247
        	mSpeed2_i.setImageResource(speed_images_i[(int)speed%100/10]); // e.g. 10's digit if speed is 247
    		mSpeed1_i.setImageResource(speed_images_i[(int)speed%10]); // e.g. 1's digit if speed is 247
    		
    		ExSpeed3.setImageResource(speed_images_e[(int)speed/100]); // e.g. 100's digit if speed is 247
    		ExSpeed2.setImageResource(speed_images_e[(int)speed%100/10]); // e.g. 10's digit if speed is 247
    		ExSpeed1.setImageResource(speed_images_e[(int)speed%10]); // e.g. 1's digit if speed is 247
    		
    		ExSpeed3_i.setImageResource(speed_images_e_i[(int)speed/100]); // e.g. 100's digit if speed is 247
    		ExSpeed2_i.setImageResource(speed_images_e_i[(int)speed%100/10]); // e.g. 10's digit if speed is 247
    		ExSpeed1_i.setImageResource(speed_images_e_i[(int)speed%10]); // e.g. 1's digit if speed is 247
    	}
    	
	}
    
    /**
     * Example: bearing 350 gives (350 + 22.5) / 45 = 8.27, which truncates to 8, and 8 % 8 = 0,
     * the first sector; bearing 100 gives 2.72, which is sector 2. The % 8 folds bearings from
     * 337.5 up back into sector 0.
     */
    private static void showBearing(float bearing){
    	
    	// 8 compass sectors of 45 degrees, centered on N, NE, E, ...
    	int intBearing = (int)((bearing + 22.5f) / 45.0f) % 8;

    	mBearing.setImageResource(bearing_images[intBearing]);
    	mBearing_i.setImageResource(bearing_images_i[intBearing]);
    }
    
    /**
     * Shows the hundreds and tens digits again and starts the sleep count over; the next fix hides
     * digits again as its speed requires.
     */
    public static void setDashboardImageVisible(){
    	//dashboard main 다시 들어왔을 때 speed visible
    	mSpeed3.setVisibility(View.VISIBLE);
    	mSpeed3_i.setVisibility(View.VISIBLE);
    	ExSpeed3.setVisibility(View.VISIBLE);
    	ExSpeed3_i.setVisibility(View.VISIBLE);
    	mSpeed2.setVisibility(View.VISIBLE);
    	mSpeed2_i.setVisibility(View.VISIBLE);
    	ExSpeed2.setVisibility(View.VISIBLE);
    	ExSpeed2_i.setVisibility(View.VISIBLE);
    	black_count = 0;
    }
    
    /**
     * Switches to the dashboard: re-registers the GPS provider at 1000 ms, binds every dashboard
     * view and the layout mode, and builds the sleep overlay fades. The eco counters are reset
     * separately, by initDashboard.
     */
    public static void inDashboard(Context context, ImageView bearing, ImageView speed3, ImageView speed2, ImageView speed1, ImageView bearing_i, ImageView speed3_i, ImageView speed2_i, ImageView speed1_i, ImageView speed3_e, ImageView speed2_e, ImageView speed1_e, ImageView speed3_e_i, ImageView speed2_e_i, ImageView speed1_e_i, ImageView eco, ImageView eco_i, ImageView black, int nowOrein){
    	Log.i("Hudy", "inDashboard");

		isGpsCatch = false;
		mLocationManager.removeUpdates(sington);
		mLocationManager.removeGpsStatusListener(sington);
		
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0 , sington);
		mLocationManager.addGpsStatusListener(sington);
    	
		nowState = dashboard;
    	
    	mContext = context;
    	
    	mBearing = bearing;

    	mSpeed3 = speed3;
    	mSpeed2 = speed2;
    	mSpeed1 = speed1;
    	
    	mBearing_i = bearing_i;

    	mSpeed3_i = speed3_i;
    	mSpeed2_i = speed2_i;
    	mSpeed1_i = speed1_i;
    	
    	ExSpeed3 = speed3_e;
    	ExSpeed2 = speed2_e;
    	ExSpeed1 = speed1_e;
    	
    	ExSpeed3_i = speed3_e_i;
    	ExSpeed2_i = speed2_e_i;
    	ExSpeed1_i = speed1_e_i;
    	
    	nowState = dashboard;
    	
    	mEco = eco;
    	mEco_i = eco_i;
    	
    	mBlack = black;
    	
    	nowOrientation = nowOrein;
    	
    	// Fades from fully transparent to opaque over 2000 ms; its listener does nothing.
    	intoEconomicAnimation = new AlphaAnimation(0,1);
    	intoEconomicAnimation.setDuration(2000);
    	intoEconomicAnimation.setAnimationListener(new Animation.AnimationListener()
    	{

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
    	});
    	
    	outofEconomicAnimation = new AlphaAnimation(1,0);
    	outofEconomicAnimation.setDuration(2000);
    	outofEconomicAnimation.setAnimationListener(new Animation.AnimationListener()
    	{

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is hidden and the count cleared only after the fade-out finishes.
				black_count = 0;
				mBlack.setVisibility(View.GONE);
			}
    	});
    }
    
    /**
     * Clears the eco streaks, totals and history. eco = -1 marks that no reading has come yet: the
     * next showSpeed shifts it into eco_before_one, sees it is negative and fills the whole
     * history with the first real reading, so the rapid change check cannot fire on that reading.
     */
    public static void initDashboard(){
    	eco_best = 0;
        eco_good = 0;
        eco_normal = 0;
        eco_bad = 0;
        
    	eco_total_best = 0;
        eco_total_good = 0;
        eco_total_normal = 0;
        eco_total_bad = 0;
        
    	eco = -1; // no fix yet
        eco_before_one = 0;
        eco_before_two = 0;
        eco_before_three = 0;
        
    	eco_bad_count = 0;
    }
    
    /**
     * Returns a new array on each call: the best, good, normal and bad totals, then the rapid
     * change count.
     */
    public static int[] getEcoCounts(){
    	return new int[] {eco_total_best, eco_total_good, eco_total_normal, eco_total_bad, eco_bad_count};
    }
    
    /**
     * Says only whether the GPS provider is enabled, not whether a fix has come; mCheckGpsCathch
     * reports that.
     */
    public static boolean mCheckGpsSwichIsOn(){
	   	Log.d("Hudy", "mCheckGpsSwichIsOn");
	   	
	   	return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
   	}
    
    public static void setGpsCatchFalse(){ isGpsCatch = false; }
    
    public static void setGpsPopup(RelativeLayout popup){ gps_popup = popup; }
    
    public static boolean mCheckGpsCathch(){
    	return isGpsCatch;
    }
    
    /**
     * Leaves the popup alone if setGpsPopup has not bound one.
     */
    public static void mGonePopup(){
    	Log.i("SUB", "BEFORE");

    	if(gps_popup != null)
    		gps_popup.setVisibility(View.GONE);
    	
    	Log.i("SUB", "AFTER");
    }
  }
