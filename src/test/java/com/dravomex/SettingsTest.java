/*
 * Exercises the panels of SettingsActivity. Each option is set by a tap, a touch or typed text,
 * and checked through the background drawable resource, the visibility, or the contents of an
 * EditText. The tests expect values to reach the default shared preferences once the screen is
 * left with back, and the dashboard to read them from there. own() grants an item by feeding a
 * PURCHASED answer to ResponseHandler. Without the item, the gated options show the buy popup. Car
 * photos are picked or captured through intents sent outside the app, and their answers are handed
 * back with receiveResult.
 */
package com.dravomex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.meldator.market.billing.Consts;
import com.meldator.market.billing.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	AppHost host = new AppHost();
	/**
	 * Built from the same application context the app uses, so the test reads and seeds the
	 * preferences the screens work with.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

	/**
	 * Grants the named item as bought, then settles so the unlock takes effect before the next
	 * tap.
	 */
	void own(String item) {
		ResponseHandler.purchaseResponse(host.app, Consts.PurchaseState.PURCHASED, item, 0, null);
		host.settle();
	}

	/**
	 * Returns the resource id the background drawable was created from, so checks compare it with
	 * R.drawable ids.
	 */
	int bg(String id) {
		return shadowOf(host.view(id).getBackground()).getCreatedFromResId();
	}

	int colour(String id) {
		// Expects the swatch background to be a ColorDrawable; any other background throws a
		// ClassCastException here.
		return ((ColorDrawable) host.view(id).getBackground()).getColor();
	}

	boolean shown(String id) {
		return host.view(id).getVisibility() == View.VISIBLE;
	}

	void type(String id, String text) {
		((EditText) host.view(id)).setText(text);
	}

	String text(String id) {
		return ((EditText) host.view(id)).getText().toString();
	}

	/**
	 * Sends only ACTION_DOWN at (x, y), with no matching up event; the tests rely on that down
	 * alone to move the bar or pick a colour.
	 */
	void touch(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		host.settle();
	}

	@Test
	public void settingsAreChosenSavedOnPauseAndReadBackByTheScreens() throws Exception {
		// With no mode saved, choosing landscape below is what lets the dashboard open directly at
		// the end.
		prefs.edit().putInt("oriental", 0).commit();
		host.start("MainActivity");
		own("hudyprevlite_inapps_fullpackage");
		assertTrue(host.tap("settings") instanceof SettingsActivity);
		assertTrue(shown("rl_dashboard"));
		assertEquals(R.drawable.settings_dashboard_on, bg("settings_dashboard"));

		host.tap("dashboard_time");
		// The time display starts on and one tap turns it off; the SMS display goes from off to
		// on.
		assertEquals(R.drawable.settings_off, bg("dashboard_time"));
		host.tap("dashboard_sms");
		assertEquals(R.drawable.settings_on, bg("dashboard_sms"));
		host.tap("settings_dashboard_speed_kmh");
		assertTrue(shown("check_dashboard_kmh"));
		assertFalse(shown("check_dashboard_mph"));
		host.tap("mode_landscape");
		assertEquals(R.drawable.settings_mode_l_on, bg("mode_landscape"));
		assertEquals(R.drawable.settings_mode_q_off, bg("mode_question"));
		host.tap("settings_dashboard_speaker_10");
		assertEquals(R.drawable.settings_phone_10_on, bg("settings_dashboard_speaker_10"));
		assertEquals(R.drawable.settings_phone_no_off, bg("settings_dashboard_speaker_no"));
		// A down at x 0 moves the bar to its lowest value: 0 is saved, and the dashboard window
		// later shows brightness 0.1.
		touch(host.view("dashboard_brightness_bar"), 0, 5);
		// Swatch 4 is chosen first, but the long press that follows selects swatch 1, so 1 is what
		// gets saved.
		host.tap("dashboard_color_4");

		// A long press opens the picker; a touch on its palette lands the colour on swatch 1.
		host.longPress("dashboard_color_1");
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog && picker.isShowing());
		View palette = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// For a palette 500 high the touch lands at y = (100 + 500) / 2 - 1 = 299, on the left
		// edge. The colour taken has red 255 and equal green and blue below 20.
		touch(palette, 0, (palette.getHeight() / 5 + palette.getHeight()) / 2 - 1);
		assertFalse(picker.isShowing());
		int picked = colour("dashboard_color_1");
		assertEquals(255, Color.red(picked));
		assertTrue(Color.green(picked) == Color.blue(picked) && Color.green(picked) < 20);

		// A-GPS: on at start, off, then on again with its popup, which OK closes.
		host.tap("dashboard_gps_mode");
		// The dashboard's A-GPS button is checked through zeroback_gps_mode, which shows the same
		// setting.
		assertEquals(R.drawable.settings_off, bg("zeroback_gps_mode"));
		assertFalse(shown("agps_on_popup"));
		host.tap("dashboard_gps_mode");
		assertTrue(shown("agps_on_popup"));
		host.tap("ok");
		assertFalse(shown("agps_on_popup"));

		host.tap("settings_zeroback");
		assertTrue(shown("rl_zeroback"));
		assertFalse(shown("rl_dashboard"));
		type("et_maker", "Kia");
		type("et_model", "Ray");
		type("et_comment", "mine");
		// The texts typed so far belong to the slot that was active, slot 1. Choosing slot 3
		// stores them and shows slot 3 empty.
		host.tap("my_car_3");
		assertEquals(R.drawable.btn_car3_on, bg("my_car_3"));
		assertEquals("", text("et_maker"));
		type("et_maker", "Audi");
		// Returning to slot 1 shows its own texts, while the maker typed for slot 3 stays with
		// slot 3.
		host.tap("my_car_1");
		assertEquals("Kia", text("et_maker"));
		assertEquals("mine", text("et_comment"));
		host.tap("my_car_3");
		type("et_comment", "new");

		host.tap("settings_about");
		assertTrue(shown("rl_about"));
		host.tap("settings_home");
		host.tap("settings_cs");
		host.tap("settings_twitter");
		// The three links leave in tap order: the home page, a chooser for the contact link, then
		// the social page.
		assertEquals("http://www.appmaker.example", host.outside.get(0).getDataString());
		assertEquals(Intent.ACTION_CHOOSER, host.outside.get(1).getAction());
		assertEquals("http://twitter.com/appmaker", host.outside.get(2).getDataString());

		// Leaving settings with back is the point at which the chosen values are found in the
		// preferences.
		assertTrue(host.key(KeyEvent.KEYCODE_BACK) instanceof MainActivity);
		assertEquals(0, prefs.getInt("speed_unit", -1));
		// The speaker button labelled 10 is stored as mode 2.
		assertEquals(2, prefs.getInt("dashboard_speaker_mode", -1));
		assertEquals(1, prefs.getInt("dashboard_color", -1));
		assertEquals(picked, prefs.getInt("dashboard_color_1", 0));
		assertEquals(0f, prefs.getFloat("dashboard_brightness", -1), 0);
		assertTrue(prefs.getBoolean("dashboard_display_sms", false));
		assertTrue(prefs.getBoolean("agps_mode", false));
		assertEquals(3, prefs.getInt("now_my_car", -1));
		assertEquals("Audi", prefs.getString("my_car_maker_3", null));
		assertEquals("new", prefs.getString("my_car_comment_3", null));
		assertEquals("Ray", prefs.getString("my_car_model_1", null));

		// Landscape is now stored, so the dashboard opens straight away and reads the rest back.
		assertTrue(host.tap("dashboard") instanceof DashboardActivity);
		assertEquals(R.drawable.speed_kmh, shadowOf(((ImageView) host.view("km_h")).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, host.view("rl_time").getVisibility());
		// The brightness saved as 0 shows on the dashboard window as 0.1.
		assertEquals(0.1f, host.top().getWindow().getAttributes().screenBrightness, 0.001);
		// Menu on the dashboard reopens settings, which shows every value read back from the
		// preferences.
		assertTrue(host.key(KeyEvent.KEYCODE_MENU) instanceof SettingsActivity);
		assertTrue(shown("rl_dashboard") && shown("check_dashboard_kmh"));
		assertEquals(R.drawable.settings_off, bg("dashboard_time"));
		assertEquals(R.drawable.settings_phone_10_on, bg("settings_dashboard_speaker_10"));
		assertEquals(picked, colour("dashboard_color_1"));
		assertEquals("Audi", text("et_maker"));
	}

	@Test
	public void unpaidGatedOptionsShowTheBuyPopupAndItsOkOpensThePurchasePanel() {
		host.start("MainActivity");
		host.tap("zeroback");
		// buy_ok from the locked zeroback item opens settings on the purchase panel instead of the
		// dashboard panel.
		assertTrue(host.tap("buy_ok") instanceof SettingsActivity);
		assertTrue(shown("rl_purchase"));
		assertFalse(shown("rl_dashboard"));
		assertEquals(R.drawable.settings_purchase_buy_no, bg("purchase_button_zeroback"));
		host.tap("settings_dashboard");
		assertTrue(shown("rl_dashboard"));

		// Each gated option, tapped without a purchase, must raise the buy popup; the id is passed
		// as the assertion message so a failure names the option.
		String[] gated = { "dashboard_color_0", "dashboard_color_reset", "mode_question", "mode_portrait", "settings_dashboard_speaker_5",
				"dashboard_sms", "fullscrean_mode", "dashboard_sleep_mode", "settings_zeroback", "settings_eco" };
		for (String id : gated) {
			host.tap(id);
			assertTrue(id, shown("popup_buy"));
			host.tap("buy_cancel");
			assertFalse(shown("popup_buy"));
		}
		// A long press on a swatch while locked shows the buy popup and opens no colour picker.
		host.longPress("dashboard_color_2");
		assertTrue(shown("popup_buy"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ColorPickerDialog);
		host.tap("buy_cancel");
		touch(host.view("dashboard_brightness_bar"), 0, 5);
		assertTrue(shown("popup_buy"));
		// OK on the popup inside settings switches to the purchase panel and hides the zeroback
		// and eco panels.
		host.tap("buy_ok");
		assertFalse(shown("popup_buy"));
		assertTrue(shown("rl_purchase"));
		assertFalse(shown("rl_zeroback") || shown("rl_eco"));

		// Free options still change; the gated ones kept their values.
		host.tap("settings_dashboard");
		host.tap("dashboard_time");
		host.key(KeyEvent.KEYCODE_BACK);
		// The free time option is saved as off, while each gated option keeps its default: mode 1,
		// speaker 0, SMS off, brightness 1.
		assertFalse(prefs.getBoolean("display_time", true));
		assertEquals(1, prefs.getInt("oriental", -1));
		assertEquals(0, prefs.getInt("dashboard_speaker_mode", -1));
		assertFalse(prefs.getBoolean("dashboard_display_sms", true));
		assertEquals(1f, prefs.getFloat("dashboard_brightness", -1), 0);
	}

	@Test
	public void addOnsOpenOnlyTheirOwnPanels() {
		host.start("MainActivity");
		// The pro upgrade unlocks the SMS option but not the zeroback panel; each panel needs its
		// own item.
		own("hudyprevlite_inapps_proupgrade");
		host.tap("settings");
		host.tap("dashboard_sms");
		assertFalse(shown("popup_buy"));
		host.tap("settings_zeroback");
		assertTrue(shown("popup_buy"));
		host.tap("buy_cancel");
		own("hudyprevlite_inapps_zero");
		host.tap("settings_zeroback");
		assertTrue(shown("rl_zeroback"));
		host.tap("settings_eco");
		assertTrue(shown("popup_buy"));
		host.tap("buy_cancel");
		own("hudyprevlite_inapps_eco");
		host.tap("settings_eco");
		assertTrue(shown("rl_eco"));
	}

	@Test
	public void colourResetRestoresTheDefaultSwatchesAndSelection() {
		// Seeds custom swatches and selects swatch 3, so the reset has values to undo.
		prefs.edit().putInt("dashboard_color_3", 0xFF123456).putInt("dashboard_color", 3).putInt("zeroback_color_0", 0xFF654321).commit();
		host.start("MainActivity");
		own("hudyprevlite_inapps_fullpackage");
		host.tap("settings");
		assertEquals(0xFF123456, colour("dashboard_color_3"));
		host.tap("dashboard_color_reset");
		assertEquals(0xFFFF00FF, colour("dashboard_color_3"));
		host.tap("settings_zeroback");
		assertEquals(0xFF654321, colour("zeroback_color_0"));
		host.tap("zeroback_color_reset");
		assertEquals(0xFF00C8FF, colour("zeroback_color_0"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0xFFFF00FF, prefs.getInt("dashboard_color_3", 0));
		// The dashboard reset also moves the selection from 3 back to 2, and each panel's reset
		// touches only its own swatches.
		assertEquals(2, prefs.getInt("dashboard_color", -1));
		assertEquals(0xFF00C8FF, prefs.getInt("zeroback_color_0", 0));
	}

	/**
	 * Returns null when the image view holds no bitmap, as it does for a slot without a photo.
	 */
	Bitmap carPhoto() {
		Drawable d = ((ImageView) host.view("car_image")).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void aCarPhotoFromTheAlbumIsCroppedAndSavedWhereTheZerobackResultReadsIt() {
		host.start("MainActivity");
		own("hudyprevlite_inapps_fullpackage");
		host.tap("settings");
		host.tap("settings_zeroback");
		host.tap("my_car_2");
		host.tap("car_image");
		assertTrue(shown("popup_photo"));
		Activity settings = host.tap("select_album");
		// The album request is the latest intent sent outside; the test answers it as the gallery
		// would.
		Intent pick = host.outside.remove(host.outside.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		host.settle();
		// After settling, the picked URI comes back out as a crop request.
		Intent crop = host.outside.remove(host.outside.size() - 1);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop's answer carries the bitmap in the "data" extra. That same instance is shown,
		// and it is written to car_2 under MakerHudy on external storage, the slot number making
		// up the file name.
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(photo, carPhoto());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MakerHudy/car_2").length() > 0);
		host.tap("my_car_1");
		// Slot 1 has no photo, and going back to slot 2 reads its saved photo again.
		assertNull(carPhoto());
		host.tap("my_car_2");
		assertNotNull(carPhoto());

		// a picture the gallery hands over as a file is the user's own: the crop leaves it
		File own = new File(Environment.getExternalStorageDirectory(), "DCIM/own.jpg");
		own.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(own)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		host.tap("car_image");
		host.tap("select_album");
		shadowOf(settings).receiveResult(host.outside.remove(host.outside.size() - 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
		host.settle();
		shadowOf(settings).receiveResult(host.outside.remove(host.outside.size() - 1), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(own.exists());
	}

	@Test
	public void aCarPhotoFromTheCameraIsCroppedAndItsCaptureFileRemoved() {
		host.start("MainActivity");
		own("hudyprevlite_inapps_fullpackage");
		host.tap("settings");
		host.tap("settings_zeroback");
		host.tap("my_car_3");
		host.tap("car_image");
		host.tap("capture_camera");
		assertEquals("android.media.action.IMAGE_CAPTURE", host.outside.get(host.outside.size() - 1).getAction());
		// The first photo answers the camera; the latest intent out then carries the capture file,
		// named tmp_ followed by digits.
		host.photo();
		File capture = new File(host.outside.get(host.outside.size() - 1).getData().getPath());
		assertTrue(capture.getName().matches("tmp_\\d+\\.jpg"));
		assertTrue(capture.exists());
		// The second photo finishes the crop: the photo shows, the capture file is deleted, and
		// the result is saved as car_3.
		host.photo();
		assertNotNull(carPhoto());
		assertFalse(capture.exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MakerHudy/car_3").length() > 0);
	}
}
