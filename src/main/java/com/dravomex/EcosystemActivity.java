/*
 * Shows a driving record screen: today's rating, a ten-day majority rating, sudden-event counts
 * and a ten-point graph, all read from stored status and count arrays. onCreate fills the static
 * fields through setRecordTop before setRecordGrape reads them, so that order must be kept. The
 * graph is laid out again 50 ms after each window focus change, because positions set with
 * view.layout depend on measured view sizes. Clicks swap the record and info panels, and the
 * cancel button closes the screen.
 */
package com.dravomex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EcosystemActivity extends Activity implements View.OnClickListener {
	/**
	 * One rating per day for ten days, with index 0 as today; values 0 to 3 pick a rating and -1
	 * marks a day with no record. It is static, so every instance shares the last loaded copy.
	 */
	private static int[] mStatus;
	private static int[] mSudden;
	/**
	 * Number of recorded days. The graph and tally loops read only indices below it, so recorded
	 * days must fill the lowest indices.
	 */
	private static int mUseCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eco);
		Log.i("Hudy", "Main OnCreate");
		findViewById(R.id.eco_record).setOnClickListener(this);
		findViewById(R.id.eco_info).setOnClickListener(this);
		findViewById(R.id.popup_cancel).setOnClickListener(this);
		// Must run first, because it loads mStatus and mUseCount, which the graph reads.
		setRecordTop();
		// Views are not measured yet here, so getHeight() returns zero; the delayed handler call
		// after a focus change redoes this placement with real sizes.
		setRecordGrape();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		setGrape.sendEmptyMessageDelayed(0, 50);
	}

	/**
	 * 그래프 설정을 위해 주어진 시간만큼 대기한다.
	 */
	Handler setGrape = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("Hudy", "in Handler");
			setRecordGrape();
		};
	};
	/**
	 * Vertical step per rating level, used to place points and lines; a rating of 2 puts the top
	 * at 46.
	 */
	int termSize = 23;

	/**
	 * 그래프 톱니 그리기
	 */
	private void setRecordGrape() {
		Log.d("Hudy", "in setRecordGrape");

		final int[] ecoPoint = { R.id.eco_point0, R.id.eco_point1,
				R.id.eco_point2, R.id.eco_point3, R.id.eco_point4,
				R.id.eco_point5, R.id.eco_point6, R.id.eco_point7,
				R.id.eco_point8, R.id.eco_point9, };
		final int[] ecoLine = { R.id.eco_line0, R.id.eco_line1, R.id.eco_line2,
				R.id.eco_line3, R.id.eco_line4, R.id.eco_line5, R.id.eco_line6,
				R.id.eco_line7, R.id.eco_line8, };

		// Indexed by rating difference: a drop from day i to day i+1 uses indices 0 to 2 and a
		// rise uses 4 to 6, so index 3 is never chosen.
		final int[] ecoLineDrawable = { R.drawable.eco_line1,//
				R.drawable.eco_line2, //
				R.drawable.eco_line3,//
				R.drawable.eco_line4, //
				R.drawable.eco_line7,//
				R.drawable.eco_line6,//
				R.drawable.eco_line5 };
		ImageView view;
		int i;
		for (i = 0; i < mUseCount; i++) {
			view = (ImageView) findViewById(ecoPoint[i]);
			view.setVisibility(View.VISIBLE);
			// Each point moves down by its rating times termSize and keeps its own height; a
			// rating outside 0 to 3 leaves the point where the layout put it.
			switch (mStatus[i]) {
			case 0:
				view.layout(view.getLeft(),//
						0,//
						view.getRight(),//
						view.getHeight()//
				);
				break;
			case 1:
				view.layout(view.getLeft(),//
						termSize,//
						view.getRight(),//
						termSize + view.getHeight()//
				);
				break;
			case 2:
				view.layout(view.getLeft(),//
						termSize * 2,//
						view.getRight(),//
						termSize * 2 + view.getHeight()//
				);
				break;
			case 3:
				view.layout(view.getLeft(),//
						termSize * 3,//
						view.getRight(),//
						termSize * 3 + view.getHeight()//
				);
				break;
			}
		}
		Boolean beforeDayIsMoreGood = false;
		// Line i joins point i and point i+1, so there is one fewer line than points.
		for (i = 0; i < mUseCount - 1; i++) {
			view = (ImageView) findViewById(ecoLine[i]);
			view.setVisibility(View.VISIBLE);
			// Example: ratings 3 then 1 give index 3-1-1 = 1, and ratings 1 then 3 give 3-1+3 = 5.
			// Equal ratings set no background, and the flag keeps its value from the previous
			// pair.
			if (mStatus[i] > mStatus[i + 1] ) {
				beforeDayIsMoreGood = true;
				view.setBackgroundResource(ecoLineDrawable[mStatus[i]
						- mStatus[i + 1] - 1]);
			} else if(mStatus[i] < mStatus[i + 1]){
				beforeDayIsMoreGood = false;
				view.setBackgroundResource(ecoLineDrawable[//
						mStatus[i + 1] - mStatus[i]+3]);
			}
			// Both branches pick the smaller of the two ratings, so the line's top sits level with
			// the higher of the two points.
			int tempStatus;
			if (beforeDayIsMoreGood) {
				tempStatus = mStatus[i + 1];
			} else {
				tempStatus = mStatus[i];
			}
			switch (tempStatus) { // find smaller
			// Like the points above, the line is placed from zero, so drawing again after another
			// focus change puts it in the same place.
			case 0:
				view.layout(view.getLeft(),//
						0,//
						view.getRight(),//
						view.getHeight()//
				);
				break;
			case 1:
				view.layout(view.getLeft(),//
						termSize,//
						view.getRight(),//
						termSize + view.getHeight()//
				);
				break;
			case 2:
				view.layout(view.getLeft(),//
						termSize * 2,//
						view.getRight(),//
						termSize * 2 + view.getHeight()//
				);
				break;
			case 3:
				view.layout(view.getLeft(),//
						termSize * 3,//
						view.getRight(),//
						termSize * 3 + view.getHeight()//
				);
				break;

			}
		}
	}

	/**
	 * top record 보여주기
	 */
	private void setRecordTop() {
		/**
		 * 오늘,, 10일동안 수치를 몇개 썼는지 세는거
		 */
		mUseCount = 0;
		/**
		 * 오늘 ,, 10일 기록들
		 */
		mStatus = mPreferenceManager.getEcoStatus();
		mSudden = mPreferenceManager.getEcoSudden();
		int j;
		// Counts every day that is not -1 across all ten entries, not only a leading run.
		for (j = 0; j < 10; j++) {
			if (mStatus[j] != -1) {
				mUseCount++;
			}
			Log.i("Hudy", Integer.toString(mStatus[j]));
		}
		// Today's badge follows mStatus[0]; a -1 for no record today matches no case and leaves
		// the layout's own background.
		switch (mStatus[0]) {
		case 0:
			findViewById(R.id.eco_today).setBackgroundResource(
					R.drawable.ecodrive_best);
			break;
		case 1:
			findViewById(R.id.eco_today).setBackgroundResource(
					R.drawable.ecodrive_good);
			break;
		case 2:
			findViewById(R.id.eco_today).setBackgroundResource(
					R.drawable.ecodrive_normail);
			break;
		case 3:
			findViewById(R.id.eco_today).setBackgroundResource(
					R.drawable.ecodrive_bad);
			break;

		}
		// 10일

		final int statusCount[] = { 0, 0, 0, 0 };
		// Tallies how many recorded days had each rating from 0 to 3.
		for (j = 0; j < mUseCount; j++) {
			statusCount[mStatus[j]]++;
		}
		int tenStatus = 2;
		// Later indices win ties, so counts {3,3,0,1} give rating 1.
		for (j = 0; j < 4; j++) {
			if (statusCount[j] >= statusCount[0] & //
					statusCount[j] >= statusCount[1] & //
					statusCount[j] >= statusCount[2] & //
					statusCount[j] >= statusCount[3]) {
				tenStatus = j;
			}
		}
		// A rating-2 count equal to the maximum overrides the loop's choice; with no recorded days
		// all counts are zero, so the result is 2.
		if (statusCount[2] >= statusCount[0] & //
				statusCount[2] >= statusCount[1] & //
				statusCount[2] >= statusCount[2] & //
				statusCount[2] >= statusCount[3]) {
			tenStatus = 2;
		}

		switch (tenStatus) {
		case 0:
			findViewById(R.id.eco_tenday).setBackgroundResource(
					R.drawable.ecodrive_best);
			break;
		case 1:
			findViewById(R.id.eco_tenday).setBackgroundResource(
					R.drawable.ecodrive_good);
			break;
		case 2:
			findViewById(R.id.eco_tenday).setBackgroundResource(
					R.drawable.ecodrive_normail);
			break;
		case 3:
			findViewById(R.id.eco_tenday).setBackgroundResource(
					R.drawable.ecodrive_bad);
			break;

		}
		// 급출발, 급정거 회수 설정
		TextView tv_today = (TextView) findViewById(R.id.eco_today_count);
		TextView tv_tenday = (TextView) findViewById(R.id.eco_tenday_count);
		// Today's count is entry 0; the ten-day total adds all ten entries as stored.
		tv_today.setText(Integer.toString(mSudden[0]));
		int total_sudden = 0;
		for (j = 0; j < 10; j++) {
			total_sudden += mSudden[j];
		}
		tv_tenday.setText(Integer.toString(total_sudden));
	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		Log.i("Hudy", "Main OnResume");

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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("Hudy", "Main OnDestroy");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_cancel:
			finish();
			// Passing 0 for both animations closes the screen with no transition.
			overridePendingTransition(0, 0);
			break;
		case R.id.eco_record:
			findViewById(R.id.rl_record).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_info).setVisibility(View.GONE);
			break;

		case R.id.eco_info:
			findViewById(R.id.rl_record).setVisibility(View.GONE);
			findViewById(R.id.rl_info).setVisibility(View.VISIBLE);
			break;
		}
	}
}
