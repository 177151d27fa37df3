/*
 * The constructor finds the five WheelViews and has year and month changes resize the day wheel.
 * initDateTimePicker then gives each wheel its items, label and text size and sets the starting
 * values. getTime reads the indices back as text, since each wheel holds its values in order.
 */
package com.bravato.slwifi.view.wheelview;

import android.content.Context;
import android.view.View;

import com.bravato.slwifi.plug.other.R;

import java.util.Arrays;

/**
 * Date and time picker over the wheels of the "timepicker" layout: year, month, day, hour and
 * minute. The seconds have no wheel; getTime() returns those given to initDateTimePicker.
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/**
	 * numbers(1990, 111) gives "1990" to "2100"; HOURS runs from "00" to "23" and MINUTES from
	 * "00" to "59".
	 */
	private static final String[] YEARS = numbers(START_YEAR, END_YEAR - START_YEAR + 1);
	private static final String[] MONTHS = numbers(1, 12);
	private static final String[] DAYS = numbers(1, 31);
	private static final String[] HOURS = numbers(0, 24);
	private static final String[] MINUTES = numbers(0, 60);

	/** Screen height in pixels; the wheel text size is 3% of it. */
	public int screenheight;

	private Context context;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private WheelView wvHour;
	private WheelView wvMinute;
	private int second;

	public WheelMain(View timepicker, Context context) {
		this.context = context;
		wvYear = (WheelView) timepicker.findViewById(R.id.year);
		wvMonth = (WheelView) timepicker.findViewById(R.id.month);
		wvDay = (WheelView) timepicker.findViewById(R.id.day);
		wvHour = (WheelView) timepicker.findViewById(R.id.hour);
		wvMinute = (WheelView) timepicker.findViewById(R.id.min);
		// The number of days follows the chosen year and month.
		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(daysListener);
		wvMonth.addChangingListener(daysListener);
	}

	/**
	 * Puts the wheels on the given date and time; month is 1 to 12. A year outside 1990..2100 is
	 * clamped.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute, int second) {
		this.second = second;
		// screenheight must be set before this call: 1920 gives a text size of 57, while 0 leaves
		// it at 0.
		int textSize = screenheight * 3 / 100;

		setUp(wvYear, YEARS, false, R.string.year, textSize);
		setUp(wvMonth, MONTHS, true, R.string.month, textSize);
		// setUp gives the day wheel all 31 days; updateDays below cuts the list to the month's
		// length.
		setUp(wvDay, DAYS, true, R.string.day, textSize);
		setUp(wvHour, HOURS, true, R.string.hour, textSize);
		setUp(wvMinute, MINUTES, true, R.string.min, textSize);

		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setCurrentItem(month - 1);
		// Called directly because the listeners fire only when an index actually changes, which
		// the year and month calls above need not do.
		updateDays();
		// The day wheel is cyclic, so an index past the month's end wraps instead of clamping: day
		// 31 in a 30-day month shows as "01".
		wvDay.setCurrentItem(day - 1);
		wvHour.setCurrentItem(hour);
		wvMinute.setCurrentItem(minute);
	}

	/** @return the chosen time as "yyyy-MM-dd HH:mm:ss" */
	public String getTime() {
		// Month and day indices are one less than their values: indices 2 and 8 give "03" and
		// "09".
		return (START_YEAR + wvYear.getCurrentItem()) + "-" + twoDigits(wvMonth.getCurrentItem() + 1)
				+ "-" + twoDigits(wvDay.getCurrentItem() + 1) + " " + twoDigits(wvHour.getCurrentItem())
				+ ":" + twoDigits(wvMinute.getCurrentItem()) + ":" + twoDigits(second);
	}

	private void setUp(WheelView wheel, String[] items, boolean cyclic, int labelId, int textSize) {
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setCyclic(cyclic);
		wheel.setLabel(context.getString(labelId));
		// The field is read at the wheel's next measure and draw, which setAdapter and setLabel
		// have already requested.
		wheel.TEXT_SIZE = textSize;
	}

	/** Gives the day wheel as many days as the chosen month has. */
	private void updateDays() {
		int year = START_YEAR + wvYear.getCurrentItem();
		int month = wvMonth.getCurrentItem() + 1;
		int days;
		if (month == 2) {
			// 2000 is divisible by 400 and so is a leap year; 2100 is divisible by 100 but not by
			// 400, so its February has 28 days.
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			days = leap ? 29 : 28;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else {
			days = 31;
		}
		WheelAdapter adapter = wvDay.getAdapter();
		// Only a change in length replaces the adapter, so moving between two 31-day months leaves
		// the wheel alone.
		if (adapter == null || adapter.getItemsCount() != days) {
			// setAdapter moves a day past the end of the month to the last day.
			wvDay.setAdapter(new ArrayWheelAdapter<String>(Arrays.copyOf(DAYS, days)));
		}
	}

	private static String[] numbers(int first, int count) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = twoDigits(first + i);
		}
		return items;
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
