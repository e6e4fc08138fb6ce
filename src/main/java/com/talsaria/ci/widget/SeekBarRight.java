package com.talsaria.ci.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z index bar; reports the letter under the finger, then the release.
 */
public class SeekBarRight extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnclikViewRight onclikViewRight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SeekBarRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnclikViewRight(OnclikViewRight onclikViewRight) {
		this.onclikViewRight = onclikViewRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float slot = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, slot * (i + 1) - slot * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			onclikViewRight.setEventUP();
		} else {
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			onclikViewRight.setEventDownAndMove(LETTERS[Math.max(0, Math.min(index, LETTERS.length - 1))]);
		}
		return true;
	}
}
