package com.dravomex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar in the current colour over a palette (hue across, white at the top to black at the
 * bottom). A tap picks the colour under it, the bar keeping the current one, hands it to the
 * listener with the target and closes.
 */
public class ColorPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color, int target);
	}

	private final OnColorChangedListener mListener;
	private final int mInitialColor;
	private final int mTarget;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor,
			int target) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
		mTarget = target;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new PaletteView(getContext()));
	}

	private class PaletteView extends View {
		private final Paint mPaint = new Paint();

		PaletteView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			float d = getResources().getDisplayMetrics().density;
			setMeasuredDimension((int) (300 * d), (int) (240 * d));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight(), bar = h / 5, mid = (bar + h) / 2;
			mPaint.setShader(null);
			mPaint.setColor(mInitialColor);
			canvas.drawRect(0, 0, w, bar, mPaint);
			mPaint.setShader(new LinearGradient(0, 0, w, 0, new int[] { Color.RED, Color.YELLOW,
					Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED }, null,
					Shader.TileMode.CLAMP));
			canvas.drawRect(0, bar, w, h, mPaint);
			mPaint.setShader(new LinearGradient(0, bar, 0, mid, Color.WHITE, 0x00FFFFFF,
					Shader.TileMode.CLAMP));
			canvas.drawRect(0, bar, w, mid, mPaint);
			mPaint.setShader(new LinearGradient(0, mid, 0, h, 0x00000000, Color.BLACK,
					Shader.TileMode.CLAMP));
			canvas.drawRect(0, mid, w, h, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_DOWN) return true;
			int bar = getHeight() / 5;
			int color = mInitialColor;
			if (event.getY() >= bar) {
				// f runs 0 to 2 down the palette: saturation rises over the top half, value falls
				// over the bottom half, as drawn.
				float f = 2 * (event.getY() - bar) / (getHeight() - bar);
				color = Color.HSVToColor(new float[] { 360 * event.getX() / getWidth(),
						Math.min(f, 1), Math.min(2 - f, 1) });
			}
			mListener.colorChanged(color, mTarget);
			dismiss();
			return true;
		}
	}
}
