/*
 * Runs a timed driving test from one screen: the user picks a unit (km/h or mph), a mode
 * (acceleration to a target speed, or a set distance) and a target, and mGpsManager is given the
 * views it needs to run the test and show the result. Every control exists twice, in a normal
 * layout and a HUD layout whose text and result parts are turned 180 degrees with
 * Rotate3dAnimation, and each change is written to both. onCreate wires the views and resets the
 * choices, onResume registers receivers and restores colour, brightness and the Facebook session,
 * and onWindowFocusChanged builds the text flip once sizes are known. Pressing ready starts a
 * thread that waits for mDoZeroback, after which the needle moves in 100 ms steps, each one
 * started by onAnimationEnd. Results can be saved as a PNG or uploaded to Facebook, and the upload
 * is polled by a Handler until the request listener sets a static flag.
 */
package com.dravomex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.dravomex.facebook.BaseRequestListener;
import com.dravomex.facebook.LoginButton;
import com.dravomex.facebook.SessionEvents;
import com.dravomex.facebook.SessionStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * Zeroback Activity
 * 
 * You can Measurement acceleration and distance
 * And There are a lot of information about acceleation and distance
 */
public class ZerobackActivity extends Activity implements View.OnTouchListener, View.OnClickListener, Animation.AnimationListener {

	private GestureDetector mGestures = null;
	/**
	 * Window brightness from 0.01 to 0.99, passed to BrightnessSet. onResume loads it from
	 * preferences and vertical flicks in onTouch change it.
	 */
	private float brightnessValue = 0;

	// Facebook Information
	static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Both are rebuilt on every onResume, so the upload, login and long-click logout all use the
	 * instance made by the most recent resume.
	 */
	static Facebook mFacebook;
	static AsyncFacebookRunner mAsyncRunner;

	/**
	 * Set up in onResume with the current mFacebook and a permission list.
	 */
	private LoginButton mFacebookLoginButton; // Facebook Connect Button

	// Animation Information
	Rotate3dAnimation rotationText;
	/**
	 * These flips are rebuilt by setResultRotate each time a run is started. The photo, maker,
	 * model and comment flips are started in getResultValue; the rest are started in
	 * setResultRotate itself.
	 */
	Rotate3dAnimation rotationPhoto;
	Rotate3dAnimation rotationMaker;
	Rotate3dAnimation rotationModel;
	Rotate3dAnimation rotationCommet;
	Rotate3dAnimation rotationDate;
	Rotate3dAnimation rotationTime;
	Rotate3dAnimation rotationMeasurement;
	Rotate3dAnimation rotationAccel;
	Rotate3dAnimation rotationDist;

	/**
	 * The root view stacks three inflated layouts in the order they are added: the board, then the
	 * GPS popup, then the notice. Later children draw on top, so the notice covers everything
	 * until it is dismissed.
	 */
	private RelativeLayout mvMain;

	// Last Touch X, Y
	float touch_x, touch_y;

	/**
	 * The normal needle pivots at its horizontal centre and bottom edge (0.5, 1.0), so it swings
	 * about its base.
	 */
	static RotateAnimation animationNeedle; // Animation Knob
	static ImageView mNeedle;
	/**
	 * Start and end angles of the next needle step. onAnimationEnd moves the end angle into the
	 * start angle, so each step begins where the last one stopped.
	 */
	private static float beforeDegree = (float) -121.0; // before Knob Degree
	private static float AfterDegree = (float) -121.0; // After Knob Degree

	/**
	 * The HUD needle pivots at its top-centre (0.5, 0.0) instead of its bottom-centre.
	 */
	static RotateAnimation animationNeedle_i; // Animation Knob For HUD
	static ImageView mNeedle_i;
	private static float beforeDegree_i = (float) -121.0; // before Knob Degree
	private static float AfterDegree_i = (float) -121.0; // After Knob Degree

	/**
	 * Both value labels are always set together by changeOption and changeValue, so the two
	 * layouts show the same target.
	 */
	public static TextView tvNowValue; // Value text View
	public static TextView tvNowValue_i; // Value text View For HUD

	/**
	 * Holds the touch listener that handles taps and flicks for the whole board.
	 */
	RelativeLayout rl_zeroback; // Layout for zeroback
	RelativeLayout rl_default; // Layout for Flipping (Default)
	RelativeLayout rl_default_i; // Layout for Flipping (HUD)

	// SpeedUnit and Measurrement(Accelation or Dist)
	public static String mStringValue[][][] = { { { "0-50km/h", "0-80km/h", "0-100km/h", "0-200km/h" }, 
												  { "0-30mph", "0-50mph", "0-60mph", "0-100mph" } },
												  { { "100m", "200m", "500m", "1000m", "2000m" }, 
												    { "100m", "200m", "500m", "1000m", "2000m" } } };

	/**
	 * Same shape as mStringValue, holding the numbers behind each label. The indices are
	 * [mode][unit][target]: mode 0 is acceleration and 1 is distance, and unit 0 is km/h and 1 is
	 * mph. The distance rows are the same for both units. Example: mIntValue[0][1][2] is 60,
	 * matching "0-60mph".
	 */
	public static int mIntValue[][][] = { { { 50, 80, 100, 200 }, { 30, 50, 60, 100 } },
											{ { 100, 200, 500, 1000, 2000 }, { 100, 200, 500, 1000, 2000 } } };

	/**
	 * Records which group changeOption last changed: 0 for unit, 1 for mode.
	 */
	public static int nowKind = 0; // now measurement (SpeedUnit or Measurment)
	/**
	 * Chooses the second index of mStringValue and mIntValue, and which line drawable the result
	 * uses when ready is pressed.
	 */
	public static int nowKindSpeedUnit = 0; // now SpeedUnit(kmh, mph, m)
	/**
	 * Chooses the first index, and also which of the two target counters below is in use.
	 */
	public static int nowKindMeasurement = 0; // now Measurement(accel ot dist)
	/**
	 * Index into the acceleration targets (0 to 3). It is kept apart from the distance index so
	 * each mode keeps its own choice when the mode changes.
	 */
	public static int nowValueSpeeedUnit = 0; // now Value(50, 80)
	/**
	 * Index into the distance targets (0 to 4).
	 */
	public static int nowValueMeasurement = 0; // Now Value(100m, 200m)

	/**
	 * Loaded from preferences in onResume before first use. A horizontal flick wraps nowColor over
	 * 0 to 5, so the array must hold at least six colours.
	 */
	public static int Colors[] = {}; // Choose Background Color (Array)
	/**
	 * Replaced by the saved choice in every onResume.
	 */
	public static int nowColor = 2; // Now Background Color

	/**
	 * Static; onCreate sets both back, as each new screen opens with the notice up and the button
	 * off.
	 */
	private static boolean no_more = false; // Check No more notice 
	/**
	 * True while the notice overlay is showing; onKeyDown swallows Back during that time, and the
	 * agree button clears it.
	 */
	private static boolean isNotice = true;
	
	/**
	 * Toggled by a tap in onTouch. While it is false, onWindowFocusChanged hides the HUD layout
	 * and the HUD result panel.
	 */
	public static boolean isItHud = false; // Now mode(Default or HUD?)
	/**
	 * Set on the request runner's thread by SampleRequestListener and polled on the main thread by
	 * mFacebookWrite.
	 */
	public static boolean isFacebookComplete = false; // Facebook write Complete

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is built in code so the popup and notice layouts can be added over the board
		// later in this method.
		mvMain = new RelativeLayout(this);
		mvMain.addView(View.inflate(this, R.layout.zeroback, null));
		setContentView(mvMain);

