/*
 * Shows the current time as digit images on two parallel sets of five ImageViews, in 12-hour form
 * with an AM/PM image. updateTime reads the clock, and setTimeImage maps each digit through
 * doChangeImage, which writes the same slot in both sets.
 */
package com.dravomex;

import android.widget.ImageView;

import java.util.Calendar;

public class TimeHandler {

	/**
	 * Indices 0 to 9 are digit images, 10 is AM and 11 is PM; time_images_i keeps the same order.
	 */
	private static final int[] time_images = { R.drawable.time_0,
			R.drawable.time_1, R.drawable.time_2, R.drawable.time_3,
			R.drawable.time_4, R.drawable.time_5, R.drawable.time_6,
			R.drawable.time_7, R.drawable.time_8, R.drawable.time_9,
			R.drawable.time_am, R.drawable.time_pm };

	private static final int[] time_images_i = { R.drawable.time_0_i,
			R.drawable.time_1_i, R.drawable.time_2_i, R.drawable.time_3_i,
			R.drawable.time_4_i, R.drawable.time_5_i, R.drawable.time_6_i,
			R.drawable.time_7_i, R.drawable.time_8_i, R.drawable.time_9_i,
			R.drawable.time_am_i, R.drawable.time_pm_i };

	private int mHour, mMinute;

	private final ImageView timeImageView[], timeImageView_i[];

	TimeHandler(ImageView hour1, ImageView hour2,
			ImageView minute1, ImageView minute2,
			ImageView meridiem, ImageView hour1_i, ImageView hour2_i,
			ImageView minute1_i, ImageView minute2_i, ImageView meridiem_i) {

		// View slots: 0 hour tens, 1 hour ones, 2 minute tens, 3 minute ones, 4 meridiem.
		timeImageView = new ImageView[] {hour1, hour2, minute1,
				minute2, meridiem };

		timeImageView_i = new ImageView[] {hour1_i, hour2_i,
				minute1_i, minute2_i, meridiem_i };

	}

	public void updateTime() {
		Calendar c = Calendar.getInstance();

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		setTimeImage();
	}

	/**
	 * Uses the fields set by the last updateTime; before the first call both are 0, which shows 12
	 * 00 AM.
	 */
	public void setTimeImage() {

		// AM, PM

		if (mHour >= 12) {
			// 오후
			doChangeImage(4, 11);
		} else {
			// 오전
			doChangeImage(4, 10);
		}

		// Hours 0 and 12 give duoHour 0, which is shown as 12. For 13:05, the result is PM, hour
		// digits 0 and 1, and minute digits 0 and 5.
		int duoHour = mHour % 12;

		if (duoHour == 0) {
			doChangeImage(0, 1);
			doChangeImage(1, 2);

		} else {
			doChangeImage(0, duoHour / 10);
			doChangeImage(1, duoHour % 10);
		}

		doChangeImage(2, mMinute / 10);
		doChangeImage(3, mMinute % 10);

	}

	public void doChangeImage(int at, int what) {
		// 핸드폰
		timeImageView[at].setImageResource(time_images[what]);
		// 아이폰
		timeImageView_i[at].setImageResource(time_images_i[what]);
	}

}
