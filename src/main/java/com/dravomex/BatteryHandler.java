/*
 * Shows a battery percentage as image digits plus a charge-level icon, drawing each element twice:
 * from the first drawable table into the plain views, and from the parallel table into the views
 * suffixed _i. The constructor only stores the views it is handed. setBatteryImages does the work:
 * it picks digit images by integer division and remainder, hides leading places that are not
 * needed, and chooses the icon from fixed thresholds.
 */
package com.dravomex;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BatteryHandler {
	final ImageView betteryImageView;         // 배터리 잔량 아이콘 이미지 뷰
	final ImageView betteryImageView_1;       // 일의자리 이미지 뷰
	final ImageView betteryImageView_2;       // 십의자리 이미지 뷰
	final ImageView betteryImageView_3;       // 100의자리 이미지 뷰
	final ImageView betteryImageView_per;     // % 이미지 뷰
	final ImageView betteryImageView_i;
	final ImageView betteryImageView_1_i;
	final ImageView betteryImageView_2_i;
	final ImageView betteryImageView_3_i;
	final ImageView betteryImageView_per_i; // % 이미지 뷰	
	final RelativeLayout rl_bettery;
	final RelativeLayout rl_bettery_i;
	
	/**
	 * Indices 0 to 9 are the digit images reached by battery / 10 and battery % 10. Index 10 is
	 * used only for the hundreds place of 100, 11 to 15 are the charge icons chosen by threshold,
	 * and 16 is the percent sign.
	 */
	private final static int[] battery_images = { R.drawable.battery_0,
			R.drawable.battery_1, R.drawable.battery_2, R.drawable.battery_3,
			R.drawable.battery_4, R.drawable.battery_5, R.drawable.battery_6,
			R.drawable.battery_7, R.drawable.battery_8, R.drawable.battery_9,
			R.drawable.battery_100, R.drawable.battery_energy_0,
			R.drawable.battery_energy_1, R.drawable.battery_energy_2,
			R.drawable.battery_energy_3, R.drawable.battery_energy_4,
			R.drawable.battery_percent };

	/**
	 * Must keep the same length and order as battery_images, because every lookup uses the same
	 * index into both tables.
	 */
	private final static int[] battery_images_i = { R.drawable.battery_0_i,
			R.drawable.battery_1_i, R.drawable.battery_2_i,
			R.drawable.battery_3_i, R.drawable.battery_4_i,
			R.drawable.battery_5_i, R.drawable.battery_6_i,
			R.drawable.battery_7_i, R.drawable.battery_8_i,
			R.drawable.battery_9_i, R.drawable.battery_100_i,
			R.drawable.battery_energy_0_i, R.drawable.battery_energy_1_i,
			R.drawable.battery_energy_2_i, R.drawable.battery_energy_3_i,
			R.drawable.battery_energy_4_i, R.drawable.battery_percent_i };

	public BatteryHandler(RelativeLayout rl_bettery, RelativeLayout rl_bettery_i, ImageView betteryImageView,
			ImageView betteryImageView_i, ImageView betteryImageView_1,
			ImageView betteryImageView_1_i, ImageView betteryImageView_2,
			ImageView betteryImageView_2_i, ImageView betteryImageView_3,
			ImageView betteryImageView_3_i, ImageView betteryImageView_per,
			ImageView betteryImageView_per_i) {
		super();
		this.betteryImageView = betteryImageView;
		this.betteryImageView_i = betteryImageView_i;
		this.betteryImageView_1 = betteryImageView_1;
		this.betteryImageView_1_i = betteryImageView_1_i;
		this.betteryImageView_2 = betteryImageView_2;
		this.betteryImageView_2_i = betteryImageView_2_i;
		this.betteryImageView_3 = betteryImageView_3;
		this.betteryImageView_3_i = betteryImageView_3_i;
		this.betteryImageView_per = betteryImageView_per;
		this.betteryImageView_per_i = betteryImageView_per_i;
		this.rl_bettery = rl_bettery;
		this.rl_bettery_i = rl_bettery_i;
	}

	/**
	 * Expects a value from 0 to 100, since only that range keeps battery / 10 and battery % 10
	 * within the digit entries.
	 */
	public void setBatteryImages(int battery) {

		// 100 is the only three-digit case: the hundreds place shows entry 10 and both lower
		// places show the zero image.
		if (battery == 100) {
			betteryImageView_3.setVisibility(View.VISIBLE);
			betteryImageView_3_i.setVisibility(View.VISIBLE);
			betteryImageView_3.setImageResource(battery_images[10]);
			betteryImageView_3_i.setImageResource(battery_images_i[10]);
			betteryImageView_2.setVisibility(View.VISIBLE);
			betteryImageView_2_i.setVisibility(View.VISIBLE);
			betteryImageView_2.setImageResource(battery_images[0]);
			betteryImageView_2_i.setImageResource(battery_images_i[0]);
			betteryImageView_1.setImageResource(battery_images[0]);
			betteryImageView_1_i.setImageResource(battery_images_i[0]);

		} else {
			// INVISIBLE rather than GONE keeps the hundreds place's layout space, so the other
			// digits stay where they are.
			betteryImageView_3.setVisibility(View.INVISIBLE);
			betteryImageView_3_i.setVisibility(View.INVISIBLE);

			// For 47 the tens place shows entry 47 / 10 = 4 and the units place entry 47 % 10 = 7;
			// for 7 the tens place is hidden and only the units place shows 7.
			if (battery >= 10) {
				betteryImageView_2.setVisibility(View.VISIBLE);
				betteryImageView_2_i.setVisibility(View.VISIBLE);
				betteryImageView_2.setImageResource(battery_images[battery / 10]);
				betteryImageView_2_i.setImageResource(battery_images_i[battery / 10]);
			} else {
				betteryImageView_2.setVisibility(View.INVISIBLE);
				betteryImageView_2_i.setVisibility(View.INVISIBLE);
			}

			betteryImageView_1.setImageResource(battery_images[battery % 10]);
			betteryImageView_1_i.setImageResource(battery_images_i[battery % 10]);
		}

		betteryImageView_per.setImageResource(battery_images[16]);
		betteryImageView_per_i.setImageResource(battery_images_i[16]);

		// Checked from high to low, so the first match wins: 90 and up uses entry 15, 65 to 89
		// entry 14, 35 to 64 entry 13, 25 to 34 entry 12, and anything lower entry 11; 30 selects
		// 12.
		if (battery >= 90) {
			betteryImageView.setImageResource(battery_images[15]);
			betteryImageView_i.setImageResource(battery_images_i[15]);
		} else if (battery >= 65) {
			betteryImageView.setImageResource(battery_images[14]);
			betteryImageView_i.setImageResource(battery_images_i[14]);
		} else if (battery >= 35) {
			betteryImageView.setImageResource(battery_images[13]);
			betteryImageView_i.setImageResource(battery_images_i[13]);
		} else if (battery >= 25) {
			betteryImageView.setImageResource(battery_images[12]);
			betteryImageView_i.setImageResource(battery_images_i[12]);
		} else {
			betteryImageView.setImageResource(battery_images[11]);
			betteryImageView_i.setImageResource(battery_images_i[11]);
		}

	}

}
