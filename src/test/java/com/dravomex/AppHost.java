package com.dravomex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric doing the device's part: it starts the activities the app starts, goes back when one
 * finishes, runs the clock, and hands the app taps, keys, GPS, battery, storage, contacts, media,
 * calls and messages, and answers for the gallery, camera and crop apps.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Intent> outside = new ArrayList<Intent>();
	private Intent asked; // the app's latest request to a program outside it
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	public AppHost() {
		// A display draws a frame every 16 ms of the clock, so the app's endless needle animations
		// don't keep the looper busy forever.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76).putExtra("scale", 100));
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
	}

	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity start(String activity) {
		return start(new Intent().setClassName(app, "com.dravomex." + activity));
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		ComponentName c = intent.getComponent();
		if (c == null || !c.getPackageName().equals(app.getPackageName())) {
			outside.add(asked = intent);
			return top();
		}
		try {
			orient(app.getPackageManager().getActivityInfo(c, 0).screenOrientation);
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null) below.windowFocusChanged(false).pause();
			ActivityController<? extends Activity> shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(c.getClassName()), intent).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			stack.add(shown.windowFocusChanged(true));
			if (below != null) below.stop();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return settle();
	}

	private void orient(int screenOrientation) {
		if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) RuntimeEnvironment.setQualifiers("+port");
		if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) RuntimeEnvironment.setQualifiers("+land");
	}

	/** Starts what the app started and closes what it finished, until nothing is left to do. */
	public Activity settle() {
		for (boolean busy = true; busy;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			busy = false;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				start(next);
				busy = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					close(i);
					busy = true;
				}
			}
		}
		return top();
	}

	private void close(int i) {
		boolean wasTop = i == stack.size() - 1;
		ActivityController<? extends Activity> gone = stack.remove(i);
		if (wasTop) gone.windowFocusChanged(false).pause().stop();
		gone.destroy();
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
			try {
				orient(app.getPackageManager().getActivityInfo(back.get().getComponentName(), 0).screenOrientation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			back.restart().resume().windowFocusChanged(true);
		}
	}

	/** Runs the clock a frame at a time, keeping pace with real time, on which the app's Timer threads run. */
	public Activity waitSeconds(double seconds) throws InterruptedException {
		long start = System.nanoTime(), from = SystemClock.uptimeMillis(), ms = (long) (seconds * 1000);
		while (SystemClock.uptimeMillis() - from < ms) {
			Thread.sleep(16);
			long real = Math.min(ms, (System.nanoTime() - start) / 1000000);
			while (SystemClock.uptimeMillis() - from < real) settle();
		}
		return top();
	}

	/** The window the user sees on top and that takes keys and touches: a showing dialog, else the top activity's. */
	private Window.Callback focused() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : top();
	}

	public View screen() {
		return focused() instanceof Dialog ? ((Dialog) focused()).getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	public View view(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		View v = screen().findViewById(id);
		return v != null ? v : top().findViewById(id);
	}

	public Activity tap(String idName) {
		view(idName).performClick();
		return settle();
	}

	public Activity longPress(String idName) {
		view(idName).performLongClick();
		return settle();
	}

	public Activity key(int keyCode) {
		focused().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		focused().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return settle();
	}

	/** A finger put down mid-screen and lifted dx, dy away 100 ms later; 0 0 is a tap, two make a double tap. */
	public Activity swipe(float dx, float dy) {
		View s = screen();
		float x = s.getWidth() / 2f, y = s.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		focused().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) focused().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		focused().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		return settle();
	}

	/** The user typing text into a field. */
	public Activity type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		return settle();
	}

	/** The gallery, camera or crop app answering the app's latest request as those programs do: a picture's URI, RESULT_OK, a cropped bitmap. */
	public Activity photo() {
		Intent result = null; // the camera: RESULT_OK alone
		if (Intent.ACTION_PICK.equals(asked.getAction())) result = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		if ("com.android.camera.action.CROP".equals(asked.getAction())) {
			Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			cropped.eraseColor(Color.rgb(40, 120, 200));
			result = new Intent().putExtra("data", cropped);
		}
		shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, result);
		return settle();
	}

	/** The GPS switch in the device's location settings; the app sees it when it checks again. */
	public Activity gps(boolean on) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return settle();
	}

	public Activity gpsFix() {
		((ShadowGpsLocationManager) Shadow.extract(app.getSystemService(Context.LOCATION_SERVICE))).firstFix();
		return settle();
	}

	/** A location fix, a second after the last: the rate the app asks the GPS for. */
	public Activity speed(float metresPerSecond, float bearing) throws InterruptedException {
		waitSeconds(1);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setSpeed(metresPerSecond);
		location.setBearing(bearing);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		return settle();
	}

	public Activity ring() {
		return deliver(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
	}

	public Activity sms(String number, String text) {
		return deliver(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(number, text) }).putExtra("format", "3gpp"));
	}

	/** A broadcast as a device hands it to receivers that the activity on top registered: with that activity as their context. */
	private Activity deliver(Intent intent) {
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) receiver.onReceive(top(), intent);
		return settle();
	}

	/** A GSM SMS-DELIVER PDU with a UCS-2 body, as the radio hands it over. */
	static byte[] pdu(String number, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0x04);
		out.write(number.length());
		out.write(0x81);
		String digits = number.length() % 2 == 0 ? number : number + "F";
		for (int i = 0; i < digits.length(); i += 2)
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		out.write(0);
		out.write(0x08);
		out.write(new byte[] { 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00 }, 0, 7);
		byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
		out.write(body.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	public File shot(String name) {
		View v = screen();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	/** The words the user can read on the screen now. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(screen(), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