		// Keep screen on
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		rl_zeroback = (RelativeLayout) findViewById(R.id.RLZeroboard);
		rl_default = (RelativeLayout) findViewById(R.id.rl_default);
		rl_default_i = (RelativeLayout) findViewById(R.id.rl_default_i);

		Log.i("Hudy", "Main OnCreate");
		// initialize
		nowKindSpeedUnit = 0;
		// These are static, so without this reset they would keep the previous screen's choice.
		// Each new screen starts at km/h, acceleration, "0-50km/h" and "100m".
		nowKindMeasurement = 0;
		nowValueSpeeedUnit = 0;
		nowValueMeasurement = 0;

		// Needle Animation
		beforeDegree = mGpsManager.mAnimationDegree; // initialize before Degree (-121)
		// Start and end are the same angle, so this first animation only holds the needle at the
		// rest angle. fillAfter keeps it there after the second is up.
		AfterDegree = mGpsManager.mAnimationDegree; // initialize After Degree (-121)
		animationNeedle = new RotateAnimation(beforeDegree, AfterDegree,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);

		animationNeedle.setDuration(1000); // Need duration
		// Without fillEnabled and fillAfter the needle would snap back to its drawn angle when the
		// animation ends, rather than staying on the value.
		animationNeedle.setFillEnabled(true);
		animationNeedle.setFillAfter(true);
		mNeedle = (ImageView) findViewById(R.id.zeroback_needle);
		mNeedle.startAnimation(animationNeedle);

		// Needle Animation for HUD
		beforeDegree_i = mGpsManager.mAnimationDegree_i; // initialize before Degree (121)
		AfterDegree_i = mGpsManager.mAnimationDegree_i; // initialize After Degree (121)
		// The HUD needle uses its own rest angle from mGpsManager, with a top-edge pivot.
		animationNeedle_i = new RotateAnimation(beforeDegree_i, AfterDegree_i,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.0f);

		animationNeedle_i.setDuration(1000); // Need duration
		animationNeedle_i.setFillEnabled(true);
		animationNeedle_i.setFillAfter(true);
		mNeedle_i = (ImageView) findViewById(R.id.zeroback_needle_i);
		mNeedle_i.startAnimation(animationNeedle_i);

		// Set initialize OnTouchListener
		findViewById(R.id.RLZeroboard).setOnTouchListener(this);

