/*
 * Plays the app from its launcher and prints a transcript rather than asserting anything. The
 * steps property, "wait 4 shot" by default, is split on whitespace. Each word is a command that
 * may consume the words after it as arguments. After every step, report prints the step, the
 * activity on top, the texts it shows, any new toast, and every intent that left the app.
 */
package com.dravomex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher, as a device would, and plays the steps given in -Dsteps, e.g.
 * mvn -q test -Dtest=RunApp -Dsteps="wait 4 tap gps_agree_ok wait 4 shot tap dashboard gpsfix speed 13.9 90 shot"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		report("launch", host.launch(), host);
		// Leading and trailing spaces are trimmed first, so splitting yields no empty first word.
		String[] w = System.getProperty("steps", "wait 4 shot").trim().split("\\s+");
		int shots = 0;
		for (int i = 0; i < w.length; i++) {
			String step = w[i];
			switch (step) {
			// Arguments are taken by advancing i, so the loop never reads them as commands.
			case "tap": step += " " + w[++i]; host.tap(w[i]); break;
			case "longpress": step += " " + w[++i]; host.longPress(w[i]); break;
			case "back": host.key(KeyEvent.KEYCODE_BACK); break;
			case "menu": host.key(KeyEvent.KEYCODE_MENU); break;
			// After the two increments, w[i - 1] holds the first value and w[i] the second.
			case "swipe": step += " " + w[++i] + " " + w[++i]; host.swipe(Float.parseFloat(w[i - 1]), Float.parseFloat(w[i])); break;
			case "wait": step += " " + w[++i]; host.waitSeconds(Double.parseDouble(w[i])); break;
			// Underscores become spaces so a text fits in one word: "type et_maker My_car" types
			// "My car" into et_maker.
			case "type": step += " " + w[++i] + " " + w[++i]; host.type(w[i - 1], w[i].replace('_', ' ')); break;
			case "photo": host.photo(); break;
			case "gps": step += " " + w[++i]; host.gps(w[i].equals("on")); break;
			case "gpsfix": host.gpsFix(); break;
			case "speed":
				float speed = Float.parseFloat(w[++i]);
				// The bearing is optional and is taken only when the next word is digits and dots.
				// "speed 13.9 90" gives 13.9 and 90, while "speed 13.9 shot" gives bearing 0 and
				// leaves shot to run next.
				float bearing = i + 1 < w.length && w[i + 1].matches("[0-9.]+") ? Float.parseFloat(w[++i]) : 0;
				step += " " + speed + " " + bearing;
				host.speed(speed, bearing);
				break;
			case "ring": host.ring(); break;
			case "sms": step += " " + w[++i] + " " + w[++i]; host.sms(w[i - 1], w[i]); break;
			case "start": step += " " + w[++i]; host.start(w[i]); break;
			case "shot":
				Activity top = host.top();
				// The shot name is a two-digit counter plus the top class, for example
				// "01-MainActivity", or "none" when nothing is on top.
				step += " " + host.shot(String.format("%02d-%s", ++shots, top == null ? "none" : top.getClass().getSimpleName()));
				break;
			default: throw new IllegalArgumentException("unknown step " + step);
			}
			report(step, host.top(), host);
		}
	}

	/**
	 * Holds the toast count seen at the last report, so only a toast shown since then is printed.
	 */
	private int toasts;

	private void report(String step, Activity top, AppHost host) {
		System.out.println("> " + step);
		System.out.println("  on top: " + (top == null ? "nothing (the app has closed)" : top.getClass().getSimpleName()));
		if (top == null) return;
		System.out.println("  shows: " + host.texts());
		if (shadowOf(host.app).getShownToasts().size() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		toasts = shadowOf(host.app).getShownToasts().size();
		while (!host.outside.isEmpty()) System.out.println("  opens outside the app: " + host.outside.remove(0));
	}
}
