/*
 * Loads stored settings into a screen of stacked layouts (settings panels, a buy prompt and an
 * A-GPS notice), lets the user change them, and writes them all back in onPause. The panels for
 * dashboard, zeroback, eco, purchase and about are switched by mChangeLayout, and the first one
 * shown comes from the "kind" extra of the launching intent. Most dashboard options, and the
 * zeroback and eco panels, are checked against MarketPurchaseManager purchases; when a check
 * fails, the buy prompt appears and nothing else changes. Option values live in fields and reach
 * mPreferenceManager only on pause or when another car slot is picked. Check marks and brightness
 * knobs are placed by two Handlers posted after layout, because they need measured view positions.
 * A car photo goes from a camera capture or gallery pick, through a crop activity, into
 * saveCropImage.
 */
package com.dravomex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldator.market.billing.MarketPurchaseManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The activity is its own listener for clicks, long clicks, touches, keys and colour picker
 * results, so each callback tells controls apart by view id.
 */
public class SettingsActivity extends Activity implements View.OnKeyListener, View.OnTouchListener, View.OnLongClickListener, View.OnClickListener, ColorPickerDialog.OnColorChangedListener {

	/**
	 * Root that holds the three inflated layouts in the order settings, buy prompt, A-GPS notice;
	 * a RelativeLayout draws later children above earlier ones, so both popups cover the settings
	 * when visible.
	 */
	private RelativeLayout mvMain;
	
	/**
	 * Six colours per swatch row, where index i matches the view dashboard_color_i;
	 * setDisplayColor replaces the whole array, and checked_dashboard_color picks the one that
	 * tints the brightness bar.
	 */
	private int[] dashboard_colors;
	private int checked_dashboard_color;
	/**
	 * Ranges from 0 to 1; onTouch sets it to knob left offset divided by mBarMaxSize, and the
	 * handlers turn it back into a pixel offset.
	 */
	private float dashboard_brightness;
	/**
	 * 0, 1 or 2, matching the question, landscape and portrait buttons lit by mDashboardOriental.
	 */
	private int oriental;
	/**
	 * 0 shows the km/h check; mSpeedUnit treats any other value as mph.
	 */
	private int speed_unit;
	private boolean display_time;
	private boolean display_direction;
	private boolean display_battery;
	private boolean dashboard_display_sms;
	private boolean is_extention;
	private boolean boot_dashboard;
	private boolean use_sleepmode;
	/**
	 * 0 to 3, indexing the none, 5, 10 and 20 speaker buttons in mSpeakerTime.
	 */
	private int dashboard_speaker_mode;
	
	/**
	 * Tracks mGpsManager.isAGpsMode for the two GPS buttons; onPause saves mGpsManager's flag, not
	 * this field.
	 */
	private boolean is_agps_mode;

	/**
	 * Same layout as dashboard_colors, for the zeroback swatch row zeroback_color_0 to
	 * zeroback_color_5.
	 */
	private int[] zeroback_colors;
	private int checked_zeroback_color;
	private float zeroback_brightness;
	private boolean zeroback_display_sms;
	private int zeroback_speaker_mode;
	
	/**
	 * Car slot 1 to 3. It is static, so every instance in the process shares it, and
	 * getPrefenceAndChangeLayout overwrites it from preferences on each onCreate; saveCar,
	 * changeCar and saveCropImage all key on it.
	 */
	private static int now_my_car = 1;
	private boolean use_eco;

	/**
	 * These views are looked up in setClickListener; the Handlers and touch code use them, so they
	 * must not run before that.
	 */
	ImageView check_dashboard_color;
	ImageView check_zeroback_color;
	ImageView dashboard_brigthness_btn;
	ImageView zeroback_brigthness_btn;
	
	/**
	 * Lets onKeyDown close the A-GPS notice on Back before any default Back handling.
	 */
	private boolean is_agps_popup;
	private RelativeLayout aGpsPopup;
	
	ImageView check_speed_kmh;
	ImageView check_speed_mph;
	
	EditText et_maker;
	EditText et_model;
	EditText et_comment;
	
	ImageView car_image;
	
	/**
	 * Assigned in setPurchase and shared with MarketPurchaseManager through setSettingBtn.
	 */
	Button buy_fullpackage;
	Button buy_proversion;
	Button buy_zeroback;
	Button buy_eco;
	
	/**
	 * Shown whenever a gated control is used without the needed purchase; buy_ok closes it and
	 * opens the purchase panel, buy_cancel only closes it.
	 */
	private RelativeLayout buyPopup;
	
