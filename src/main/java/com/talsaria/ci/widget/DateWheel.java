package com.talsaria.ci.widget;

import android.content.Context;
import android.view.View;

import com.talsaria.ci.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year, month and day wheels inside a picker view. Wheel indexes are what Date(int,int,int) takes:
 * the year wheel starts at 1900, so its index is the year minus 1900; the month index is
 * zero-based; the day index is the day minus one.
 */
public class DateWheel {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	/**
	 * Finds the year, month and day wheels in the given view.
	 */
	public DateWheel(View view, Context context) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		updateDays();
	}

	/**
	 * Shows the date given as "yyyy-M-d" (zero padding allowed).
	 */
	public void initDateTimePicker(String date) {
		String[] parts = date.split("-");
		wv_year.setCurrentItem(Integer.parseInt(parts[0]) - START_YEAR);
		wv_month.setCurrentItem(Integer.parseInt(parts[1]) - 1);
		wv_day.setCurrentItem(Integer.parseInt(parts[2]) - 1);
	}

	public WheelView getWv_year() {
		return wv_year;
	}

	public WheelView getWv_month() {
		return wv_month;
	}

	public WheelView getWv_day() {
		return wv_day;
	}

	/**
	 * Gives the day wheel as many days as the chosen month has, keeping the day within them.
	 */
	private void updateDays() {
		Calendar calendar = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		wv_day.setCurrentItem(wv_day.getCurrentItem());
	}

	/**
	 * Whole numbers from min to max, one per wheel item.
	 */
	private static class NumericWheelAdapter implements WheelAdapter {

		private int min;
		private int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