		// Every button is routed to onClick, which tells them apart by view id.
		findViewById(R.id.settings).setOnClickListener(this);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.zeroback_ready).setOnClickListener(this);
		findViewById(R.id.zeroback_unit_kmh).setOnClickListener(this);
		findViewById(R.id.zeroback_unit_mph).setOnClickListener(this);
		findViewById(R.id.zeroback_measure_accel).setOnClickListener(this);
		findViewById(R.id.zeroback_measure_dist).setOnClickListener(this);
		findViewById(R.id.zeroback_left).setOnClickListener(this);
		findViewById(R.id.zeroback_right).setOnClickListener(this);

		findViewById(R.id.settings_i).setOnClickListener(this);
		findViewById(R.id.home_i).setOnClickListener(this);
		findViewById(R.id.zeroback_ready_i).setOnClickListener(this);
		findViewById(R.id.zeroback_unit_kmh_i).setOnClickListener(this);
		findViewById(R.id.zeroback_unit_mph_i).setOnClickListener(this);
		findViewById(R.id.zeroback_measure_accel_i).setOnClickListener(this);
		findViewById(R.id.zeroback_measure_dist_i).setOnClickListener(this);
		findViewById(R.id.zeroback_left_i).setOnClickListener(this);
		findViewById(R.id.zeroback_right_i).setOnClickListener(this);
		findViewById(R.id.gps_scan).setOnClickListener(this);
		findViewById(R.id.gps_scan_i).setOnClickListener(this);

		// Get TextView for Value(Accel or Dist)
		tvNowValue = (TextView) findViewById(R.id.zeroback_value);
		tvNowValue_i = (TextView) findViewById(R.id.zeroback_value_i);

		// Added after the board, so the popup draws above it.
		mvMain.addView(View.inflate(this, R.layout.gps_popup, null)); // gps popup
		gpsPopup = (RelativeLayout) findViewById(R.id.rl_gps_popup);
		gpsPopup.setOnClickListener(this);
		mGpsManager.setGpsPopup(gpsPopup); // get Gps popup
		
		findViewById(R.id.gps_popup_retry).setOnClickListener(this);
		findViewById(R.id.gps_popup_cancel).setOnClickListener(this);

		// Is Gps sCatch true?
		if(mGpsManager.isGpsCatch) {
			gpsPopup.setVisibility(View.GONE); // until the GPS button opens it
			// These flags start true from their field initialisers, matching the popup shown in
			// its "trying" state. With a fix in hand both are cleared, so Back is not held back by
			// the popup.
			isProgressRunning = false;
			isPopupOn = false;
		} else {
			// With no fix yet, mTimeOverGps gets a 10-second timeout that swaps the popup to its
			// "check" view if a fix has still not come.
			mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
		}

		// Get All Information for Zeroback Measurement
		mGpsManager.inZeroback(ZerobackActivity.this,
				(Button) findViewById(R.id.gps_scan),
				(Button) findViewById(R.id.zeroback_ready),
				(RelativeLayout) findViewById(R.id.zeroback_speed),
				(RelativeLayout) findViewById(R.id.zeroback_distance),
				(ImageView) findViewById(R.id.display_ready),
				(ImageView) findViewById(R.id.time_3),
				(ImageView) findViewById(R.id.time_2),
				(ImageView) findViewById(R.id.time_1),
				(ImageView) findViewById(R.id.speed_3),
				(ImageView) findViewById(R.id.speed_2),
				(ImageView) findViewById(R.id.speed_1),
				(ImageView) findViewById(R.id.distance_4),
				(ImageView) findViewById(R.id.distance_3),
				(ImageView) findViewById(R.id.distance_2),
				(ImageView) findViewById(R.id.distance_1));

		// Get All Result Information 
		mGpsManager.initZerobackResult(
				(RelativeLayout) findViewById(R.id.rl_result),
				(TextView) findViewById(R.id.result_date),
				(TextView) findViewById(R.id.result_measurement),
				(TextView) findViewById(R.id.result_time),
				(RelativeLayout) findViewById(R.id.result_bottom_accel),
				(RelativeLayout) findViewById(R.id.result_bottom_dist),
				(TextView) findViewById(R.id.result_accel_0),
				(TextView) findViewById(R.id.result_accel_1),
				(TextView) findViewById(R.id.result_accel_2),
				(TextView) findViewById(R.id.result_accel_3),
				(TextView) findViewById(R.id.result_dist_0),
				(TextView) findViewById(R.id.result_dist_1),
				(TextView) findViewById(R.id.result_dist_2),
				(TextView) findViewById(R.id.result_dist_3),
				(TextView) findViewById(R.id.result_dist_4));

		// Get All Information for Zeroback HUD Measurement
		mGpsManager.inZeroback_i(
				(Button) findViewById(R.id.gps_scan_i),
				(Button) findViewById(R.id.zeroback_ready_i),
				(RelativeLayout) findViewById(R.id.zeroback_speed_i),
				(RelativeLayout) findViewById(R.id.zeroback_distance_i),
				(ImageView) findViewById(R.id.display_ready_i),
				(ImageView) findViewById(R.id.time_3_i),
				(ImageView) findViewById(R.id.time_2_i),
				(ImageView) findViewById(R.id.time_1_i),
				(ImageView) findViewById(R.id.speed_3_i),
				(ImageView) findViewById(R.id.speed_2_i),
				(ImageView) findViewById(R.id.speed_1_i),
				(ImageView) findViewById(R.id.distance_4_i),
				(ImageView) findViewById(R.id.distance_3_i),
				(ImageView) findViewById(R.id.distance_2_i),
				(ImageView) findViewById(R.id.distance_1_i));

		// Get All Result Information  For HUD
		mGpsManager.initZerobackResult_i(
				(RelativeLayout) findViewById(R.id.rl_result_i),
				(TextView) findViewById(R.id.result_date_i),
				(TextView) findViewById(R.id.result_measurement_i),
				(TextView) findViewById(R.id.result_time_i),
				(RelativeLayout) findViewById(R.id.result_bottom_accel_i),
				(RelativeLayout) findViewById(R.id.result_bottom_dist_i),
				(TextView) findViewById(R.id.result_accel_0_i),
				(TextView) findViewById(R.id.result_accel_1_i),
				(TextView) findViewById(R.id.result_accel_2_i),
				(TextView) findViewById(R.id.result_accel_3_i),
				(TextView) findViewById(R.id.result_dist_0_i),
				(TextView) findViewById(R.id.result_dist_1_i),
				(TextView) findViewById(R.id.result_dist_2_i),
				(TextView) findViewById(R.id.result_dist_3_i),
				(TextView) findViewById(R.id.result_dist_4_i),
				(RelativeLayout) findViewById(R.id.result_rotate_accel),
				(RelativeLayout) findViewById(R.id.result_rotate_dist));

		// Giving rl_result a click listener makes it consume touches, so taps on the result panel
		// do not reach the board's tap and flick handler below. No case in onClick matches its id.
		findViewById(R.id.rl_result).setOnClickListener(this);
		findViewById(R.id.result_album).setOnClickListener(this);
		findViewById(R.id.result_facebook).setOnClickListener(this);
		findViewById(R.id.result_ok).setOnClickListener(this);
		findViewById(R.id.rl_result_i).setOnClickListener(this);
		findViewById(R.id.result_album_i).setOnClickListener(this);
		findViewById(R.id.result_facebook_i).setOnClickListener(this);
		findViewById(R.id.result_ok_i).setOnClickListener(this);

		// Long click logs out of Facebook
		findViewById(R.id.result_facebook).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Returning true consumes the long press, so releasing the button does
						// not also deliver onClick, which would upload or log in again.
						mAsyncRunner.logout(ZerobackActivity.this, new SampleRequestListener());
						// The toast appears as soon as logout is requested, not when it finishes;
						// the logout runs on the runner's thread.
						Toast.makeText(ZerobackActivity.this,
								R.string.toast_facebook_disconnect, Toast.LENGTH_LONG)
								.show();
						return true;
					}
				});

		// Long click logs out of Facebook
		findViewById(R.id.result_facebook_i).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The HUD logout is the same as the normal one and also consumes the long
						// press.
						mAsyncRunner.logout(ZerobackActivity.this, new SampleRequestListener());
						Toast.makeText(ZerobackActivity.this,
								R.string.toast_facebook_disconnect, Toast.LENGTH_LONG)
								.show();
						return true;
					}
				});

		// Added last, so the notice covers the whole screen until the agree button hides it.
		mvMain.addView(View.inflate(this, R.layout.zeroback_notice, null));
		findViewById(R.id.notice).setOnClickListener(this);

		// Once the user has chosen not to see the guide again, the screen opens on the warning
		// page. Otherwise the guide comes first and btn_ok moves on to the warning.
		if (mPreferenceManager.getNoMore()) {
			findViewById(R.id.notice_warning).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.notice_guide).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.btn_no_more).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		
		// Each new screen opens in the normal layout, whatever mode the last one was in.
		isItHud = false;
		isNotice = true;
		no_more = false;
	}

	/** get result information (maker, model, comment, Photo) */
	public void getResultValue() {
		// Front
		ImageView photo = (ImageView) findViewById(R.id.result_photo);
		// The selected car index names the photo file. For example, index 2 reads the file car_2
		// in that folder.
		int selected = mPreferenceManager.get_now_my_car();
		if (mPreferenceManager.get_zeroback_car_photo(selected)) {
			Uri u;
			try {
				u = Uri.parse("file://"
						+ Environment.getExternalStorageDirectory() + "/MakerHudy/car_"
						+ selected);
				// The photo is read from MakerHudy/car_<index> under external storage. Any
				// failure is printed and the ImageView keeps its previous image.
				Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), u);
				// If no bitmap comes back, this line throws, the catch prints the error and the
				// old image stays.
				Log.i("Hudy", bm.toString());
				photo.setImageBitmap(bm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Back
		ImageView photo_i = (ImageView) findViewById(R.id.result_photo_i);
		// The HUD photo decodes the same file again into its own bitmap.
		if (mPreferenceManager.get_zeroback_car_photo(selected)) {
			Uri u;
			try {
				u = Uri.parse("file://" + Environment.getExternalStorageDirectory()
						+ "/MakerHudy/car_" + selected);
				Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), u);
				Log.i("Hudy", bm.toString());
				photo_i.setImageBitmap(bm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// rotationPhoto is built in setResultRotate, so this method must run after it. onClick
		// calls them in that order.
		photo_i.startAnimation(rotationPhoto);
		TextView tv_maker = (TextView) findViewById(R.id.result_maker);
		TextView tv_model = (TextView) findViewById(R.id.result_model);
		TextView tv_comment = (TextView) findViewById(R.id.result_comment);

		TextView tv_maker_i = (TextView) findViewById(R.id.result_maker_i);
		TextView tv_model_i = (TextView) findViewById(R.id.result_model_i);
		TextView tv_comment_i = (TextView) findViewById(R.id.result_comment_i);
		// When a stored value is missing, the text is set to empty so a previous car's value is
		// not left on screen.
		if (mPreferenceManager.get_zeroback_car_maker(selected) != null) {
			tv_maker.setText(mPreferenceManager.get_zeroback_car_maker(selected));
			tv_maker_i.setText(mPreferenceManager.get_zeroback_car_maker(selected));
		} else {
			tv_maker.setText("");
			tv_maker_i.setText("");
		}

		// Only the HUD copies are flipped; the normal views are shown as they are.
		tv_maker_i.startAnimation(rotationMaker);

		if (mPreferenceManager.get_zeroback_car_model(selected) != null) {
			tv_model.setText(mPreferenceManager.get_zeroback_car_model(selected));
			tv_model_i.setText(mPreferenceManager.get_zeroback_car_model(selected));
		} else {
			tv_model.setText("");
			tv_model_i.setText("");
		}

		tv_model_i.startAnimation(rotationModel);

		if (mPreferenceManager.get_zeroback_car_comment(selected) != null) {
			tv_comment.setText(mPreferenceManager.get_zeroback_car_comment(selected));
			tv_comment_i.setText(mPreferenceManager.get_zeroback_car_comment(selected));
		} else {
			tv_comment.setText("");
			tv_comment_i.setText("");
		}
		tv_comment_i.startAnimation(rotationCommet);
	}

	/** Set Animation for Needle */
	public void setAnimation() {

		// animation Needle 
		animationNeedle = new RotateAnimation(beforeDegree, AfterDegree,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 1.0f);

		// Steps take 100 ms. Because this activity is the listener, each finished step calls
		// onAnimationEnd, which starts the next step while a run is going.
		animationNeedle.setDuration(100); // need duration
		animationNeedle.setFillEnabled(true);
		animationNeedle.setFillAfter(true);
		animationNeedle.setAnimationListener(this); // Set Listener
		// The needle starts at beforeDegree and ends at AfterDegree, and the filled end angle
		// holds until the next step.
		mNeedle.startAnimation(animationNeedle);

		// animation Needle For HUD
		animationNeedle_i = new RotateAnimation(beforeDegree_i, AfterDegree_i,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.0f);

		animationNeedle_i.setDuration(100); // need duration
		animationNeedle_i.setFillEnabled(true);
		animationNeedle_i.setFillAfter(true);
		animationNeedle_i.setAnimationListener(this); // Set Listener
		// The HUD needle follows the same step as the normal one, using its own pair of angles.
		mNeedle_i.startAnimation(animationNeedle_i);

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("Hudy", "Main OnResume");

		// BroadCast for receive Call Receiver
		IntentFilter phonefilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Receivers are registered here and unregistered in onPause, so each registration is
		// matched by one unregistration.
		phonereceiver = new PhoneReceiver();
		registerReceiver(phonereceiver, phonefilter);

		// BroadCast for receive Message Receiver
		IntentFilter smsfilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsreceiver = new SmsReceiver();
		registerReceiver(smsreceiver, smsfilter);

		// Colors must be loaded before mChangeColor, which indexes it with nowColor.
		Colors = mPreferenceManager.getZerobackColors();
		nowColor = mPreferenceManager.getCheckedZerobackColor();
		mChangeColor(nowColor);

		brightnessValue = mPreferenceManager.get_zeroback_brigthness();
		// A stored 0 becomes 0.1, so the window is never set to zero brightness.
		if (brightnessValue == 0) {
			brightnessValue = (float) 0.1;
		}
		BrightnessSet(brightnessValue);

		// manager Facebook Login
		mFacebook = new Facebook(FACEBOOK_APP_ID);
		// A new client and runner are made on each resume. SessionStore.restore then loads the
		// saved session into the new client.
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		// View login Button onclick
		mFacebookLoginButton = (LoginButton) findViewById(R.id.loginBtn_facebook);
		mFacebookLoginButton.init(ZerobackActivity.this, mFacebook); // set permission
		// This repeats the setup with an explicit list of permissions.
		mFacebookLoginButton.init(ZerobackActivity.this, mFacebook, new String[] {
				"publish_stream", "user_message", "user_photos" });

		SessionStore.restore(mFacebook, this); // login facebook
		
		// Only logs here; onClick checks isSessionValid again to choose between uploading and
		// asking the user to log in.
		if (mFacebook.isSessionValid()) { // is login this?
			Log.d("Hudy", "is login");
		} else {
			Log.d("Hudy", "is not login");
		}

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("sub", "a");

		// View sizes exist only after layout, so the flip about the text's centre is built here
		// rather than in onCreate. Duration 0 with fillAfter gives an immediate, lasting 0 to 180
		// turn. This runs on every focus change; it hides the HUD layouts unless HUD mode is on.
		rotationText = new Rotate3dAnimation(0, 180, (float) tvNowValue_i.getWidth() / 2,
				(float) tvNowValue_i.getHeight() / 2, 0, true);
		rotationText.setDuration(0);
		rotationText.setFillEnabled(true);
		rotationText.setFillAfter(true);

		// This runs on every focus change, so while in normal mode the HUD copies are hidden each
		// time focus comes back.
		if (!isItHud) {
			rl_default_i.setVisibility(View.GONE); // View GONE
			findViewById(R.id.rl_result_i).setVisibility(View.GONE); // View GONE
		}

		Log.i("sub", "b");
	}

	/** A login through the single sign-on app comes back here and goes on to the session. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook client finishes a pending authorize call here, which leads to
		// LoginDialogListener.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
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

		// Leaving the screen resets the measurement in mGpsManager, so a run does not continue
		// while the screen is hidden.
		mGpsManager.ResetZeroback();

		unregisterReceiver(smsreceiver);
		unregisterReceiver(phonereceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("Hudy", "Main OnDestroy");
		// Drops any pending GPS timeout, so its handler does not touch this screen's views after
		// it is destroyed.
		mTimeOverGps.removeMessages(0);

	}

	public void onAnimationEnd(Animation animation) {
		// The needle moves only while mDoZeroback is true. After that it stays at its last filled
		// angle. Example: a step from -121 to a current reading of -80 ends here, the next step
		// runs from -80 to the new reading, and then beforeDegree becomes that reading.
		if (mGpsManager.mDoZeroback) {
			AfterDegree = mGpsManager.mNowNeedleDegree;
			AfterDegree_i = mGpsManager.mNowNeedleDegree_i;
			setAnimation();

			beforeDegree_i = mGpsManager.mNowNeedleDegree_i;
			// The start angles are updated after setAnimation has used the old ones, which keeps
			// the steps joined end to start.
			beforeDegree = mGpsManager.mNowNeedleDegree;
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 *  Result information Rotate (for HUD text)
	 */
	private void setResultRotate() {

		// Animation Photo
		rotationPhoto = new Rotate3dAnimation(0, 180, (float) findViewById(
				R.id.result_photo_i).getWidth() / 2, (float) findViewById(R.id.result_photo_i).getHeight() / 2, 0, true);
		// Each flip pivots at the centre of its view's current size, so this must run after
		// layout. It is rebuilt on each ready press.
		rotationPhoto.setDuration(0);
		rotationPhoto.setFillEnabled(true);
		rotationPhoto.setFillAfter(true);

		// Animation Maker
		rotationMaker = new Rotate3dAnimation(	0, 180, (float) findViewById(R.id.result_maker_i).getWidth() / 2, 
												(float) findViewById(R.id.result_maker_i).getHeight() / 2, 0, true);
		rotationMaker.setDuration(0);
		rotationMaker.setFillEnabled(true);
		rotationMaker.setFillAfter(true);

		// Animation model
		rotationModel = new Rotate3dAnimation(0, 180, (float) findViewById(R.id.result_model_i).getWidth() / 2,
												(float) findViewById(R.id.result_model_i).getHeight() / 2, 0, true);

		rotationModel.setDuration(0);
		rotationModel.setFillEnabled(true);
		rotationModel.setFillAfter(true);

		// Animation Commnet
		rotationCommet = new Rotate3dAnimation(0, 180, (float) findViewById(
				R.id.result_comment_i).getWidth() / 2, (float) findViewById(R.id.result_comment_i).getHeight() / 2, 0, true);
		rotationCommet.setDuration(0);
		rotationCommet.setFillEnabled(true);
		rotationCommet.setFillAfter(true);

		// Animation date
		rotationDate = new Rotate3dAnimation(0, 180, (float) findViewById(R.id.result_date_i).getWidth() / 2,
												(float) findViewById(R.id.result_date_i).getHeight() / 2, 0, true);

		rotationDate.setDuration(0);
		rotationDate.setFillEnabled(true);
		rotationDate.setFillAfter(true);

		// Animation Time
		rotationTime = new Rotate3dAnimation(0, 180, (float) findViewById(R.id.result_time_i).getWidth() / 2,
												(float) findViewById(R.id.result_time_i).getHeight() / 2, 0, true);

		rotationTime.setDuration(0);
		rotationTime.setFillEnabled(true);
		rotationTime.setFillAfter(true);

		// Animation Measurement
		rotationMeasurement = new Rotate3dAnimation(0, 180, (float) findViewById(R.id.result_measurement_i).getWidth() / 2,
											(float) findViewById(R.id.result_measurement_i).getHeight() / 2, 0, true);

		rotationMeasurement.setDuration(0);
		rotationMeasurement.setFillEnabled(true);
		rotationMeasurement.setFillAfter(true);

		// Animation Accel
		rotationAccel = new Rotate3dAnimation(0, 180, (float) findViewById(R.id.result_rotate_accel).getWidth() / 2,
												(float) findViewById(R.id.result_rotate_accel).getHeight() / 2, 0, true);

		rotationAccel.setDuration(0);
		rotationAccel.setFillEnabled(true);
		rotationAccel.setFillAfter(true);

		// Animation dist
		rotationDist = new Rotate3dAnimation(0, 180, (float) findViewById(R.id.result_rotate_dist).getWidth() / 2,
												(float) findViewById(R.id.result_rotate_dist).getHeight() / 2, 0, true);

		rotationDist.setDuration(0);
		rotationDist.setFillEnabled(true);
		rotationDist.setFillAfter(true);

		// These five flips start now. The photo, maker, model and comment flips start in
		// getResultValue, after their contents are set.
		findViewById(R.id.result_date_i).startAnimation(rotationDate);
		findViewById(R.id.result_measurement_i).startAnimation(rotationMeasurement);
		findViewById(R.id.result_time_i).startAnimation(rotationTime);
		findViewById(R.id.result_rotate_accel).startAnimation(rotationAccel);
		findViewById(R.id.result_rotate_dist).startAnimation(rotationDist);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gps_popup_retry:
			// retry to find gps
			isProgressRunning = true;
			// Puts the popup back into its "trying" view.
			findViewById(R.id.gps_popup_check).setVisibility(View.GONE);
			findViewById(R.id.gps_popup_try).setVisibility(View.VISIBLE);
			// Any earlier timeout is removed before a new one is posted, so only one is pending.
			// Two quick taps still give a single check 10 s after the second tap.
			mTimeOverGps.removeMessages(0);
			mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
			break;
		case R.id.gps_popup_cancel:
			// Close gps popup
			isPopupOn = false;
			// Closing the popup does not cancel a pending timeout; that timeout only changes the
			// popup's inner views.
			gpsPopup.setVisibility(View.GONE);
			break;
		case R.id.settings: // Settings button
		{
			// The settings screen gets the extra "kind" set to 1.
			Intent intent = new Intent(ZerobackActivity.this, SettingsActivity.class);
			intent.putExtra("kind", 1);
			startActivity(intent);
			// Passing 0 and 0 turns off the transition animation.
			overridePendingTransition(0, 0);

			break;
		}
		case R.id.gps_scan:
		case R.id.gps_scan_i:
			// retry to find gps(popup)
			gpsPopup.setVisibility(View.VISIBLE);
			
			// Opening the popup from the board sets both flags, so Back first stops the search and
			// then closes the popup.
			isProgressRunning = true;
			isPopupOn = true;
			
			findViewById(R.id.gps_popup_check).setVisibility(View.GONE);
			findViewById(R.id.gps_popup_try).setVisibility(View.VISIBLE);
			mTimeOverGps.removeMessages(0);
			mTimeOverGps.sendEmptyMessageDelayed(0, 10000);
			break;
		case R.id.zeroback_ready: // Ready Button
			// A run needs a fix and must not already be started. mReadyClick stays true until
			// mGpsManager clears it, and until then a second press only shows a toast.
			if (mGpsManager.isGpsCatch) {
				if (!mGpsManager.mReadyClick) { // Do you start zeroback?
					// setResultRotate must come before getResultValue, because getResultValue
					// starts rotationPhoto and the other flips built there.
					setResultRotate();
					getResultValue();
					mGpsManager.setGoal();

					mGpsManager.mReadyClick = true; // Start Zeroback

					// The daemon thread waits for mDoZeroback and then asks the main thread to
					// start the first needle step.
					Thread waitThread = new Thread(new mAnimationStart());
					waitThread.setDaemon(true);
					waitThread.start();

					// set First Color (kmh, mph)
					if (nowKindSpeedUnit == 0) {
						// The unit picks the line drawable for the result on both copies.
						findViewById(R.id.line_result_accel).setBackgroundResource(R.drawable.line_kmh);
						findViewById(R.id.line_result_accel_i).setBackgroundResource(R.drawable.line_kmh_i);
					} else {
						findViewById(R.id.line_result_accel).setBackgroundResource(R.drawable.line_mph);
						findViewById(R.id.line_result_accel_i).setBackgroundResource(R.drawable.line_mph_i);
					}

				} else {  // It mean, you are measurement Zeroback 
					Toast.makeText(
							ZerobackActivity.this,
							R.string.zeroback_is_ready,
							Toast.LENGTH_SHORT).show();
				}
			} else { // you didn't find gps(error message)
				Toast.makeText(ZerobackActivity.this, R.string.zeroback_not_gps, Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.home: // Home Button
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.zeroback_unit_kmh: // kmh Button 
			// While a run is going, unit, mode and target cannot change, so the goal set by
			// setGoal stays as it was.
			if (!mGpsManager.mDoZeroback)
				changeOption(0, 0);
			break;

		case R.id.zeroback_unit_mph: // mph Button
			if (!mGpsManager.mDoZeroback)
				changeOption(0, 1);
			break;

		case R.id.zeroback_measure_accel: // Accel Button
			if (!mGpsManager.mDoZeroback)
				changeOption(1, 0);
			break;

		case R.id.zeroback_measure_dist: // Dist Button
			if (!mGpsManager.mDoZeroback)
				changeOption(1, 1);
			break;

		case R.id.zeroback_left: // < (Value change)
			if (!mGpsManager.mDoZeroback)
				changeValue(0);
			break;

		case R.id.zeroback_right: // > (Value change)
			if (!mGpsManager.mDoZeroback)
				changeValue(1);
			break;

		case R.id.result_album:
		case R.id.result_album_i: // save screen shot
		{
			RelativeLayout rl_result = (RelativeLayout) findViewById(R.id.rl_result);
			// The normal result panel is captured for both album buttons, including the HUD one.
			rl_result.buildDrawingCache();

			Bitmap captureView = rl_result.getDrawingCache();
			FileOutputStream fos;
			// The file name is the current time in milliseconds, so each save gets a new file at
			// the top of external storage.
			String path = Environment.getExternalStorageDirectory()
											.toString()
											+ "/"
											+ String.valueOf(System.currentTimeMillis())
											+ ".png";
			try {
				// save file on sdcard
				fos = new FileOutputStream(path);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				captureView.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				break; // nothing was saved
			}
			// refresh sdcard
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + path)));
			// The scanner broadcast above runs only when the write succeeded, so the image shows
			// up in the gallery.
			Toast.makeText(ZerobackActivity.this, R.string.photo_save,
					Toast.LENGTH_SHORT).show();
		}
			break;

		case R.id.result_facebook: // send data to Facebook
		case R.id.result_facebook_i: {
			// With a valid session the capture is uploaded. Otherwise the login dialog opens, and
			// the user must press again after logging in to upload.
			if (mFacebook.isSessionValid()) { // if login?
				RelativeLayout rl_result = (RelativeLayout) findViewById(R.id.rl_result);
				rl_result.buildDrawingCache(); // get present screen (Bitmap)

				Bitmap captureView = rl_result.getDrawingCache();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The panel is turned into a JPEG in memory and sent as the "picture" field of a
				// photos.upload request.
				captureView.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] data = baos.toByteArray();
				Bundle params = new Bundle();
				params.putString("method", "photos.upload");
				params.putByteArray("picture", data);

				findViewById(R.id.facebook_prgressbar).setVisibility(View.VISIBLE);
				isFacebookComplete = false; // a logout may have set it
				// The request runs on the runner's thread, and SampleRequestListener reports the
				// result through isFacebookComplete or onRequestError.
				mAsyncRunner.request(null, params, "POST", new SampleRequestListener(), null);

				// mFacebookWrite checks the flag every 500 ms until it is set or an error stops
				// the polling.
				mFacebookWrite.sendEmptyMessageDelayed(0, 500);
			} else { // If is not login, go to Facebook Login page
				// Only publish_stream is asked for here; LoginDialogListener handles the outcome.
				mFacebook.authorize(ZerobackActivity.this,
						new String[] { "publish_stream" },
						new LoginDialogListener());
			}
		}
			break;

		case R.id.result_ok: // close result
			// Closing the result hides both copies of the panel.
			findViewById(R.id.rl_result).setVisibility(View.GONE);
			findViewById(R.id.rl_result_i).setVisibility(View.GONE);
			break;

		case R.id.zeroback_ready_i: // ready Button for HUD
			// The HUD ready button repeats the normal ready steps in the same order.
			if (mGpsManager.isGpsCatch) {
				if (!mGpsManager.mReadyClick) {
					setResultRotate();
					getResultValue();
					mGpsManager.setGoal();

					mGpsManager.mReadyClick = true;

					Thread waitThread = new Thread(new mAnimationStart());
					waitThread.setDaemon(true);
					waitThread.start();

					if (nowKindSpeedUnit == 0) {
						findViewById(R.id.line_result_accel).setBackgroundResource(R.drawable.line_kmh);
						findViewById(R.id.line_result_accel_i).setBackgroundResource(R.drawable.line_kmh_i);
					} else {
						findViewById(R.id.line_result_accel).setBackgroundResource(R.drawable.line_mph);
						findViewById(R.id.line_result_accel_i).setBackgroundResource(R.drawable.line_mph_i);
					}

				} else {
					Toast.makeText(ZerobackActivity.this,
							R.string.zeroback_is_ready,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ZerobackActivity.this,
						R.string.zeroback_not_gps,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.settings_i: // settingss Button for HUD
		{
			Intent intent = new Intent(ZerobackActivity.this, SettingsActivity.class);
			intent.putExtra("kind", 1);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
			break;

		case R.id.home_i: // Home Button for HUD
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.zeroback_unit_kmh_i: // kmh Button for HUD
			if (!mGpsManager.mDoZeroback)
				changeOption(0, 0);
			break;

		case R.id.zeroback_unit_mph_i: // mph Button for HUD
			if (!mGpsManager.mDoZeroback)
				changeOption(0, 1);
			break;

		case R.id.zeroback_measure_accel_i: // Accel Button for HUD
			if (!mGpsManager.mDoZeroback)
				changeOption(1, 0);
			break;

		case R.id.zeroback_measure_dist_i: // Dist Button for HUD
			if (!mGpsManager.mDoZeroback)
				changeOption(1, 1);
			break;

		case R.id.zeroback_left_i: // < (Value change) for HUD
			if (!mGpsManager.mDoZeroback)
				changeValue(0);
			break;

		case R.id.zeroback_right_i: // > (Value change) for HUD
			if (!mGpsManager.mDoZeroback)
				changeValue(1);
			break;

		case R.id.result_ok_i: // Close result for HUD
			findViewById(R.id.rl_result).setVisibility(View.GONE);
			findViewById(R.id.rl_result_i).setVisibility(View.GONE);
			break;

		case R.id.btn_no_more: // No more notice page
			// This only toggles the choice and its image; the choice is saved to preferences only
			// when btn_ok is pressed.
			no_more = !no_more;
			if (no_more) {
				findViewById(R.id.btn_no_more).
							setBackgroundResource(R.drawable.notice_nomore_on);
			} else {
				findViewById(R.id.btn_no_more).
							setBackgroundResource(R.drawable.notice_nomore_off);
			}
			break;

		case R.id.btn_ok: // guide on
			// With no_more set, the preference is saved, so the next onCreate opens straight onto
			// the warning page.
			findViewById(R.id.notice_guide).setVisibility(View.GONE);
			findViewById(R.id.notice_warning).setVisibility(View.VISIBLE);
			if (no_more) {
				mPreferenceManager.setNoMore();
			}
			break;

		case R.id.btn_agree: // agree Button
			// After this, Back is no longer swallowed by onKeyDown.
			findViewById(R.id.notice).setVisibility(View.GONE);
			isNotice = false;
			break;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN returns true. Consuming the down event is what makes the view receive
		// the matching ACTION_UP.
		boolean res = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_x = event.getX();
			touch_y = event.getY();
			res = true;
			break;

		case MotionEvent.ACTION_UP:

			// The gesture is the offset from the down point to the up point.
			float x = event.getX() - touch_x;
			float y = event.getY() - touch_y;

			// A movement under 6 pixels on both axes counts as a tap and switches layouts. For
			// example, dx 3 and dy -4 toggles HUD mode, while dx 8 and dy 2 falls in the dead zone
			// from 6 to 10 and does nothing.
			if (Math.abs(x) < 6 && Math.abs(y) < 6) {
				// X, Y Value is OK, you touch once
				Log.d("Hudy", "in onSingleTapUp");
				isItHud = !isItHud;

				if (isItHud) {
					rl_default.setVisibility(View.GONE);
					rl_default_i.setVisibility(View.VISIBLE);
					tvNowValue_i.startAnimation(rotationText);
				} else {
					rl_default.setVisibility(View.VISIBLE);
					rl_default_i.setVisibility(View.GONE);
				}
				break;
			} else if (Math.abs(x) < 10 && Math.abs(y) < 10) {
				// not the x&y flicking
				break;
			} else if (Math.abs(y) <= Math.abs(x)) {
				// it mean, you can flick the background color
				if (x > 0) {
					// A mostly horizontal flick changes colour, wrapping over 0 to 5. A right
					// flick lowers the index and a left flick raises it. Example: nowColor 0 with
					// dx 40 becomes 5.
					if (nowColor == 0)
						nowColor = 5;
					else
						nowColor--;

					// Change Color						
					mChangeColor(nowColor);
						
				} else if (x < 0) {
					if (nowColor == 5)
						nowColor = 0;
					else
						nowColor++;

					// Change Color
					mChangeColor(nowColor);
				}
			} else {
				// It mean, you can change brightness
				if (y < 0) {
					// An upward flick adds 0.3 and a downward flick removes 0.3, kept between 0.01
					// and 0.99. Example: 0.1 goes to 0.4, then 0.7, then 1.0 is capped to 0.99.
					// Going down, 0.1 becomes -0.2, which is raised to 0.01.
					brightnessValue += 0.3f;
					if (brightnessValue > 0.99f) {
						brightnessValue = (float) 0.99;
					}
				} else if (y > 0) {
					brightnessValue -= 0.3f;
					if (brightnessValue < 0.01f) {
						brightnessValue = (float) 0.01;
					}
				}
				// Only the window changes here; nothing is saved, and the next onResume reloads
				// the stored value.
				BrightnessSet(brightnessValue);
			}
			break;
		}
		return res;
	}

	/**
	 *  change option (SpeedUnit, Measurement)
	 *  
	 * @param kind SpeedUnit(0) or Measurement(1)
	 * @param value kind of (SpeedUnit: kmh(0), mph(1),  Measurement : accel(0), dist(1))
	 */
	public void changeOption(int kind, int value) {
		// Each call changes either the unit or the mode; the other selection and both target
		// indices are kept.
		nowKind = kind;
		ImageView bottomImage;
		ImageView bottomImage_i;
		if (kind == 0) { // SpeedUnit Option
			nowKindSpeedUnit = value;
			bottomImage = (ImageView) findViewById(R.id.bottom_kmh);
			bottomImage_i = (ImageView) findViewById(R.id.bottom_kmh_i);
			if (value == 0) {
				bottomImage.setImageResource(R.drawable.zeroback_bottom_kmh);
				findViewById(R.id.zeroback_unit).setBackgroundResource(R.drawable.zeroback_options_kmh_on);
				findViewById(R.id.zeroback_board_unit).setBackgroundResource(R.drawable.zeroback_kmh);

				bottomImage_i.setImageResource(R.drawable.zeroback_bottom_kmh_i);
				findViewById(R.id.zeroback_unit_i).setBackgroundResource(R.drawable.zeroback_options_kmh_on_i);
				findViewById(R.id.zeroback_board_unit_i).setBackgroundResource(R.drawable.zeroback_kmh_i);
			} else {
				bottomImage.setImageResource(R.drawable.zeroback_bottom_mph);
				findViewById(R.id.zeroback_unit).setBackgroundResource(R.drawable.zeroback_options_mph_on);
				findViewById(R.id.zeroback_board_unit).setBackgroundResource(R.drawable.zeroback_mph);

				bottomImage_i.setImageResource(R.drawable.zeroback_bottom_mph_i);
				findViewById(R.id.zeroback_unit_i).setBackgroundResource(R.drawable.zeroback_options_mph_on_i);
				findViewById(R.id.zeroback_board_unit_i).setBackgroundResource(R.drawable.zeroback_mph_i);
			}
		} else { // Measurement Option
			nowKindMeasurement = value;
			bottomImage = (ImageView) findViewById(R.id.bottom_accel);
			bottomImage_i = (ImageView) findViewById(R.id.bottom_accel_i);
			if (value == 0) {
				bottomImage.setImageResource(R.drawable.zeroback_bottom_accel);
				findViewById(R.id.zeroback_measure).setBackgroundResource(R.drawable.zeroback_options_accel_on);

				bottomImage_i.setImageResource(R.drawable.zeroback_bottom_accel_i);
				findViewById(R.id.zeroback_measure_i).setBackgroundResource(R.drawable.zeroback_options_accel_on_i);
			} else {
				bottomImage.setImageResource(R.drawable.zeroback_bottom_dist);
				findViewById(R.id.zeroback_measure).setBackgroundResource(R.drawable.zeroback_options_dist_on);

				bottomImage_i.setImageResource(R.drawable.zeroback_bottom_dist_i);
				findViewById(R.id.zeroback_measure_i).setBackgroundResource(R.drawable.zeroback_options_dist_on_i);
			}
		}
		// kinds of Measurement and SpeedUnit option  
		bottomImage = (ImageView) findViewById(R.id.bottom_kmh);
		// The bottom unit image is recomputed from both choices and replaces what the branch above
		// set. In distance mode it always shows the metre image, for example mph with distance
		// gives zeroback_bottom_m.
		bottomImage_i = (ImageView) findViewById(R.id.bottom_kmh_i);
		if (nowKindSpeedUnit == 0) {
			if (nowKindMeasurement == 0) {
				bottomImage.setImageResource(R.drawable.zeroback_bottom_kmh);
				bottomImage_i.setImageResource(R.drawable.zeroback_bottom_kmh_i);
			} else {
				bottomImage.setImageResource(R.drawable.zeroback_bottom_m);
				bottomImage_i.setImageResource(R.drawable.zeroback_bottom_m_i);
			}
		} else {
			if (nowKindMeasurement == 0) {
				bottomImage.setImageResource(R.drawable.zeroback_bottom_mph);
				bottomImage_i.setImageResource(R.drawable.zeroback_bottom_mph_i);
			} else {
				bottomImage.setImageResource(R.drawable.zeroback_bottom_m);
				bottomImage_i.setImageResource(R.drawable.zeroback_bottom_m_i);
			}
		}

		// The label uses the current mode's own index. Example: mph with acceleration and index 2
		// reads mStringValue[0][1][2], which is "0-60mph".
		if (nowKindMeasurement == 0) {
			tvNowValue.setText(mStringValue[nowKindMeasurement][nowKindSpeedUnit][nowValueSpeeedUnit]);
			tvNowValue_i.setText(mStringValue[nowKindMeasurement][nowKindSpeedUnit][nowValueSpeeedUnit]);
		} else {
			tvNowValue.setText(mStringValue[nowKindMeasurement][nowKindSpeedUnit][nowValueMeasurement]);
			tvNowValue_i.setText(mStringValue[nowKindMeasurement][nowKindSpeedUnit][nowValueMeasurement]);
		}
	}

	/**
	 * Change Value option(ex. 50km, 80km)
	 * @param direction
	 *  left(0) or right(1)
	 */
	public void changeValue(int direction) {
		// max is the length of the current mode's list: 4 speed targets or 5 distances.
		int max;
		if (nowKindMeasurement == 0) {
			max = 4;
		} else {
			max = 5;
		}

		if (nowKindMeasurement == 0) { // Measurement == accel?
			if (direction == 0) { // left
				// Both directions wrap around. With km/h and acceleration, left from index 0 goes
				// to 3 ("0-200km/h"), and right from 3 goes back to 0.
				if (nowValueSpeeedUnit == 0) // Overflow 
					nowValueSpeeedUnit = max - 1;
				else
					nowValueSpeeedUnit--;
			} else {  // right
				if (nowValueSpeeedUnit == max - 1) // Overflow
					nowValueSpeeedUnit = 0;
				else
					nowValueSpeeedUnit++;
			}
			tvNowValue.setText(mStringValue[nowKindMeasurement][nowKindSpeedUnit][nowValueSpeeedUnit]);
			tvNowValue_i.setText(mStringValue[nowKindMeasurement][nowKindSpeedUnit][nowValueSpeeedUnit]);
		} else { // Measurement == Distance?
			if (direction == 0) {
				// Distances wrap the same way over 0 to 4, for example right from "2000m" goes to
				// "100m".
				if (nowValueMeasurement == 0)
					nowValueMeasurement = max - 1;
				else
					nowValueMeasurement--;
			} else {
				if (nowValueMeasurement == max - 1)
					nowValueMeasurement = 0;
				else
					nowValueMeasurement++;
			}
			tvNowValue.setText(mStringValue[nowKindMeasurement][nowKindSpeedUnit][nowValueMeasurement]);
			tvNowValue_i.setText(mStringValue[nowKindMeasurement][nowKindSpeedUnit][nowValueMeasurement]);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back is handled in order. While the notice shows it is swallowed. Without a fix, it
		// first stops a running search and shows the check view, then closes an open popup, and
		// only after that does the default action run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isNotice) {
				if (!mGpsManager.mCheckGpsCathch()) {
					if (isProgressRunning) {
						isProgressRunning = false;
						findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
						findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
						result = true;
					} else if(isPopupOn) {
						gpsPopup.setVisibility(View.GONE);
						isPopupOn = false;
						result = true;
					} else {
						result = super.onKeyDown(keyCode, event);
					}
				} else {
					result = super.onKeyDown(keyCode, event);
				}
			} else {
				// Back is consumed while the notice is shown
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Both receivers are created afresh in each onResume and released in onPause.
	 */
	BroadcastReceiver phonereceiver; // broadcastReceiver about Call
	BroadcastReceiver smsreceiver; // broadcastReceiver about Message

	/**
	 * change color
	 * @param nowColor
	 */
	private void mChangeColor(int nowColor) {
		// The same colour is applied to the background and digit images of both copies, so
		// nowColor must be a valid index into Colors.
		findViewById(R.id.bg_color).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.bottom_accel).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.bottom_kmh).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.display_ready).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.speed_3).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.speed_2).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.speed_1).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.distance_4).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.distance_3).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.distance_2).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.distance_1).setBackgroundColor(Colors[nowColor]);

		findViewById(R.id.bg_color_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.bottom_accel_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.bottom_kmh_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.display_ready_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.speed_3_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.speed_2_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.speed_1_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.distance_4_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.distance_3_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.distance_2_i).setBackgroundColor(Colors[nowColor]);
		findViewById(R.id.distance_1_i).setBackgroundColor(Colors[nowColor]);
	}

	/**
	 * Brightness method for app screen
	 * @param value
	 */
	private void BrightnessSet(float value) {
		// screenBrightness applies only while this window is in front and leaves the system
		// brightness setting unchanged.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
	}

	/**
	 * True while the popup is in its "trying" view; mTimeOverGps and onKeyDown clear it.
	 */
	private boolean isProgressRunning = true;
	/**
	 * True while the popup is visible; onKeyDown and the cancel button clear it.
	 */
	private boolean isPopupOn = true;
	private RelativeLayout gpsPopup;
	Handler mTimeOverGps = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// After the timeout, the popup moves to its "check" view only if there is still no
			// fix; otherwise it is left as it is.
			if (!mGpsManager.mCheckGpsCathch()) {
				findViewById(R.id.gps_popup_check).setVisibility(View.VISIBLE);
				findViewById(R.id.gps_popup_try).setVisibility(View.GONE);
				isProgressRunning = false;
			}
		};
	};

	/**
	 *  Receive Thread
	 */
	class mAnimationStart implements Runnable {
		/**
		 * Runs on its own thread, looping without a pause until mDoZeroback becomes true.
		 */
		@Override
		public void run() {
			Log.i("Hudy", "in Handler");
			while (true)
				if (mGpsManager.mDoZeroback)
					break;
			Log.i("Hudy", "out Handler");
			// Here mAnimationStart refers to the Handler field below, which was created on the
			// main thread, so setAnimation runs on the UI thread.
			mAnimationStart.sendEmptyMessageDelayed(0, 0);
		}
	};

	Handler mAnimationStart = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Starts only the first needle step; onAnimationEnd chains each step after it.
			setAnimation();
		};
	};

	Handler mFacebookWrite = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Polls every 500 ms until the upload listener sets the flag, then shows the success
			// toast and hides the progress bar.
			if (!isFacebookComplete) {
				mFacebookWrite.sendEmptyMessageDelayed(0, 500);
			} else {
				Log.d("TRACE", "b");
				Toast.makeText(ZerobackActivity.this,
						R.string.toast_facebook_write, Toast.LENGTH_LONG)
						.show();
				// The flag is cleared, so the next upload waits for its own completion.
				isFacebookComplete = false;

				findViewById(R.id.facebook_prgressbar).setVisibility(View.GONE);
			}
		};
	};

	Handler mFacebookLogout = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// When the flag is not set, this posts to mFacebookWrite rather than to itself. Once
			// the flag is set, it shows the disconnect toast and clears the flag.
			if (!isFacebookComplete) {
				mFacebookWrite.sendEmptyMessageDelayed(0, 50);
			} else {
				Log.d("TRACE", "b");
				Toast.makeText(ZerobackActivity.this,
						R.string.toast_facebook_disconnect, Toast.LENGTH_LONG)
						.show();
				isFacebookComplete = false;
			}
		};
	};

	/** Request login */
	private final class LoginDialogListener implements
			com.facebook.android.Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// A successful login is passed to SessionEvents and confirmed with a toast; no upload
			// follows on its own.
			SessionEvents.onLoginSuccess();
			Log.d("TRACE", "SessionEvents onComplete");
			Toast.makeText(ZerobackActivity.this, R.string.toast_facebook_connect,
					Toast.LENGTH_LONG).show();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			Log.d("TRACE", "SessionEvents onFacebookError");
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			Log.d("TRACE", "SessionEvents onError");
		}

		public void onCancel() {
			// A cancelled login is reported to SessionEvents as a login error with a fixed
			// message.
			SessionEvents.onLoginError("Action Canceled");
			Log.d("TRACE", "SessionEvents onCancel");
		}
	}

	/** Logout */
	public class SampleLogoutListener implements
			SessionEvents.LogoutListener {
		/**
		 * Logout begin and finish are only logged.
		 */
		public void onLogoutBegin() {
			Log.d("Hudy", "in begin");
		}

		public void onLogoutFinish() {
			Log.d("Hudy", "in finish");
		}
	}

	/** Listener for Facebook requests */
	public class SampleRequestListener extends BaseRequestListener {

		/**
		 * This overload parses the response on the background thread, and a JSON or Facebook error
		 * in it is only logged.
		 */
		public void onComplete(final String response) {
			try {
				// process the response here: (executed in background thread)
				Log.d("TRACE", "Response: " + response.toString());
				Util.parseJson(response);

				// The posted UI runnable has an empty body.
				runOnUiThread(new Runnable() {
					public void run() {
					}

				});
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
		}

		@Override
		public void onComplete(String response, Object state) {

			// This overload is the only place that sets isFacebookComplete to true; mFacebookWrite
			// reads it on the main thread.
			isFacebookComplete = true;
			// This is also called when the long-click logout completes, and setting the flag there
			// is why the upload clears it before sending.
			Log.d("TRACE", "a");
		}

		@Override
		public void onIOException(IOException e, Object state) {
			// All four failure callbacks funnel into onRequestError, so the wait always ends on an
			// error.
			onRequestError();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			onRequestError();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			onRequestError();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			onRequestError();
		}

		/** A failed request ends the wait: polling stops, the progress bar hides, a toast tells. */
		private void onRequestError() {
			// The callbacks come from the runner's thread, so the view and toast work is posted to
			// the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// Removing the pending message stops mFacebookWrite's polling, so the success
					// toast does not appear for a failed upload.
					mFacebookWrite.removeMessages(0);
					findViewById(R.id.facebook_prgressbar).setVisibility(View.GONE);
					Toast.makeText(ZerobackActivity.this, R.string.toast_facebook_error,
							Toast.LENGTH_LONG).show();
				}
			});
		}

	}
}