	/**
	 * The full package and the pro upgrade are requested only while neither is owned, so owning
	 * one blocks buying the other. The zero and eco add-ons are requested only when the pro
	 * upgrade is owned and the add-on is not. When a condition fails, the tap does nothing.
	 */
	View.OnClickListener mBuyClickListener = new View.OnClickListener() {
		    public void onClick(View v) {
		          switch (v.getId()) {
		          case R.id.purchase_button_fullpackage:
		               if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
	            		   MarketPurchaseManager.getInstance().requestPurchase("hudyprevlite_inapps_fullpackage", null);
		               }
		               break;
		          case R.id.purchase_button_provesrion:
		               if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
	            		   MarketPurchaseManager.getInstance().requestPurchase("hudyprevlite_inapps_proupgrade", null);
		               }
		               break;
		          case R.id.purchase_button_zeroback:
		        	   // Example: with pro owned and zero not owned, the request is sent; with
		        	   // nothing owned, the second test fails and nothing happens.
		        	   if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_zero") && MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
	            		   MarketPurchaseManager.getInstance().requestPurchase("hudyprevlite_inapps_zero", null);
		               }
		               break;
		          case R.id.purchase_button_eco:
		        	   if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_eco") && MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
	            		   MarketPurchaseManager.getInstance().requestPurchase("hudyprevlite_inapps_eco", null);
		               }
		               break;
		          default:
		               break;
		          }
		     }
		};

	/**
	 * Restores the dashboard check mark, speed unit check and brightness knob from the fields. It
	 * runs as a queued message, so the views have been laid out and getLeft and getWidth return
	 * real values.
	 */
	Handler mSetDashboardHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("Hudy", "inHandler");
			// 디스플레이 색상 그대로 표시
			mLotateDisplayColorCheck(0, getResources().getIdentifier("dashboard_color_" + checked_dashboard_color, "id", getPackageName()));
			// 속도 단위 그대로 표시
			mSpeedUnit(0, speed_unit);
			// The pixel offset comes from brightness times bar size: 0.5 gives (int)(0.5 * 254) =
			// 127, and the knob spans 127 to 127 plus its own width.
			dashboard_brigthness_btn.layout((int)(dashboard_brightness * mBarMaxSize), 0, (int)(dashboard_brightness * mBarMaxSize) + dashboard_brigthness_btn.getWidth(), dashboard_brigthness_btn.getHeight());
		};
	};
	
	/**
	 * Same as the dashboard handler, without the speed unit; changeCar, mChangeLayout and
	 * onWindowFocusChanged all post it.
	 */
	Handler mSetZerobackHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 디스플레이 색상 그대로 표시
			mLotateDisplayColorCheck(1, getResources().getIdentifier("zeroback_color_" + checked_zeroback_color, "id", getPackageName()));
			
			zeroback_brigthness_btn.layout((int)(zeroback_brightness * mBarMaxSize), 0, (int)(zeroback_brightness * mBarMaxSize) + zeroback_brigthness_btn.getWidth(), zeroback_brigthness_btn.getHeight());
		};
	};
	
	/**
	 * Request codes for startActivityForResult; in onActivityResult the album case falls into the
	 * camera case, and both then start the crop that returns with CROP_FROM_CAMERA.
	 */
	private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;
    /**
     * For a capture, the temp file the camera writes to; for an album pick, the picked URI. The
     * crop step reads it, and it is used afterward to delete the capture temp file.
     */
    private Uri mImageCaptureUri;
    private boolean from_album; // the picture to crop is the user's own, not a capture file
    
    /**
     * True while the photo source popup is open, so Back closes it first.
     */
    private boolean car_popup = false;
	
	/**
	 * Largest knob left offset in pixels; brightness is offset / 254, so 254 maps to 1.0.
	 */
	private int mBarMaxSize = 254;
	
	/**
	 * Back closes the photo popup if it is open, else the A-GPS notice, and only when neither is
	 * open does the default Back handling run. Other keys always go to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
  		boolean handled = true;
  		
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			if (car_popup) {
  				findViewById(R.id.popup_photo).setVisibility(View.GONE);
  				car_popup = false;
  	        }
  			else if (is_agps_popup) {
  				aGpsPopup.setVisibility(View.GONE);
  	  			is_agps_popup = false;
  	        }
  			else {
  				handled = super.onKeyDown(keyCode, event);
  			}
  		}
  		else {
  			handled = super.onKeyDown(keyCode, event);
  		}
 		return handled;
	}

	/**
	 * The steps run in a fixed order: stack the layouts, hide the popups, show the panel for
	 * "kind", allocate arrays, wire listeners and look up views, load preferences, look up the
	 * text fields, load the car slot, then set up the purchase buttons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mvMain = new RelativeLayout(this);
		
		mvMain.addView(View.inflate(this, R.layout.settings, null));
		mvMain.addView(View.inflate(this, R.layout.buy_popup, null));
		mvMain.addView(View.inflate(this, R.layout.agps_on_popup, null));
		setContentView(mvMain);
		
		// Keeps the screen from turning off while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//in-app billing start
		buyPopup = (RelativeLayout)findViewById(R.id.popup_buy);
		buyPopup.setVisibility(View.GONE);
		//in-app billing ends

		Log.i("Hudy", "Settings OnCreate");

		// getExtras must not be null here. A missing "kind" key reads as 0 and opens the
		// dashboard; values other than 0 to 2 make no panel visible through this code.
		if (getIntent().getExtras().getInt("kind") == 0) {
			findViewById(R.id.rl_dashboard).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_dashboard).setBackgroundResource(R.drawable.settings_dashboard_on);
		}
		else if (getIntent().getExtras().getInt("kind") == 1) {
			findViewById(R.id.rl_zeroback).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_zeroback).setBackgroundResource(R.drawable.settings_zeroback_on);
		}
		else if (getIntent().getExtras().getInt("kind") == 2) {
			findViewById(R.id.rl_purchase).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_purchase).setBackgroundResource(R.drawable.settings_purchase_on);
		}
		
		// Placeholders only; setDisplayColor in getPrefenceAndChangeLayout replaces both arrays
		// with the stored colours before any are read.
		dashboard_colors = new int[6];
		zeroback_colors = new int[6];
		
		// Must run before getPrefenceAndChangeLayout and changeCar, because it assigns car_image,
		// the check mark views and the knobs that they use.
		setClickListener();

		getPrefenceAndChangeLayout();
		
		//carinfo
		et_maker = (EditText)findViewById(R.id.et_maker);
		et_model = (EditText)findViewById(R.id.et_model);
		et_comment = (EditText)findViewById(R.id.et_comment);
		// Only maker and model get this key listener; the comment field keeps the default Enter
		// behaviour.
		et_maker.setOnKeyListener(this);
		et_model.setOnKeyListener(this);
		//carinfo end
		
		aGpsPopup = (RelativeLayout)findViewById(R.id.agps_on_popup);
		aGpsPopup.setVisibility(View.GONE);
		findViewById(R.id.ok).setOnClickListener(this);
		
		// Needs now_my_car from the preferences, the text fields found just above and car_image
		// from setClickListener.
		changeCar(now_my_car);
		
		//in-app billing start
		MarketPurchaseManager.getInstance().ChangeActivity(this);
		setPurchase();
		if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
			for (int i = 1; i < 6; i++) {
			}
		}
		//in-app billing ends
	}
	
	/**
	 * Wires every control to this activity. Each swatch gets both a click and a long click
	 * listener, and the two brightness bars get touch listeners; the views kept in fields are
	 * looked up along the way.
	 */
	private void setClickListener() {
		findViewById(R.id.settings_exit).setOnClickListener(this);
		findViewById(R.id.settings_dashboard).setOnClickListener(this);
		findViewById(R.id.settings_zeroback).setOnClickListener(this);
		findViewById(R.id.settings_eco).setOnClickListener(this);
		findViewById(R.id.settings_purchase).setOnClickListener(this);
		findViewById(R.id.settings_about).setOnClickListener(this);
		
		findViewById(R.id.dashboard_color_0).setOnClickListener(this);
		findViewById(R.id.dashboard_color_1).setOnClickListener(this);
		findViewById(R.id.dashboard_color_2).setOnClickListener(this);
		findViewById(R.id.dashboard_color_3).setOnClickListener(this);
		findViewById(R.id.dashboard_color_4).setOnClickListener(this);
		findViewById(R.id.dashboard_color_5).setOnClickListener(this);
		findViewById(R.id.dashboard_color_0).setOnLongClickListener(this);
		findViewById(R.id.dashboard_color_1).setOnLongClickListener(this);
		findViewById(R.id.dashboard_color_2).setOnLongClickListener(this);
		findViewById(R.id.dashboard_color_3).setOnLongClickListener(this);
		findViewById(R.id.dashboard_color_4).setOnLongClickListener(this);
		findViewById(R.id.dashboard_color_5).setOnLongClickListener(this);
		findViewById(R.id.dashboard_color_reset).setOnClickListener(this);
		findViewById(R.id.mode_question).setOnClickListener(this);
		findViewById(R.id.mode_portrait).setOnClickListener(this);
		findViewById(R.id.mode_landscape).setOnClickListener(this);
		findViewById(R.id.settings_dashboard_speed_kmh).setOnClickListener(this);
		findViewById(R.id.settings_dashboard_speed_mph).setOnClickListener(this);
		findViewById(R.id.dashboard_time).setOnClickListener(this);
		findViewById(R.id.dashboard_direction).setOnClickListener(this);
		findViewById(R.id.dashboard_battery).setOnClickListener(this);
		findViewById(R.id.dashboard_sms).setOnClickListener(this);
		findViewById(R.id.fullscrean_mode).setOnClickListener(this);
		findViewById(R.id.boot_dashboard).setOnClickListener(this);
		findViewById(R.id.dashboard_sleep_mode).setOnClickListener(this);
		findViewById(R.id.dashboard_gps_mode).setOnClickListener(this);
		
		findViewById(R.id.settings_dashboard_speaker_no).setOnClickListener(this);
		findViewById(R.id.settings_dashboard_speaker_5).setOnClickListener(this);
		findViewById(R.id.settings_dashboard_speaker_10).setOnClickListener(this);
		findViewById(R.id.settings_dashboard_speaker_20).setOnClickListener(this);

		findViewById(R.id.dashboard_brightness_bar).setOnTouchListener(this);

		check_dashboard_color = (ImageView)findViewById(R.id.check_dashboard_color);
		check_speed_kmh = (ImageView)findViewById(R.id.check_dashboard_kmh);
		check_speed_mph = (ImageView)findViewById(R.id.check_dashboard_mph);
		dashboard_brigthness_btn = (ImageView)findViewById(R.id.dashboard_brightness_btn);
		
		findViewById(R.id.zeroback_color_0).setOnClickListener(this);
		findViewById(R.id.zeroback_color_1).setOnClickListener(this);
		findViewById(R.id.zeroback_color_2).setOnClickListener(this);
		findViewById(R.id.zeroback_color_3).setOnClickListener(this);
		findViewById(R.id.zeroback_color_4).setOnClickListener(this);
		findViewById(R.id.zeroback_color_5).setOnClickListener(this);
		findViewById(R.id.zeroback_color_0).setOnLongClickListener(this);
		findViewById(R.id.zeroback_color_1).setOnLongClickListener(this);
		findViewById(R.id.zeroback_color_2).setOnLongClickListener(this);
		findViewById(R.id.zeroback_color_3).setOnLongClickListener(this);
		findViewById(R.id.zeroback_color_4).setOnLongClickListener(this);
		findViewById(R.id.zeroback_color_5).setOnLongClickListener(this);
		findViewById(R.id.zeroback_color_reset).setOnClickListener(this);
		findViewById(R.id.zeroback_brightness_bar).setOnTouchListener(this);
		findViewById(R.id.zeroback_sms).setOnClickListener(this);
		findViewById(R.id.zeroback_gps_mode).setOnClickListener(this);
		
		findViewById(R.id.settings_zeroback_speaker_no).setOnClickListener(this);
		findViewById(R.id.settings_zeroback_speaker_5).setOnClickListener(this);
		findViewById(R.id.settings_zeroback_speaker_10).setOnClickListener(this);
		findViewById(R.id.settings_zeroback_speaker_20).setOnClickListener(this);
		
		zeroback_brigthness_btn = (ImageView)findViewById(R.id.zeroback_brightness_btn);
		check_zeroback_color = (ImageView)findViewById(R.id.check_zeroback_color);
	
		//carinfo
		findViewById(R.id.my_car_1).setOnClickListener(this);
		findViewById(R.id.my_car_2).setOnClickListener(this);
		findViewById(R.id.my_car_3).setOnClickListener(this);
		findViewById(R.id.car_image).setOnClickListener(this);
		findViewById(R.id.capture_camera).setOnClickListener(this);
		findViewById(R.id.select_album).setOnClickListener(this);
		findViewById(R.id.popup_cancel).setOnClickListener(this);
		car_image = (ImageView)findViewById(R.id.car_image);
		findViewById(R.id.popup_photo).setOnClickListener(this);
		//carinfo end

		findViewById(R.id.use_eco).setOnClickListener(this);
		
		//about us
		findViewById(R.id.settings_home).setOnClickListener(this);
		findViewById(R.id.settings_cs).setOnClickListener(this);
		findViewById(R.id.settings_twitter).setOnClickListener(this);
		//about us end
		
		//in-app billing start
		findViewById(R.id.buy_ok).setOnClickListener(this);
		findViewById(R.id.buy_cancel).setOnClickListener(this);
		//in-app billing ends
	}
	
	/**
	 * setDisplayColor(0) runs first: it loads both colour arrays and resets both checked indexes
	 * to 2, and then the stored indexes overwrite them. The bar colours below index into those
	 * arrays, so the order matters.
	 */
	private void getPrefenceAndChangeLayout() {
		setDisplayColor(0);
		checked_dashboard_color = mPreferenceManager.getCheckedDashboardColor();
		dashboard_brightness = mPreferenceManager.get_dashboard_brigthness();
		findViewById(R.id.dashboard_brightness_bar).setBackgroundColor(dashboard_colors[checked_dashboard_color]);
		oriental = mPreferenceManager.get_oriental();
		speed_unit = mPreferenceManager.get_dashboard_speed_unit();
		display_time = mPreferenceManager.get_display_time();
		display_direction = mPreferenceManager.get_display_direction();
		display_battery = mPreferenceManager.get_display_battery();
		dashboard_display_sms = mPreferenceManager.get_dashboard_display_sms();
		is_extention = mPreferenceManager.get_is_extention();
		boot_dashboard = mPreferenceManager.get_boot_dashboard();
		use_sleepmode = mPreferenceManager.get_dashboard_use_sleepmode();
		dashboard_speaker_mode = mPreferenceManager.get_dashboard_speakermode();
		is_agps_mode = mPreferenceManager.get_agps_mode();
		
		mDashboardOriental(oriental);
		// Only switches that are false get the off drawable; true ones keep whatever background
		// the layout gives them.
		if (!display_time) findViewById(R.id.dashboard_time).setBackgroundResource(R.drawable.settings_off);
		if (!display_direction) findViewById(R.id.dashboard_direction).setBackgroundResource(R.drawable.settings_off);
		if (!display_battery) findViewById(R.id.dashboard_battery).setBackgroundResource(R.drawable.settings_off);
		if (!dashboard_display_sms) findViewById(R.id.dashboard_sms).setBackgroundResource(R.drawable.settings_off);
		if (!is_extention) findViewById(R.id.fullscrean_mode).setBackgroundResource(R.drawable.settings_off);
		if (!boot_dashboard) findViewById(R.id.boot_dashboard).setBackgroundResource(R.drawable.settings_off);
		if (!use_sleepmode) findViewById(R.id.dashboard_sleep_mode).setBackgroundResource(R.drawable.settings_off);
		// Both GPS buttons reflect the same single flag.
		if (!is_agps_mode) {
			findViewById(R.id.dashboard_gps_mode).setBackgroundResource(R.drawable.settings_off);
			findViewById(R.id.zeroback_gps_mode).setBackgroundResource(R.drawable.settings_off);
		}
		
		// Lights the stored speaker button and stores the same value back into the field.
		mSpeakerTime(0, dashboard_speaker_mode);
		
		checked_zeroback_color = mPreferenceManager.getCheckedZerobackColor();
		zeroback_brightness = mPreferenceManager.get_zeroback_brigthness();
		findViewById(R.id.zeroback_brightness_bar).setBackgroundColor(zeroback_colors[checked_zeroback_color]);
		zeroback_display_sms = mPreferenceManager.get_zeroback_display_sms();
		zeroback_speaker_mode = mPreferenceManager.get_zeroback_speakermode();
		if (!zeroback_display_sms) findViewById(R.id.zeroback_sms).setBackgroundResource(R.drawable.settings_off);
		
		mSpeakerTime(1, zeroback_speaker_mode);
		
		// Replaces the static slot with the stored one, for changeCar at the end of onCreate.
		now_my_car = mPreferenceManager.get_now_my_car();
		use_eco = mPreferenceManager.get_use_eco();
		
		if (!use_eco) findViewById(R.id.use_eco).setBackgroundResource(R.drawable.settings_off);
	}
	
	/**
	 * Stores the three text fields under the current slot. Callers must run it before changing
	 * now_my_car, or the text would be saved under the new slot.
	 */
	private void saveCar() {
		mPreferenceManager.saveCarInfo(now_my_car, et_maker.getText().toString(), et_model.getText().toString(), et_comment.getText().toString());;
	}
	
	/**
	 * Lights the button for the slot, loads its photo and texts, then posts the zeroback handler
	 * 50 ms later to place the check mark and knob again.
	 */
	private void changeCar(int car) {
		findViewById(R.id.my_car_1).setBackgroundResource(R.drawable.btn_car1_off);
		findViewById(R.id.my_car_2).setBackgroundResource(R.drawable.btn_car2_off);
		findViewById(R.id.my_car_3).setBackgroundResource(R.drawable.btn_car3_off);
		
		// A value outside 1 to 3 leaves all three buttons off.
		switch (car) {
		case 1:
			findViewById(R.id.my_car_1).setBackgroundResource(R.drawable.btn_car1_on);
			break;
		case 2:
			findViewById(R.id.my_car_2).setBackgroundResource(R.drawable.btn_car2_on);
			break;
		case 3:
			findViewById(R.id.my_car_3).setBackgroundResource(R.drawable.btn_car3_on);
			break;
		}
		
		// The file is external storage /MakerHudy/car_ followed by the slot number, the same name
		// saveCropImage writes. Any exception, such as a missing file, clears the image.
		if (mPreferenceManager.get_zeroback_car_photo(car)) {
			try {
		    	Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/MakerHudy/" + "car_" + now_my_car);
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				Log.i("Hudy", bitmap.toString());
				car_image.setImageBitmap(bitmap);
			} 
			catch (Exception e) {
				e.printStackTrace();
				car_image.setImageBitmap(null);
			}
		}
		else {
			car_image.setImageBitmap(null);
		}
		
		// A null value becomes empty text, so the previous slot's text does not stay in the field.
		if (mPreferenceManager.get_zeroback_car_maker(car) != null) {
			et_maker.setText(mPreferenceManager.get_zeroback_car_maker(car));
		}
		else {
			et_maker.setText("");
		}
		
		if (mPreferenceManager.get_zeroback_car_model(car) != null) {
			et_model.setText(mPreferenceManager.get_zeroback_car_model(car));
		}
		else {
			et_model.setText("");
		}
		
		if (mPreferenceManager.get_zeroback_car_comment(car) != null) {
			et_comment.setText(mPreferenceManager.get_zeroback_car_comment(car));
		}
		else {
			et_comment.setText("");
		}
		mSetZerobackHandler.sendEmptyMessageDelayed(0, 50);
	}

	//in-app billing start
	public void setPurchase() {
		buy_fullpackage = (Button)findViewById(R.id.purchase_button_fullpackage);
		buy_proversion = (Button)findViewById(R.id.purchase_button_provesrion);
		buy_zeroback = (Button)findViewById(R.id.purchase_button_zeroback);
		buy_eco = (Button)findViewById(R.id.purchase_button_eco);
		
		buy_fullpackage.setOnClickListener(mBuyClickListener);
		buy_proversion.setOnClickListener(mBuyClickListener);
		buy_zeroback.setOnClickListener(mBuyClickListener);
		buy_eco.setOnClickListener(mBuyClickListener);
		
		MarketPurchaseManager.setSettingBtn(buy_fullpackage, buy_proversion, buy_zeroback, buy_eco);
		
		if(MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") || MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
			buy_fullpackage.setBackgroundResource(R.drawable.settings_purchase_buy_no);
			buy_proversion.setBackgroundResource(R.drawable.settings_purchase_buy_no);
		}
		else {
			buy_zeroback.setBackgroundResource(R.drawable.settings_purchase_buy_no);
			buy_eco.setBackgroundResource(R.drawable.settings_purchase_buy_no);
		}
		if(MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") || MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_zero")) {
			buy_zeroback.setBackgroundResource(R.drawable.settings_purchase_buy_no);
		}
		if(MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") || MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_eco")) {
			buy_eco.setBackgroundResource(R.drawable.settings_purchase_buy_no);
		}
	}
	//in-app billing ends
	@Override
	public void onResume() {
		super.onResume();
		Log.i("Hudy", "Settings OnResume");
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("Hudy", "Settings onWindowFocusChanged");
		if (getIntent().getExtras().getInt("kind") == 0) {
			mSetDashboardHandler.sendEmptyMessageDelayed(0, 50);
		}
		else if (getIntent().getExtras().getInt("kind") == 1) {
			mSetZerobackHandler.sendEmptyMessageDelayed(0, 50);
		}		
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.i("Hudy", "Settings OnStart");
	}
	@Override
	public void onRestart() {
		super.onRestart();
		Log.i("Hudy", "Settings OnReStart");
	}
	/**
	 * Writes every option field in one call, taking the A-GPS value from mGpsManager.isAGpsMode,
	 * then stores the car texts. Because onPause also runs before finish completes, changes
	 * survive both exit and switching apps.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i("Hudy", "Settings OnPause");
		mPreferenceManager.savePreferences(	dashboard_colors, checked_dashboard_color, dashboard_brightness, oriental, speed_unit, display_time, display_direction, display_battery, dashboard_display_sms, is_extention, boot_dashboard, use_sleepmode, dashboard_speaker_mode,
										zeroback_colors, checked_zeroback_color, zeroback_brightness, zeroback_display_sms, zeroback_speaker_mode,
										now_my_car, use_eco, mGpsManager.isAGpsMode);
		saveCar();
	}	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("Hudy", "Settings OnDestroy");
	}
	
	/**
	 * The target encodes row and index: 0 to 5 is a dashboard swatch, 6 to 11 a zeroback swatch,
	 * as set up in onLongClick. Example: target 8 gives zeroback index 2, so zeroback_color_2 is
	 * repainted and becomes the checked colour. Targets outside 0 to 11 change nothing.
	 */
	@Override
	public void colorChanged(int color, int target) {
		// colorPicker로부터 데이터 받아오는 곳.
		for (int j = 0; j < 6; j++) if (j == target) {
			checked_dashboard_color = j;
			dashboard_colors[j] = color;
			findViewById(getResources().getIdentifier("dashboard_color_" + j, "id", getPackageName())).setBackgroundColor(color);
			mLotateDisplayColorCheck(0, getResources().getIdentifier("dashboard_color_" + j, "id", getPackageName()));
		}
		for (int j = 6; j < 12; j++) if (j == target) {
			checked_zeroback_color = j - 6;
			zeroback_colors[j - 6] = color;
			findViewById(getResources().getIdentifier("zeroback_color_" + (j - 6), "id", getPackageName())).setBackgroundColor(color);
			mLotateDisplayColorCheck(1, getResources().getIdentifier("zeroback_color_" + (j - 6), "id", getPackageName()));
		}
	}
	/**
	 * The swatch loops run first and match by resolved ids; swatch ids aren't among the switch
	 * cases, so a tap is handled once.
	 */
	@Override
	public void onClick(View v) {
		// Resolves the ids dashboard_color_0 to dashboard_color_5 by name on every pass, because
		// no id array is kept.
		for (int i = 0; i < 6; i++) if (v.getId() == getResources().getIdentifier("dashboard_color_" + i, "id", getPackageName())) {
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				checked_dashboard_color = i;
				mLotateDisplayColorCheck(0, getResources().getIdentifier("dashboard_color_" + i, "id", getPackageName()));
			}
		}
		// Zeroback swatches aren't purchase-checked here; the zeroback panel itself is opened only
		// after a check in settings_zeroback, or directly by a "kind" of 1.
		for (int i = 0; i < 6; i++) if (v.getId() == getResources().getIdentifier("zeroback_color_" + i, "id", getPackageName())) {
			checked_zeroback_color = i;
			mLotateDisplayColorCheck(1, getResources().getIdentifier("zeroback_color_" + i, "id", getPackageName()));
		}
		
		switch (v.getId()) {
		// Sends the user from the prompt straight to the purchase panel.
		case R.id.buy_ok:
			buyPopup.setVisibility(View.GONE);
			mChangeLayout(3);
			break;
		case R.id.buy_cancel:
			buyPopup.setVisibility(View.GONE);
			break;
		case R.id.popup_cancel:
			findViewById(R.id.popup_photo).setVisibility(View.GONE);
			car_popup = false;
			break;
		// Orientation buttons need the full package or pro upgrade; mDashboardOriental both lights
		// the button and stores the mode.
		case R.id.mode_question:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mDashboardOriental(0);
			}
			break;
		case R.id.mode_landscape:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mDashboardOriental(1);
			}
			break;
		case R.id.mode_portrait:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mDashboardOriental(2);
			}
			break;
		// Speed unit changes aren't purchase-checked.
		case R.id.settings_dashboard_speed_kmh:
			mSpeedUnit(0, 0);
			break;
		case R.id.settings_dashboard_speed_mph:
			mSpeedUnit(0, 1);
			break;
		case R.id.settings_dashboard_speaker_no:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mSpeakerTime(0, 0);
			}
			break;
		case R.id.settings_dashboard_speaker_5:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mSpeakerTime(0, 1);
			}
			break;
		case R.id.settings_dashboard_speaker_10:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mSpeakerTime(0, 2);
			}
			break;
		case R.id.settings_dashboard_speaker_20:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mSpeakerTime(0, 3);
			}
			break;
		// After the stored colours are reset, setDisplayColor(1) reloads the dashboard row and
		// sets the checked index to 2, so the check mark moves to swatch 2.
		case R.id.dashboard_color_reset:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mPreferenceManager.ResetDashboardColor();
				setDisplayColor(1);
				mLotateDisplayColorCheck(0, getResources().getIdentifier("dashboard_color_" + checked_dashboard_color, "id", getPackageName()));
			}
			break;
		case R.id.dashboard_time:
			// Each toggle flips its field and swaps the on and off drawable; the value is saved
			// only in onPause.
			display_time = display_time?false:true;
			if (display_time) v.setBackgroundResource(R.drawable.settings_on);
			else v.setBackgroundResource(R.drawable.settings_off);
			break;
		case R.id.dashboard_direction:
			display_direction = display_direction?false:true;
			if (display_direction) v.setBackgroundResource(R.drawable.settings_on);
			else v.setBackgroundResource(R.drawable.settings_off);
			break;
		case R.id.dashboard_battery:
			display_battery = display_battery?false:true;
			if (display_battery) v.setBackgroundResource(R.drawable.settings_on);
			else v.setBackgroundResource(R.drawable.settings_off);
			break;
		case R.id.dashboard_sms:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				dashboard_display_sms = dashboard_display_sms?false:true;
				if (dashboard_display_sms) v.setBackgroundResource(R.drawable.settings_on);
				else v.setBackgroundResource(R.drawable.settings_off);
			}
			break;
		case R.id.fullscrean_mode:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				is_extention = is_extention?false:true;
				if (is_extention) v.setBackgroundResource(R.drawable.settings_on);
				else v.setBackgroundResource(R.drawable.settings_off);
			}
			break;
		case R.id.boot_dashboard:
			boot_dashboard = boot_dashboard?false:true;
			if (boot_dashboard) v.setBackgroundResource(R.drawable.settings_on);
			else v.setBackgroundResource(R.drawable.settings_off);
			break;
		case R.id.dashboard_sleep_mode:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				use_sleepmode = use_sleepmode?false:true;
				if (use_sleepmode) v.setBackgroundResource(R.drawable.settings_on);
				else v.setBackgroundResource(R.drawable.settings_off);
			}
			break;
		// Flips the flag shared with mGpsManager and updates both GPS buttons, since the dashboard
		// and zeroback panels each show one. Turning it on also opens the A-GPS notice.
		case R.id.dashboard_gps_mode:
			mGpsManager.isAGpsMode = (mGpsManager.isAGpsMode == true)?false:true;
			Log.d("test", "here");
			
			if (mGpsManager.isAGpsMode) {
				v.setBackgroundResource(R.drawable.settings_on);
				findViewById(R.id.zeroback_gps_mode).setBackgroundResource(R.drawable.settings_on);
				aGpsPopup.setVisibility(View.VISIBLE);
				is_agps_popup = true;
				is_agps_mode = true;
				Log.d("test", "on : " + mGpsManager.isAGpsMode);
				Log.d("test", "on : " + mGpsManager.isAGpsMode);
			}
			else {
				v.setBackgroundResource(R.drawable.settings_off);
				findViewById(R.id.zeroback_gps_mode).setBackgroundResource(R.drawable.settings_off);
				is_agps_mode = false;
				Log.d("test", "off : " + mGpsManager.isAGpsMode);
			}
			break;
		case R.id.settings_zeroback_speaker_no:
			mSpeakerTime(1, 0);
			break;
		case R.id.settings_zeroback_speaker_5:
			mSpeakerTime(1, 1);
			break;
		case R.id.settings_zeroback_speaker_10:
			mSpeakerTime(1, 2);
			break;
		case R.id.settings_zeroback_speaker_20:
			mSpeakerTime(1, 3);
			break;
		// Opens the photo source popup; capture_camera, select_album and popup_cancel close it.
		case R.id.car_image:
			findViewById(R.id.popup_photo).setVisibility(View.VISIBLE);
			car_popup = true;
			break;
		// saveCar runs before the slot number changes, so the current texts go to the old slot.
		case R.id.my_car_1:
			saveCar();
			now_my_car = 1;
			changeCar(now_my_car);
			break;
		case R.id.my_car_2:
			saveCar();
			now_my_car = 2;
			changeCar(now_my_car);
			break;
		case R.id.my_car_3:
			saveCar();
			now_my_car = 3;
			changeCar(now_my_car);
			break;
		// Unlike the dashboard reset, this isn't purchase-checked; setDisplayColor(2) reloads only
		// the zeroback row and checks swatch 2.
		case R.id.zeroback_color_reset:
			mPreferenceManager.ResetZerobackColor();
			setDisplayColor(2);
			mLotateDisplayColorCheck(1, getResources().getIdentifier("zeroback_color_" + checked_zeroback_color, "id", getPackageName()));
			break;
		case R.id.zeroback_sms:
			zeroback_display_sms = zeroback_display_sms?false:true;
			if (zeroback_display_sms) v.setBackgroundResource(R.drawable.settings_on);
			else v.setBackgroundResource(R.drawable.settings_off);
			break;
		case R.id.zeroback_gps_mode:
			mGpsManager.isAGpsMode = (mGpsManager.isAGpsMode == true)?false:true;
			Log.d("test", "here");
			
			if (mGpsManager.isAGpsMode) {
				v.setBackgroundResource(R.drawable.settings_on);
				findViewById(R.id.dashboard_gps_mode).setBackgroundResource(R.drawable.settings_on);
				aGpsPopup.setVisibility(View.VISIBLE);
				is_agps_popup = true;
				is_agps_mode = true;
				Log.d("test", "on : " + mGpsManager.isAGpsMode + " is_apgs_mode : " + is_agps_mode);
			}
			else {
				v.setBackgroundResource(R.drawable.settings_off);
				findViewById(R.id.dashboard_gps_mode).setBackgroundResource(R.drawable.settings_off);
				is_agps_mode = false;
				Log.d("test", "off : " + mGpsManager.isAGpsMode + " is_apgs_mode : " + is_agps_mode);
			}
			break;
		case R.id.use_eco:
			use_eco = use_eco?false:true;
			if (use_eco) v.setBackgroundResource(R.drawable.settings_on);
			else v.setBackgroundResource(R.drawable.settings_off);
			break;
		// Closes the A-GPS notice and clears the flag Back looks at.
		case R.id.ok:
			Log.d("test", "A-GPS Popup ok");
			aGpsPopup.setVisibility(View.GONE);
			is_agps_popup = false;
			break;
			
		//about us
		case R.id.settings_home:
			// Opens the address with whatever app handles ACTION_VIEW for it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example")));
			break;
		case R.id.settings_cs:
			// Builds a plain text send intent with a fixed recipient and empty subject and body,
			// and lets the user pick the app through a chooser.
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.addCategory(Intent.CATEGORY_DEFAULT);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"appstore@appmaker.example"});
			startActivity(Intent.createChooser(emailIntent, "How do you want to send message?"));
			break;
		case R.id.settings_twitter:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/appmaker")));
			break;
		//about us end
			
		case R.id.settings_exit:
			// Closes the screen; onPause still saves all settings.
			finish();
			break;
		case R.id.settings_dashboard:
			mChangeLayout(0);
			break;
		case R.id.settings_zeroback:
			// The zeroback panel needs the full package or the zero add-on; the eco panel below
			// needs the full package or the eco add-on.
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_zero")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mChangeLayout(1);
			}
			break;
		case R.id.settings_eco:
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_eco")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				mChangeLayout(2);
			}
			break;
		case R.id.settings_purchase:
			mChangeLayout(3);
			break;
		case R.id.settings_about:
			mChangeLayout(4);
			break;
		case R.id.capture_camera:
			// Starts the camera, then hides the popup; the result comes back through
			// onActivityResult.
			doTakePhotoAction();
			findViewById(R.id.popup_photo).setVisibility(View.GONE);
			car_popup = false;
			break;
		case R.id.select_album:
			doTakeAlbumAction();
			findViewById(R.id.popup_photo).setVisibility(View.GONE);
			car_popup = false;
			break;
		}
	}

	/**
	 * On mounted external storage, writes the bitmap as PNG to /MakerHudy/car_ followed by the
	 * slot, asks the media scanner to index it, and records the photo for the slot. Otherwise it
	 * writes a private app file of the same name without recording it, and changeCar checks that
	 * record and reads only the external path. Exceptions are printed and dropped.
	 */
	private void saveCropImage(Bitmap bitmap) {
        String dirName = "/MakerHudy/";
        String fileName = "car_" + now_my_car;
        
        try {
        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	            File sdCard = Environment.getExternalStorageDirectory();
	            File dir = new File (sdCard.getAbsolutePath() + dirName);
	            // Creates the folder if missing; an existing folder is left as is.
	            dir.mkdirs();
	         
	            File file = new File(dir, fileName);
	            FileOutputStream fo = new FileOutputStream(file);
	            // PNG is lossless, so the quality value 100 has no effect.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
	            fo.flush();
	            fo.close();
	            
	            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	            mPreferenceManager.saveCarImage(now_my_car);
        	}
        	else {
        		FileOutputStream fo = getBaseContext().openFileOutput(fileName, MODE_PRIVATE);
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
	            fo.flush();
	            fo.close();
        	}
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
    }

	/**
	 * Gives the camera a unique temp file in the external storage root, named from the current
	 * time in milliseconds, for example tmp_ followed by the millis and .jpg. from_album is false,
	 * so the crop step deletes this file afterward.
	 */
	private void doTakePhotoAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
        from_album = false;
         
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        // Asks the camera to return the picture data as well as write it to the file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PICK_FROM_CAMERA);
     }
    
    /**
     * Lets the user pick any image; from_album keeps the crop step from deleting the picked file.
     */
    private void doTakeAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        from_album = true;
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }
    
	/**
	 * Cancelled or failed results are ignored, so the current image and temp state stay. Album and
	 * camera results both lead to a crop request of 200 by 200 pixels at 1:1, scaled, with the
	 * result returned inline as "data".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if(resultCode != Activity.RESULT_OK)
	        {
	            return;
	        }
	         
	         Bitmap photo = null;
	        
	         switch(requestCode)
	         {
	         case PICK_FROM_ALBUM:
	         {
	             // 이후의 처리가 카메라와 같으므로 일단  break없이 진행합니다.
	             mImageCaptureUri = data.getData();
	         }
	         case PICK_FROM_CAMERA:
	         {
	             // 이미지를 가져온 이후의 리사이즈할 이미지 크기를 결정합니다.
	             // 이후에 이미지 크롭 어플리케이션을 호출하게 됩니다.
	              
	             Intent intent = new Intent("com.android.camera.action.CROP");
	             intent.setDataAndType(mImageCaptureUri, "image/*");
	              
	             intent.putExtra("outputX", 200);
	             intent.putExtra("outputY", 200);
	             intent.putExtra("aspectX", 1);
	             intent.putExtra("aspectY", 1);
	             intent.putExtra("scale", true);
	             intent.putExtra("return-data", true);
	             startActivityForResult(intent, CROP_FROM_CAMERA);
	             break;
	         }
	         // Saves the cropped bitmap to storage for the current slot and shows it. If there are
	         // no extras, nothing is saved, but temp cleanup still runs.
	         case CROP_FROM_CAMERA:
	         {
	             // 크롭이 된 이후의 이미지를 넘겨 받습니다.
	             // 이미지뷰에 이미지를 보여주거나 부가적인 작업 이후에
	             // 임시 파일을 삭제합니다.
	            final Bundle extras = data.getExtras();
	  
	             if(extras != null)
	             {
	                 photo = extras.getParcelable("data");
	                 saveCropImage(photo);
	                 car_image.setImageBitmap(photo);
	                 //photo Bitmap 으로 넘어오니 이미지를 다루는 부분을 여기서 해야함.
	             }
	              
	             // 임시 파일 삭제
	            final File f = new File( mImageCaptureUri.getPath());
	            // Removes the camera's temp jpg. A picture picked from the album is the user's own
	            // and stays.
	            if(!from_album && f.exists())
	             {
	                 f.delete();
	             }
	              
	             break;
	         }
	         }
	}

	/**
	 * kind 0 reloads both rows, 1 only dashboard, 2 only zeroback. Each reloaded row also gets
	 * checked index 2; callers that want the stored index set it afterward.
	 */
	private void setDisplayColor(int kind) {
		if (kind == 0||kind == 1) {
			dashboard_colors = mPreferenceManager.getDashboardColors();
			checked_dashboard_color = 2;
			findViewById(R.id.dashboard_color_0).setBackgroundColor(dashboard_colors[0]);
			findViewById(R.id.dashboard_color_1).setBackgroundColor(dashboard_colors[1]);
			findViewById(R.id.dashboard_color_2).setBackgroundColor(dashboard_colors[2]);
			findViewById(R.id.dashboard_color_3).setBackgroundColor(dashboard_colors[3]);
			findViewById(R.id.dashboard_color_4).setBackgroundColor(dashboard_colors[4]);
			findViewById(R.id.dashboard_color_5).setBackgroundColor(dashboard_colors[5]);
		}
		if (kind == 0||kind == 2) {
			zeroback_colors = mPreferenceManager.getZerobackColors();
			checked_zeroback_color = 2;
			findViewById(R.id.zeroback_color_0).setBackgroundColor(zeroback_colors[0]);
			findViewById(R.id.zeroback_color_1).setBackgroundColor(zeroback_colors[1]);
			findViewById(R.id.zeroback_color_2).setBackgroundColor(zeroback_colors[2]);
			findViewById(R.id.zeroback_color_3).setBackgroundColor(zeroback_colors[3]);
			findViewById(R.id.zeroback_color_4).setBackgroundColor(zeroback_colors[4]);
			findViewById(R.id.zeroback_color_5).setBackgroundColor(zeroback_colors[5]);
		}
	}

	/**
	 * panel is 0 for dashboard, 1 for zeroback; swatchId is the view id of the chosen swatch. The
	 * caller must set the checked index first, because the brightness bar takes its colour from
	 * it.
	 */
	private void mLotateDisplayColorCheck(int panel, int swatchId) {
		// The check mark's left edge is set to the swatch's left edge with top 0. The swatch must
		// already be laid out, or getLeft returns 0, which is why this is called through the
		// delayed handlers.
		if (panel == 0) {
			check_dashboard_color.layout(findViewById(swatchId).getLeft(), 0, findViewById(swatchId).getLeft() + check_dashboard_color.getWidth(), check_dashboard_color.getHeight());
			findViewById(R.id.dashboard_brightness_bar).setBackgroundColor(dashboard_colors[checked_dashboard_color]);
		}
		else if (panel == 1) {
			check_zeroback_color.layout(findViewById(swatchId).getLeft(), 0, findViewById(swatchId).getLeft() + check_zeroback_color.getWidth(), check_zeroback_color.getHeight());
			findViewById(R.id.zeroback_brightness_bar).setBackgroundColor(zeroback_colors[checked_zeroback_color]);
		}
	}
	
	/**
	 * kind 0 dashboard, 1 zeroback. mode 0..3 lights the none, 5, 10 or 20 button. The value is
	 * stored even when out of range, and then no button is lit.
	 */
	private void mSpeakerTime(int kind, int mode) {
		// Turns off all four buttons of the panel, then lights the one that mode selects.
		if (kind == 0) {
			findViewById(R.id.settings_dashboard_speaker_no).setBackgroundResource(R.drawable.settings_phone_no_off);
			findViewById(R.id.settings_dashboard_speaker_5).setBackgroundResource(R.drawable.settings_phone_5_off);
			findViewById(R.id.settings_dashboard_speaker_10).setBackgroundResource(R.drawable.settings_phone_10_off);
			findViewById(R.id.settings_dashboard_speaker_20).setBackgroundResource(R.drawable.settings_phone_20_off);
			
			switch (mode) {
			case 0:
				findViewById(R.id.settings_dashboard_speaker_no).setBackgroundResource(R.drawable.settings_phone_no_on);
				break;
			case 1:
				findViewById(R.id.settings_dashboard_speaker_5).setBackgroundResource(R.drawable.settings_phone_5_on);
				break;
			case 2:
				findViewById(R.id.settings_dashboard_speaker_10).setBackgroundResource(R.drawable.settings_phone_10_on);
				break;
			case 3:
				findViewById(R.id.settings_dashboard_speaker_20).setBackgroundResource(R.drawable.settings_phone_20_on);
				break;
			}
			dashboard_speaker_mode = mode;
		}
		if (kind == 1) {
			findViewById(R.id.settings_zeroback_speaker_no).setBackgroundResource(R.drawable.settings_phone_no_off);
			findViewById(R.id.settings_zeroback_speaker_5).setBackgroundResource(R.drawable.settings_phone_5_off);
			findViewById(R.id.settings_zeroback_speaker_10).setBackgroundResource(R.drawable.settings_phone_10_off);
			findViewById(R.id.settings_zeroback_speaker_20).setBackgroundResource(R.drawable.settings_phone_20_off);
			
			switch (mode) {
			case 0:
				findViewById(R.id.settings_zeroback_speaker_no).setBackgroundResource(R.drawable.settings_phone_no_on);
				break;
			case 1:
				findViewById(R.id.settings_zeroback_speaker_5).setBackgroundResource(R.drawable.settings_phone_5_on);
				break;
			case 2:
				findViewById(R.id.settings_zeroback_speaker_10).setBackgroundResource(R.drawable.settings_phone_10_on);
				break;
			case 3:
				findViewById(R.id.settings_zeroback_speaker_20).setBackgroundResource(R.drawable.settings_phone_20_on);
				break;
			}
			zeroback_speaker_mode = mode;
		}
	}

	/**
	 * Only kind 0 is handled; any other kind changes nothing.
	 */
	private void mSpeedUnit(int kind, int unit) {
		if (kind == 0) {
			if (unit == 0) {
				check_speed_kmh.setVisibility(View.VISIBLE);
				check_speed_mph.setVisibility(View.INVISIBLE);
			}
			else {
				check_speed_kmh.setVisibility(View.INVISIBLE);
				check_speed_mph.setVisibility(View.VISIBLE);
			}
			speed_unit = unit;
		}
	}
	
	/**
	 * Turns off all three buttons, then lights the one for mode; values other than 0 to 2 leave
	 * all three off.
	 */
	private void mDashboardOriental(int mode) {
		findViewById(R.id.mode_question).setBackgroundResource(R.drawable.settings_mode_q_off);
		findViewById(R.id.mode_landscape).setBackgroundResource(R.drawable.settings_mode_l_off);
		findViewById(R.id.mode_portrait).setBackgroundResource(R.drawable.settings_mode_p_off);
		
		switch (mode) {
		case 0:
			findViewById(R.id.mode_question).setBackgroundResource(R.drawable.settings_mode_q_on);
			break;
		case 1:
			findViewById(R.id.mode_landscape).setBackgroundResource(R.drawable.settings_mode_l_on);
			break;
		case 2:
			findViewById(R.id.mode_portrait).setBackgroundResource(R.drawable.settings_mode_p_on);
			break;
		}
		oriental = mode;
	}

	/**
	 * Hides all five panels and resets all five tabs, then shows one. Panels 0 and 1 post their
	 * position handler with no delay, so it runs after the current click finishes. Panel 1 also
	 * reloads the car slot. Values outside 0 to 4 leave everything hidden.
	 */
	private void mChangeLayout(int panel) {
		findViewById(R.id.rl_dashboard).setVisibility(View.GONE);
		findViewById(R.id.rl_zeroback).setVisibility(View.GONE);
		findViewById(R.id.rl_eco).setVisibility(View.GONE);
		findViewById(R.id.rl_purchase).setVisibility(View.GONE);
		findViewById(R.id.rl_about).setVisibility(View.GONE);
		
		findViewById(R.id.settings_dashboard).setBackgroundResource(R.drawable.settings_dashboard);
		findViewById(R.id.settings_zeroback).setBackgroundResource(R.drawable.settings_zeroback);
		findViewById(R.id.settings_eco).setBackgroundResource(R.drawable.settings_eco);
		findViewById(R.id.settings_purchase).setBackgroundResource(R.drawable.settings_purchase);
		findViewById(R.id.settings_about).setBackgroundResource(R.drawable.settings_about);
		
		switch (panel) {
		case 0:
			findViewById(R.id.rl_dashboard).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_dashboard).setBackgroundResource(R.drawable.settings_dashboard_on);
			mSetDashboardHandler.sendEmptyMessageDelayed(0, 0);
			break;
		case 1:
			findViewById(R.id.rl_zeroback).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_zeroback).setBackgroundResource(R.drawable.settings_zeroback_on);
			changeCar(now_my_car);
			mSetZerobackHandler.sendEmptyMessageDelayed(0, 0);
			break;
		case 2:
			findViewById(R.id.rl_eco).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_eco).setBackgroundResource(R.drawable.settings_eco_on);
			break;
		case 3:
			findViewById(R.id.rl_purchase).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_purchase).setBackgroundResource(R.drawable.settings_purchase_on);
			break;
		case 4:
			findViewById(R.id.rl_about).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_about).setBackgroundResource(R.drawable.settings_about_on);
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A dashboard swatch needs the full package or pro upgrade; otherwise the picker opens
		// with that swatch's colour and target index i. The result comes back through
		// colorChanged.
		for (int i = 0; i < 6; i++) if (v.getId() == getResources().getIdentifier("dashboard_color_" + i, "id", getPackageName())) {
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				new ColorPickerDialog(this, this, dashboard_colors[i], i).show();
			}
		}
		for (int i = 0; i < 6; i++) if (v.getId() == getResources().getIdentifier("zeroback_color_" + i, "id", getPackageName())) {
			// Zeroback targets are offset by 6, so colorChanged can tell the two rows apart.
			new ColorPickerDialog(this, this, zeroback_colors[i], i + 6).show();
		}
		// Returning false leaves the long press unconsumed, so on release the view also sends its
		// click, and onClick selects that swatch or shows the buy prompt.
		return false;
	}
	
	/**
	 * Centres the knob under the finger and clamps it to the bar. Example with a knob 30 px wide:
	 * x 100 gives left 85 and brightness 85 / 254, about 0.335; x 2 gives -13, clamped to 0; x 400
	 * gives 385, clamped to 254, which is 1.0.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without the purchase, every touch event on the dashboard bar, including each move, makes
		// the buy prompt visible.
		if (v.getId() == R.id.dashboard_brightness_bar) {
			if (!MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_fullpackage") && !MarketPurchaseManager.getInstance().isPurchased("hudyprevlite_inapps_proupgrade")) {
				buyPopup.setVisibility(View.VISIBLE);
			}
			else {
				int knobLeft = (int) event.getX() - dashboard_brigthness_btn.getWidth() / 2;
				
				if (knobLeft <= 0) knobLeft = 0;
				if (knobLeft >= mBarMaxSize) knobLeft = mBarMaxSize;
				
				dashboard_brigthness_btn.layout(knobLeft, 0, knobLeft + dashboard_brigthness_btn.getWidth(), dashboard_brigthness_btn.getHeight());
			
				dashboard_brightness = (float)knobLeft / mBarMaxSize;
			}
		}
		else if (v.getId() == R.id.zeroback_brightness_bar) {
			int knobLeft = (int) event.getX() - zeroback_brigthness_btn.getWidth() / 2;
			
			if (knobLeft <= 0) knobLeft = 0;
			if (knobLeft >= mBarMaxSize) knobLeft = mBarMaxSize;
			
			zeroback_brigthness_btn.layout(knobLeft, 0, knobLeft + zeroback_brigthness_btn.getWidth(), zeroback_brigthness_btn.getHeight());
		
			zeroback_brightness = (float)knobLeft / mBarMaxSize;
		}
		// Consumes every touch so move events keep arriving and the knob follows a drag.
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the maker and model fields have this listener.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Both fields share one window, so the maker field's token hides the keyboard for
			// either field.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(et_maker.getWindowToken(), 0); 
			// Consuming Enter, both key down and key up, stops the field's default Enter handling.
			handled = true;
		}
		return handled;
	}
}
