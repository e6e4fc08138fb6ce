package com.talsaria.ci.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talsaria.ci.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the adapter's items around the current one; dragging moves the current
 * item one row at a time.
 */
public class WheelView extends View {

	/** Rows shown: the current item and two on each side. */
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable background;
	private Drawable centerDrawable;
	private int itemHeight;
	private float lastY;
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (textSize * 2);
		background = getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item, kept within the adapter's range, and tells the listeners if it changed.
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (int) (paint.measureText("0") * (Math.max(length, 2) + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		background.setBounds(0, 0, getWidth(), getHeight());
		background.draw(canvas);
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (adapter == null) {
			return;
		}
		float baseline = centerY + offset - (paint.descent() + paint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Each half row dragged past the centre moves the current item by one; the ends stop it.
			int steps = Math.round(offset / itemHeight);
			int target = Math.max(0, Math.min(currentItem - steps, adapter.getItemsCount() - 1));
			offset -= (currentItem - target) * itemHeight;
			setCurrentItem(target);
			if (target == 0 && offset > 0 || target == adapter.getItemsCount() - 1 && offset < 0) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
