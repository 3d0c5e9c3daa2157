/*
 * Wraps the app's default SharedPreferences in static getters and setters for display settings, up
 * to three saved cars, and two ten-slot eco histories. make stores the activity and the
 * preferences in static fields that the other methods read, so it must run before any of them. The
 * eco methods work as a pair: ecoTodayUpdate adds to today's counters and recomputes status slot
 * 0, and ecoDayUpdate shifts both histories down one slot and clears today's counters. Each writer
 * builds and commits its own editor.
 */
package com.dravomex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class mPreferenceManager {
	/**
	 * Set by make and cleared by stop; the static methods never go through it.
	 */
	private static mPreferenceManager singleton;
	/**
	 * Read only by get_dashboard_speed_unit, to get the device locale.
	 */
	private static Activity mActivity;
	static SharedPreferences prefs;
	
	
	/**
	 * Overwrites the shared static fields, so the activity passed to the latest make call is the
	 * one every method uses.
	 */
	private mPreferenceManager(Activity activity){
		mActivity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	
	public static mPreferenceManager make(Activity activity)
	{
		// Each call builds a new instance and rebinds the static fields; an existing instance is
		// not reused.
		singleton = new mPreferenceManager(activity);
		return singleton;
	}
	
	public static void stop(){
		Log.d(mString.TAG,"stop");
		// Only the singleton reference is cleared; prefs and mActivity keep their values.
		singleton = null;
	}
	
	public static int getBrightness(){
		return 0;
	}

	public static void think(){
		prefs.getInt("last_date",-1);
		
		prefs.getInt("eco_today_best", 0);		
		prefs.getInt("eco_today_good", 0);
		prefs.getInt("eco_today_normal",0);
		prefs.getInt("eco_today_bad", 0);
		
		prefs.getInt("eco_status_0", -1);
		prefs.getInt("eco_status_1", -1);
		prefs.getInt("eco_status_2", -1);
		prefs.getInt("eco_status_3", -1);
		prefs.getInt("eco_status_4", -1);
		prefs.getInt("eco_status_5", -1);
		prefs.getInt("eco_status_6", -1);
		prefs.getInt("eco_status_7", -1);
		prefs.getInt("eco_status_8", -1);
		prefs.getInt("eco_status_9", -1);
		
		prefs.getInt("eco_suddn_0", 0);
		prefs.getInt("eco_suddn_1", 0);
		prefs.getInt("eco_suddn_2", 0);
		prefs.getInt("eco_suddn_3", 0);
		prefs.getInt("eco_suddn_4", 0);
		prefs.getInt("eco_suddn_5", 0);
		prefs.getInt("eco_suddn_6", 0);
		prefs.getInt("eco_suddn_7", 0);
		prefs.getInt("eco_suddn_8", 0);
		prefs.getInt("eco_suddn_9", 0);
	}
	
	/**
	 * Returns -1 when no date has been stored yet.
	 */
	public static int getLastDate(){
		return prefs.getInt("last_date",-1);
		
	}

	/**
	 * Rolls both histories by one slot. Every value put here is read from the committed
	 * preferences, not from this editor, so the order of the puts does not matter. Example:
	 * status_0=2 and status_1=0 become status_1=2, status_2=0 and status_0=-1, and the old slot 9
	 * is dropped.
	 */
	public static void ecoDayUpdate(int last_date) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("last_date",last_date);
		// Today's counters start again from zero after the roll.
		editor.putInt("eco_today_best", 0);		
		editor.putInt("eco_today_good", 0);
		editor.putInt("eco_today_normal",0);
		editor.putInt("eco_today_bad", 0);
		
		editor.putInt("eco_suddn_9",prefs.getInt("eco_suddn_8", 0));
		editor.putInt("eco_suddn_8",prefs.getInt("eco_suddn_7", 0));
		editor.putInt("eco_suddn_7",prefs.getInt("eco_suddn_6", 0));
		editor.putInt("eco_suddn_6",prefs.getInt("eco_suddn_5", 0));
		editor.putInt("eco_suddn_5",prefs.getInt("eco_suddn_4", 0));
		editor.putInt("eco_suddn_4",prefs.getInt("eco_suddn_3", 0));
		editor.putInt("eco_suddn_3",prefs.getInt("eco_suddn_2", 0));
		editor.putInt("eco_suddn_2",prefs.getInt("eco_suddn_1", 0));
		editor.putInt("eco_suddn_1",prefs.getInt("eco_suddn_0", 0));
		editor.putInt("eco_suddn_0",0);
		
		editor.putInt("eco_status_9",prefs.getInt("eco_status_8", -1));
		editor.putInt("eco_status_8",prefs.getInt("eco_status_7", -1));
		editor.putInt("eco_status_7",prefs.getInt("eco_status_6", -1));
		editor.putInt("eco_status_6",prefs.getInt("eco_status_5", -1));
		editor.putInt("eco_status_5",prefs.getInt("eco_status_4", -1));
		editor.putInt("eco_status_4",prefs.getInt("eco_status_3", -1));
		editor.putInt("eco_status_3",prefs.getInt("eco_status_2", -1));
		editor.putInt("eco_status_2",prefs.getInt("eco_status_1", -1));
		editor.putInt("eco_status_1",prefs.getInt("eco_status_0", -1));
		editor.putInt("eco_status_0", -1);
		editor.commit();
	}

	/**
	 * count must hold at least five values: indexes 0 to 3 add to the best, good, normal and bad
	 * counters, and index 4 adds to sudden slot 0.
	 */
	public static void ecoTodayUpdate(int[] count) {
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("eco_today_best", prefs.getInt("eco_today_best", 0)+count[0]);		
		editor.putInt("eco_today_good", prefs.getInt("eco_today_good", 0)+count[1]);
		editor.putInt("eco_today_normal",prefs.getInt("eco_today_normal", 0)+count[2]);
		editor.putInt("eco_today_bad", prefs.getInt("eco_today_bad", 0)+count[3]);
		
		editor.putInt("eco_suddn_0",prefs.getInt("eco_suddn_0", 0)+count[4]);

		// Must commit first, because ecoTodayStatusUpdate reads the counters back from prefs and
		// would otherwise see the old totals.
		editor.commit();
		ecoTodayStatusUpdate();
	}
	
	/**
	 * Stores in status slot 0 the code of whichever of today's four counters is largest.
	 */
	public static void ecoTodayStatusUpdate(){
		final int BEST   =0x00;
		final int GOOD   =0x01;
		final int NORMAL =0x02;
		final int BAD    =0x03;
		
		int today = -1;
		
		int best=prefs.getInt("eco_today_best",0);
		int good=prefs.getInt("eco_today_good",0);
		int normal=prefs.getInt("eco_today_normal",0);
		int bad=prefs.getInt("eco_today_bad",0);

			// Ties go to the earlier branch, so best beats good, good beats normal and normal
			// beats bad. For example, best=2, good=2, normal=1, bad=0 gives BEST (0). One counter
			// is always the largest, so some branch always matches and -1 is never stored here.
			if(best>=good&best>=normal&best>=bad){today = BEST;}
			else if(good>=best&good>=normal&good>=bad){today = GOOD;}
			else if(normal>=best&normal>=good&normal>=bad){today = NORMAL;}
			else if(bad>=best&bad>=good&bad>=normal){today = BAD;}

		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("eco_status_0", today);
		editor.commit();

	}

	/**
	 * Slot 0 holds the current rating and higher slots hold older ones; -1 marks a slot that was
	 * never filled.
	 */
	public static int[] getEcoStatus() {
		int[] status = {
			prefs.getInt("eco_status_0", -1),
			prefs.getInt("eco_status_1", -1),
			prefs.getInt("eco_status_2", -1),
			prefs.getInt("eco_status_3", -1),
			prefs.getInt("eco_status_4", -1),
			prefs.getInt("eco_status_5", -1),
			prefs.getInt("eco_status_6", -1),
			prefs.getInt("eco_status_7", -1),
			prefs.getInt("eco_status_8", -1),
			prefs.getInt("eco_status_9", -1)
		};
		
		return status;
	}

	/**
	 * Slot 0 is the running count that ecoTodayUpdate adds to; unfilled slots read as 0.
	 */
	public static int[] getEcoSudden() {
		int[] sudden = {
				prefs.getInt("eco_suddn_0", 0),
				prefs.getInt("eco_suddn_1", 0),
				prefs.getInt("eco_suddn_2", 0),
				prefs.getInt("eco_suddn_3", 0),
				prefs.getInt("eco_suddn_4", 0),
				prefs.getInt("eco_suddn_5", 0),
				prefs.getInt("eco_suddn_6", 0),
				prefs.getInt("eco_suddn_7", 0),
				prefs.getInt("eco_suddn_8", 0),
				prefs.getInt("eco_suddn_9", 0)
			};
		return sudden;
	}
	
	/**
	 * Writes only these three keys; savePreferences also writes them along with the rest.
	 */
	public static void setDashboardValue(int dashboard_color, float dashboard_brightness,boolean is_extention) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("dashboard_color", dashboard_color);
		editor.putFloat("dashboard_brightness", dashboard_brightness);
		editor.putBoolean("dashboard_extention_mode", is_extention);
		editor.commit();
	}
	
	/**
	 * Stays false until setNoMore has been called once.
	 */
	public static Boolean getNoMore() {
		return prefs.getBoolean("no_more_guide", false);
	}
	
	public static void setNoMore() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("no_more_guide", true);
		editor.commit();
	}
	
	public static int getCheckedDashboardColor() {
		return prefs.getInt("dashboard_color", 2);
	}
	public static int getCheckedZerobackColor() {
		return prefs.getInt("zeroback_color", 2);
	}
	
	public static int getRealColor(){
		return 0x00;
	}
	
	/**
	 * The defaults match the values ResetDashboardColor writes, so a reset gives the same palette
	 * as a fresh install.
	 */
	public static int[] getDashboardColors(){
		int[] colors = {
			prefs.getInt("dashboard_color_0", 0xFF00C8FF),
			prefs.getInt("dashboard_color_1", 0xFF00F000),
			prefs.getInt("dashboard_color_2", 0xFFFF9600),
			prefs.getInt("dashboard_color_3", 0xFFFF00FF),
			prefs.getInt("dashboard_color_4", 0xFFFFFFFF),
			prefs.getInt("dashboard_color_5", 0xFFFFFF00)
		};
		return colors;
	}
	
	/**
	 * Uses the same defaults that ResetZerobackColor writes.
	 */
	public static int[] getZerobackColors(){
		int[] colors = {
			prefs.getInt("zeroback_color_0", 0xFF00C8FF),
			prefs.getInt("zeroback_color_1", 0xFF00F000),
			prefs.getInt("zeroback_color_2", 0xFFFF9600),
			prefs.getInt("zeroback_color_3", 0xFFFF00FF),
			prefs.getInt("zeroback_color_4", 0xFFFFFFFF),
			prefs.getInt("zeroback_color_5", 0xFFFFFF00)
		};
		return colors;
	}
	public static float get_dashboard_brigthness(){
		return prefs.getFloat("dashboard_brightness", 1f);
	}
	public static float get_zeroback_brigthness(){
		return prefs.getFloat("zeroback_brightness", 1f);
	}
	public static int get_oriental(){
		return prefs.getInt("oriental", 1);
	}
	
	/**
	 * The default depends on the device locale: country KR gives 0 and any other country gives 1.
	 * Once savePreferences has stored speed_unit, the locale no longer matters. Needs make to have
	 * set mActivity first.
	 */
	public static int get_dashboard_speed_unit() {
		String country_code =mActivity.getResources().getConfiguration().locale.getCountry();
		if(country_code.equals("KR"))
			return prefs.getInt("speed_unit", 0);
		else
			return prefs.getInt("speed_unit", 1);
	}
	
	public static boolean get_display_time(){
		return prefs.getBoolean("display_time", true);
	}
	
	public static boolean get_display_direction(){
		return prefs.getBoolean("display_direction", true);
	}
	
	public static boolean get_display_battery(){
		return prefs.getBoolean("display_battery", true);
	}
	
	public static boolean get_dashboard_display_sms(){
		return prefs.getBoolean("dashboard_display_sms", false);
	}
	
	public static boolean get_zeroback_display_sms(){
		return prefs.getBoolean("zeroback_display_sms", false);
	}
	
	public static boolean get_is_extention(){
		return prefs.getBoolean("dashboard_extention_mode", false);
	}
	
	public static boolean get_boot_dashboard(){
		return prefs.getBoolean("boot_dashboard", false);
	}
	
	public static boolean get_dashboard_use_sleepmode(){
		return prefs.getBoolean("dashboard_sleep_mode", false);
	}
	
	public static int get_dashboard_speakermode(){
		return prefs.getInt("dashboard_speaker_mode", 0x00);
	}
	
	public static int get_zeroback_speakermode(){
		return prefs.getInt("zeroback_speaker_mode", 0x00);
	}
	
	public static int get_now_my_car() {
		return prefs.getInt("now_my_car", 0x01);
	}
	
	public static boolean get_agps_mode() {
		return prefs.getBoolean("agps_mode", true);
	}
	
	/**
	 * Only 1, 2 and 3 name a car; any other number returns false without reading prefs.
	 */
	public static Boolean get_zeroback_car_photo(int selected) {
		Boolean hasPhoto = false;
		switch(selected){
		case 1:
			hasPhoto = prefs.getBoolean("my_car_photo_1", false);
			break;
		case 2:
			hasPhoto = prefs.getBoolean("my_car_photo_2", false);
			break;
		case 3:
			hasPhoto = prefs.getBoolean("my_car_photo_3", false);
			break;
		}
		return hasPhoto;
	}
	
	/**
	 * Other numbers return null, as does a slot that was never saved.
	 */
	public static String get_zeroback_car_maker(int selected) {
		String maker = null;
		switch(selected){
		case 1:
			maker = prefs.getString("my_car_maker_1", null);
			break;
		case 2:
			maker = prefs.getString("my_car_maker_2", null);
			break;
		case 3:
			maker = prefs.getString("my_car_maker_3", null);
			break;
		}
		return maker;
	}
	
	public static String get_zeroback_car_model(int selected) {
		String model = null;
		switch(selected){
		case 1:
			model = prefs.getString("my_car_model_1", null);
			break;
		case 2:
			model = prefs.getString("my_car_model_2", null);
			break;
		case 3:
			model = prefs.getString("my_car_model_3", null);
			break;
		}
		return model;
	}
	
	public static String get_zeroback_car_comment(int selected) {
		String comment = null;
		switch(selected){
		case 1:
			comment = prefs.getString("my_car_comment_1", null);
			break;
		case 2:
			comment = prefs.getString("my_car_comment_2", null);
			break;
		case 3:
			comment = prefs.getString("my_car_comment_3", null);
			break;
		}
		return comment;
	}
	
	public static boolean get_use_eco() {
		return prefs.getBoolean("use_eco", false);
	}
	
	
	/**
	 * Restores the six defaults that getDashboardColors falls back to; the selected index in
	 * dashboard_color is left as it is.
	 */
	public static void ResetDashboardColor(){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("dashboard_color_0", 0xFF00C8FF);
		editor.putInt("dashboard_color_1", 0xFF00F000);
		editor.putInt("dashboard_color_2", 0xFFFF9600);
		editor.putInt("dashboard_color_3", 0xFFFF00FF);
		editor.putInt("dashboard_color_4", 0xFFFFFFFF);
		editor.putInt("dashboard_color_5", 0xFFFFFF00);
		editor.commit();
	}
	public static void ResetZerobackColor(){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("zeroback_color_0", 0xFF00C8FF);
		editor.putInt("zeroback_color_1", 0xFF00F000);
		editor.putInt("zeroback_color_2", 0xFFFF9600);
		editor.putInt("zeroback_color_3", 0xFFFF00FF);
		editor.putInt("zeroback_color_4", 0xFFFFFFFF);
		editor.putInt("zeroback_color_5", 0xFFFFFF00);
		editor.commit();
	}
	
	/**
	 * A number outside 1 to 3 commits an empty edit and changes nothing.
	 */
	public static void saveCarImage(int nowMyCar) {
		SharedPreferences.Editor editor = prefs.edit();
		switch(nowMyCar){
		case 1:
			
			editor.putBoolean("my_car_photo_1", true);
			break;
		case 2:
			editor.putBoolean("my_car_photo_2", true);
			break;
		case 3:
			editor.putBoolean("my_car_photo_3", true);
			break;
		}
		editor.commit();
	}
	
	/**
	 * Follows the same slot rule as saveCarImage; a null string removes that key instead of
	 * storing it.
	 */
	public static void saveCarInfo(int num, String maker, String model, String comment) {
		SharedPreferences.Editor editor = prefs.edit();
		switch(num){
		case 1:
			editor.putString("my_car_maker_1", maker);
			editor.putString("my_car_model_1", model);
			editor.putString("my_car_comment_1", comment);
			break;
		case 2:
			editor.putString("my_car_maker_2", maker);
			editor.putString("my_car_model_2", model);
			editor.putString("my_car_comment_2", comment);
			break;
		case 3:
			editor.putString("my_car_maker_3", maker);
			editor.putString("my_car_model_3", model);
			editor.putString("my_car_comment_3", comment);
			break;
		}
		editor.commit();
	}
	
	/**
	 * Writes every setting through one editor and one commit. Both color arrays need at least six
	 * entries; a shorter array throws before commit, so nothing is saved.
	 */
	public static void savePreferences(int[] dashboard_colors, int dashboard_color,
			float dashboard_brightness, int oriental, 
			int speed_unit, boolean time_display, 
			boolean direction_display, boolean battery_display,
			boolean dashboard_sms_display, boolean is_extention, 
			boolean boot_dashboard, boolean use_sleepmode,
			int dashboard_speaker_mode, 
			
			int[] zeroback_colors, int zeroback_color,
			float zeroback_brightness, 
			boolean zeroback_sms_display, 
			int zeroback_speaker_mode, 
			
			int now_my_car,
			boolean use_eco,
			boolean agps_mode
			) {
		SharedPreferences.Editor editor = prefs.edit();
		
		//dashboard setting editor
		editor.putInt("dashboard_color_0", dashboard_colors[0]);
		editor.putInt("dashboard_color_1", dashboard_colors[1]);
		editor.putInt("dashboard_color_2", dashboard_colors[2]);
		editor.putInt("dashboard_color_3", dashboard_colors[3]);
		editor.putInt("dashboard_color_4", dashboard_colors[4]);
		editor.putInt("dashboard_color_5", dashboard_colors[5]);
		editor.putInt("dashboard_color", dashboard_color);
		editor.putFloat("dashboard_brightness", dashboard_brightness);
		editor.putInt("oriental", oriental);
		editor.putInt("speed_unit", speed_unit);
		editor.putBoolean("display_time", time_display);
		editor.putBoolean("display_direction", direction_display);
		editor.putBoolean("display_battery", battery_display);
		editor.putBoolean("dashboard_display_sms", dashboard_sms_display);
		editor.putBoolean("dashboard_extention_mode", is_extention);
		editor.putBoolean("boot_dashboard",boot_dashboard);
		editor.putBoolean("dashboard_sleep_mode",use_sleepmode);
		editor.putInt("dashboard_speaker_mode",dashboard_speaker_mode);
		
		//zeroback setting editor
		editor.putInt("zeroback_color_0", zeroback_colors[0]);
		editor.putInt("zeroback_color_1", zeroback_colors[1]);
		editor.putInt("zeroback_color_2", zeroback_colors[2]);
		editor.putInt("zeroback_color_3", zeroback_colors[3]);
		editor.putInt("zeroback_color_4", zeroback_colors[4]);
		editor.putInt("zeroback_color_5", zeroback_colors[5]);
		editor.putInt("zeroback_color", zeroback_color);
		editor.putFloat("zeroback_brightness", zeroback_brightness);
		editor.putBoolean("zeroback_display_sms", zeroback_sms_display);
		editor.putInt("zeroback_speaker_mode",zeroback_speaker_mode);
		
		editor.putInt("now_my_car", now_my_car);
		
		editor.putBoolean("use_eco", use_eco);
		
		editor.putBoolean("agps_mode", agps_mode);
		editor.commit();
	}
}
