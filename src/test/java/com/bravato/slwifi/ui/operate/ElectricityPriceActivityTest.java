/*
 * Checks that prices and units typed on the electricity price screen come back when it is
 * reopened, and that an empty price blocks saving. Also checks that hours picked by dragging the
 * time screen's WheelViews are saved and shown again. The default locale is fixed to US around
 * each test and restored afterwards, because the shown prices depend on it.
 */
package com.bravato.slwifi.ui.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.view.wheelview.WheelView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElectricityPriceActivityTest {
	/**
	 * Used to read the saved preferences directly.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private Locale locale;

	@Before
	public void setUp() {
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);// the screen shows prices with %.2f
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Each call builds a fresh activity, so the values shown come only from what was saved.
	 */
	private static ElectricityPriceActivity open() {
		return Robolectric.buildActivity(ElectricityPriceActivity.class).setup().get();
	}

	@Test
	public void savedPricesAndUnitsComeBackAndAnEmptyFieldSavesNothing() {
		ElectricityPriceActivity activity = open();
		type(activity, R.id.etPeak, "0.8");
		// A comma decimal is typed on purpose; it comes back as 0.25, so either separator is
		// accepted.
		type(activity, R.id.etLow, "0,25");
		type(activity, R.id.et1, "€/kWh");
		type(activity, R.id.et2, "£/kWh");
		activity.findViewById(R.id.btnStart).performClick();
		assertTrue(activity.isFinishing());

		activity = open();
		// Peak is stored as typed ("0.8") but shown formatted to two places.
		assertEquals("0.80", text(activity, R.id.etPeak));
		assertEquals("0.25", text(activity, R.id.etLow));
		assertEquals("€/kWh", text(activity, R.id.et1));
		assertEquals("£/kWh", text(activity, R.id.et2));

		type(activity, R.id.etPeak, "1.5");
		type(activity, R.id.etLow, "");
		activity.findViewById(R.id.btnStart).performClick();
		// With the low price empty the screen stays open, and peak still holds 0.8 rather than
		// 1.5, so nothing was saved.
		assertFalse(activity.isFinishing());
		assertEquals("0.8", SharedPreferenceUtil.getSharedPreferences(context, "electricity", "peak"));
	}

	/** Drags the wheel by items (positive: finger up, the next items). */
	private static void turn(Activity activity, int id, int items) {
		WheelView wheel = (WheelView) activity.findViewById(id);
		float y = 300;
		// Moves the finger items rows of TEXT_SIZE*3/2 pixels each, plus 10 px more in the same
		// direction. With TEXT_SIZE 40 and items 2: 300 - 2*60 - 10 = 170, an upward drag of 130
		// px.
		float to = y - items * (wheel.TEXT_SIZE * 3 / 2) - Math.signum(items) * 10;
		long t = SystemClock.uptimeMillis();
		// Down, move and up at x 50 form one drag, all with timestamp t.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
	}

	@Test
	public void timeSelectSavesTheHoursPickedOnTheWheels() {
		ElectricityPriceActivity price = open();
		price.findViewById(R.id.lilySelectTime).performClick();
		// Starting the time screen from this intent passes on any extras the price screen put in
		// it.
		Intent intent = shadowOf(price).getNextStartedActivity();
		ElectricityPriceTimeSelectActivity select = Robolectric
				.buildActivity(ElectricityPriceTimeSelectActivity.class, intent).setup().get();
		// The end time starts at 06:00, seen only through the final 07:00 with its minute
		// untouched.
		assertEquals("23:00", text(select, R.id.tvStartTime));

		select.findViewById(R.id.rllyStartTime).performClick();
		turn(select, R.id.wvHour, 2);// 23 -> 01, the wheel wraps
		turn(select, R.id.wvMinute, -1);// 00 -> 59
		// tvComplete confirms the wheels for the time being edited before the other one is opened.
		select.findViewById(R.id.tvComplete).performClick();
		select.findViewById(R.id.rllyEndTime).performClick();
		turn(select, R.id.wvHour, 1);// 06 -> 07
		select.findViewById(R.id.tvComplete).performClick();
		select.findViewById(R.id.btnOk).performClick();

		assertTrue(select.isFinishing());
		price = open();
		// Read from a newly opened price screen, so btnOk stored both times.
		assertEquals("01:59", text(price, R.id.tvStartTime));
		assertEquals("07:00", text(price, R.id.tvEndTime));
	}
}
