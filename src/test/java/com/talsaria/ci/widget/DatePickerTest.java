/*
 * Robolectric test of the date picker dialog opened from the start-date field of
 * MyCarCreateActivity. The picker has year, month and day WheelViews; it opens on today, btnOk
 * writes the picked date into the field and closes the dialog, and btnCancle leaves the field as
 * it was. drag moves a wheel with real touch events, and setCurrentItem selects items directly.
 */
package com.talsaria.ci.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.MyCarCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
	private final Host host = new Host();

	/** Drags the wheel up by the given number of rows. */
	private static void drag(WheelView wheel, int rows) {
		// Presses at y=200, moves by rows times one row and releases there; a row is 36 scaled
		// pixels, so with scaledDensity 1 a drag of -2 moves 72 px downward.
		long t = SystemClock.uptimeMillis();
		float row = 36 * wheel.getResources().getDisplayMetrics().scaledDensity;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - rows * row, 0));
	}

	@Test
	public void thePickedDateFillsTheFieldAndCancelLeavesIt() {
		TextView field = (TextView) host.start(new Intent(RuntimeEnvironment.getApplication(), MyCarCreateActivity.class))
				.findViewById(R.id.text_startdate);
		field.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		WheelView month = (WheelView) picker.findViewById(R.id.month);
		WheelView day = (WheelView) picker.findViewById(R.id.day);
		LocalDate today = LocalDate.now();
		// The year wheel's index is the year minus 1900, and the day wheel's index is the day of
		// the month minus one.
		assertEquals(today.getYear() - 1900, year.getCurrentItem());
		assertEquals(today.getDayOfMonth() - 1, day.getCurrentItem());

		// Selects 2016, then January 31 (index 30), then switches to February, and then drags the
		// day wheel down two rows.
		year.setCurrentItem(2016 - 1900);
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		drag(day, -2);
		picker.findViewById(R.id.btnOk).performClick();
		// The asserted 27th fits February 2016's 29 days: the day index is held at 28, and the
		// two-row drag takes it to 26.
		assertEquals("2016-02-27", field.getText().toString());
		assertFalse(picker.isShowing());

		field.performClick();
		// Reopening shows the picked day again.
		assertEquals(26, day.getCurrentItem());
		drag(day, 1);
		picker.findViewById(R.id.btnCancle).performClick();
		assertEquals("2016-02-27", field.getText().toString());
	}
}
