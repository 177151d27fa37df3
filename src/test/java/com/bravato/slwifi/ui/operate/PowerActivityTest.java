/*
 * Drives PowerActivity under Robolectric against a BLNetwork instance from TestSupport. Each test
 * seeds one configured plug with a load and with switch-on and switch-off times, then reads the
 * screen's week, year and day figures. setUp pins the default locale and zone before the plug is
 * configured, and tearDown restores them, so week and day boundaries agree across tests. Each test
 * seeds the history first and then opens the screen with open(), which passes the plug as a
 * DeviceInfo under "message". It waits for the first load to fill a field, and only then clicks a
 * tab or reads state.
 */
package com.bravato.slwifi.ui.operate;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.bravato.slwifi.TestSupport;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {
	private static final long MINUTE = 60000L;

	private Locale locale;
	private TimeZone zone;
	private BLNetwork network;
	private String mac;

	@Before
	public void setUp() {
		// PowerActivity counts weeks by the default locale, the plug by Sunday-first weeks in its zone.
		locale = Locale.getDefault();
		zone = TimeZone.getDefault();
		// Locale.US starts Calendar weeks on Sunday, which is the same week start the plug uses.
		Locale.setDefault(Locale.US);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		network = TestSupport.network(RuntimeEnvironment.getApplication());
		mac = TestSupport.easyconfig(network);
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		TimeZone.setDefault(zone);
	}

	private PowerActivity open() {
		DeviceInfo info = new DeviceInfo();
		info.setMac(mac);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerActivity.class);
		intent.putExtra("message", info);
		return Robolectric.buildActivity(PowerActivity.class, intent).setup().get();
	}

	private static String text(PowerActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void weekPanelShowsEnergyWorkingTimeAndCostAtSavedPrices() throws Exception {
		Calendar week = Calendar.getInstance();
		week.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		week.set(week.get(Calendar.YEAR), week.get(Calendar.MONTH), week.get(Calendar.DATE), 0, 0, 0);
		long start = week.getTimeInMillis();// the first second of the week
		long early = start + 2 * MINUTE - System.currentTimeMillis();
		if (early > 0) {
			Thread.sleep(early);// the week has just begun: wait until it holds whole minutes
		}
		// The minute count is one whole minute short of the time elapsed, capped at 90. With 2.5
		// minutes elapsed, 150000 / 60000 = 2 gives m = 1, so the off switch lies in the past and
		// inside this week.
		int minutes = (int) Math.min(90, (System.currentTimeMillis() - start) / MINUTE - 1);
		network.setLoad(mac, 600);// 600 W for m minutes: m/100 kWh
		network.recordSwitch(mac, true, start);
		network.recordSwitch(mac, false, start + minutes * MINUTE);
		network.requestDispatch("{\"api_id\":80,\"command\":\"sp2_set_standby_power\",\"mac\":\"" + mac
				+ "\",\"enable\":1,\"standby_power\":600}");// 600 W at or under the standby power: all standby
		Context context = RuntimeEnvironment.getApplication();
		// At a price of 2 per kWh the cost is m/100 × 2 = m/50; for m = 90 that is 0.9 kWh costing
		// 1.8.
		SharedPreferenceUtil.setSharedPreferences(context, "electricity", "peak", "2");
		SharedPreferenceUtil.setSharedPreferences(context, "electricity", "unit1", "€/kWh");

		final PowerActivity activity = open();
		// Waiting for the first total keeps the tab click from racing the initial fetch.
		TestSupport.waitFor(() -> text(activity, R.id.tvWeekAllElectic).length() > 0);
		activity.findViewById(R.id.ivWeek).performClick();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.rllyWeekPower).getVisibility());
		assertEquals(String.valueOf(minutes / 100.0), text(activity, R.id.tvWeekAllElectic));
		// Working time is whole hours, then the leftover minutes: 90 minutes reads 1h30min.
		assertEquals(minutes / 60 + "h" + minutes % 60 + "min", text(activity, R.id.tvWeekPowerWorkTime));
		assertEquals(String.valueOf(minutes / 50.0), text(activity, R.id.tvWeekPowerPay));
		assertEquals(minutes / 100.0 + "kWh", text(activity, R.id.tvWeekStandbyElectic));
		assertEquals("Cost (€)", text(activity, R.id.tvWeekPay));
		assertEquals("Total energy (kWh)", text(activity, R.id.tvWeekAllelectricPay));
	}

	@Test
	public void pickingAnotherYearFetchesIt() throws Exception {
		Calendar lastYear = Calendar.getInstance();
		// This is 10:00 on the last day of last year in the pinned zone. 1000 W for 120 minutes is
		// 2.0 kWh, none of it in the current year.
		lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 10, 0, 0);
		network.setLoad(mac, 1000);
		network.recordSwitch(mac, true, lastYear.getTimeInMillis());
		network.recordSwitch(mac, false, lastYear.getTimeInMillis() + 120 * MINUTE);

		final PowerActivity activity = open();
		TestSupport.waitFor(() -> text(activity, R.id.tvYearAllElectic).length() > 0);
		activity.findViewById(R.id.ivYear).performClick();
		assertEquals("0.0", text(activity, R.id.tvYearAllElectic));

		Gallery gallery = (Gallery) activity.findViewById(R.id.galleryYear);
		// This is the next-to-last gallery item; the wait below expects selecting it to fetch and
		// show last year's 2.0 kWh.
		gallery.setSelection(gallery.getCount() - 2);
		TestSupport.waitFor(() -> text(activity, R.id.tvYearAllElectic).equals("2.0"));
		assertEquals("2h0min", text(activity, R.id.tvYearPowerWorkTime));
	}

	@Test
	public void dayChartAveragesEachHalfHourOfSamples() throws Exception {
		network.setLoad(mac, 1200);
		network.recordSwitch(mac, true, System.currentTimeMillis() - 6 * 60 * MINUTE);

		final PowerActivity activity = open();
		// The real-time reading shows that the plug's data has arrived before the private array is
		// read by reflection.
		TestSupport.waitFor(() -> text(activity, R.id.tvRealPower).equals("1200.0W"));
		Field field = PowerActivity.class.getDeclaredField("powerArray");
		field.setAccessible(true);
		double[] halfHours = (double[]) field.get(activity);
		// on for the last 6 hours: the last 12 half hours at full load, the hours before at 0
		assertEquals(0.0, halfHours[34], 1e-9);
		// The day has 48 slots, and indices 36 to 47 are its last 12 half hours.
		for (int i = 36; i < 48; i++) {
			assertEquals(1200.0, halfHours[i], 1e-6);
		}
	}
}
