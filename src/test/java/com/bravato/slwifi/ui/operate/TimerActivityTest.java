/*
 * Exercises the timer screens end to end. TimerActivity opens the countdown, schedule and
 * anti-theft editors, and each editor writes tasks to the plug with the "sp2_task" command;
 * assertions read them back with "sp2_refresh". The phone zone is Asia/Kolkata and the plug's is
 * Shanghai, 2 h 30 min ahead, so every time crosses zones: 07:15 on the phone is 09:45 on the
 * plug. Tests seed the plug with seed(), open TimerActivity through timer(), and start editors
 * with next() or repeat(). They move wheels with turn() and turnTo(), and call back() so
 * TimerActivity fetches again before its rows are read.
 */
package com.bravato.slwifi.ui.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.bravato.slwifi.TestSupport;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.view.wheelview.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The timer screens on a phone in Asia/Kolkata (+5:30); the plug keeps Asia/Shanghai (+8) time. */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
	/**
	 * M1 and M2 are disabled 1999 entries that open and close an anti-theft group in timer_task;
	 * in every seeded or expected list, each group sits between one M1 and one M2.
	 */
	private static final String M1 = t(0, "1999-01-01 00:00:00", "1999-01-01 00:00:00");
	private static final String M2 = t(0, "1999-01-02 00:00:00", "1999-01-02 00:00:00");
	/**
	 * A and B each hold one on/off pair, so a group holding one of them counts 2 points. A is
	 * 10:00 to 11:00 on the phone and B is 05:30 to 06:30.
	 */
	private static final String A = t(1, "2030-01-01 12:30:00", "2030-01-01 13:30:00");
	private static final String B = t(1, "2030-02-01 08:00:00", "2030-02-01 09:00:00");
	private static final long MIN = 60000;

	private TimeZone saved;
	private BLNetwork network;
	private String mac;
	private ActivityController<TimerActivity> controller;

	@Before
	public void setUp() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		network = TestSupport.network(RuntimeEnvironment.getApplication());
		mac = TestSupport.easyconfig(network);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(saved);
	}

	/** A timer entry as the screens send it. */
	private static String t(int enable, String on, String off) {
		// On and off share one enable flag, and number is always 0, matching every entry the
		// screens are expected to store.
		return "{'on_enable':" + enable + ",'on_time':'" + on + "','off_enable':" + enable + ",'off_time':'" + off
				+ "','number':0}";
	}

	private static String p(int enable, String on, String off, int repeat) {
		// A periodic entry. repeat is a day mask with Sunday as bit 0, so 3 is Sunday and Monday,
		// and 65 is Sunday and Saturday.
		return "{'enable':" + enable + ",'on_time':'" + on + "','off_time':'" + off + "','repeat':" + repeat + "}";
	}

	private static SimpleDateFormat format(String zone) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone(zone));
		return f;
	}

	/** A countdown that switches the plug on in an hour. */
	private static String countdown() {
		// The on time is an hour ahead on the plug's clock; the off time is left empty.
		return t(1, format("Asia/Shanghai").format(System.currentTimeMillis() + 60 * MIN), "");
	}

	private void seed(String periodic, String timer) {
		// Entries are written with single quotes for readability and turned into JSON here, before
		// the plug stores them.
		network.requestDispatch(("{'api_id':73,'command':'sp2_task','mac':'" + mac + "','periodic_task':[" + periodic
				+ "],'timer_task':[" + timer + "]}").replace('\'', '"'));
	}

	private JsonArray stored(String list) {
		return TestSupport.request(network, 71, "sp2_refresh", mac).getAsJsonArray(list);
	}

	private void assertStored(String list, String entries) {
		// Gson parses the expected text leniently and compares trees by value, so the single
		// quotes, spacing and key order of the helpers do not matter.
		assertEquals(JsonParser.parseString("[" + entries + "]"), stored(list));
	}

	private TimerActivity timer() {
		DeviceInfo info = new DeviceInfo();
		info.setMac(mac);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class).putExtra("message", info);
		// The controller is kept for back() and for tests that destroy the screen themselves.
		controller = Robolectric.buildActivity(TimerActivity.class, intent).setup();
		return controller.get();
	}

	/** Back on the timer screen, which fetches the plug's tasks again. */
	private void back() {
		controller.pause().resume();
		// Idling the main looper runs what the resume posted, so the fetched rows are in place
		// when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen from just started, opened with its intent. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent, while the caller's variable type picks T; a mismatch
		// shows up as a ClassCastException at the assignment.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Picks rows on a repeat screen and hands its result back. */
	private static void repeat(Activity from, Class<? extends Activity> type, int... rows) {
		// The editor started the repeat screen for a result. Clicking back there sets that result,
		// which receiveResult then hands to the editor's onActivityResult.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		click(screen, rows);
		click(screen, R.id.rllyBack);
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Drags a wheel by whole items (positive: finger up, next items). */
	private static void turn(Activity a, int id, int items) {
		WheelView wheel = (WheelView) a.findViewById(id);
		// The finger goes down at y = 2000 and ends items × TEXT_SIZE × 3/2 higher. For example, 2
		// items with a TEXT_SIZE of 20 end the drag at y = 1940, and a negative count drags
		// downward.
		float to = 2000 - items * (wheel.TEXT_SIZE * 3 / 2);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 2000 : to, 0));
		}
	}

	private static void turnTo(Activity a, int id, int item) {
		// turn() is relative, so the distance is measured from the wheel's current item; turning
		// to 15 from item 0 moves 15 items.
		turn(a, id, item - ((WheelView) a.findViewById(id)).getCurrentItem());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
	}

	private static View row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		// Builds a fresh row from the adapter, so it reflects the data even before the list lays
		// out its children.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** OK while the plug does not answer keeps the screen; OK once it answers saves and closes it. */
	private void okAfterAFailedTry(Activity screen) {
		// With the plug offline, OK must fail and keep the screen open. Callers then check the
		// stored list, which shows that the failed try left no extra copy behind.
		network.setOnline(mac, false);
		click(screen, R.id.btnOk);
		assertFalse(screen.isFinishing());
		network.setOnline(mac, true);
		click(screen, R.id.btnOk);
		assertTrue(screen.isFinishing());
	}

	private static void confirm() {
		// Accepts the latest confirmation dialog, then idles so the deletion it starts completes
		// before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setsAnOffCountdown() throws Exception {
		TimerActivity timer = timer();
		click(timer, R.id.rllyCountDown);
		CountDownActivity countDown = next(timer);
		// Turned from their first items, the wheels give 2 h 30 min, so the plug should switch off
		// 150 minutes from now.
		turn(countDown, R.id.wvHour, 2);
		turn(countDown, R.id.wvMinute, 30);
		long due = System.currentTimeMillis() + 150 * MIN;
		// ivPower changes the countdown to switch off, which the stored enable flags below read as
		// on 0, off 1.
		click(countDown, R.id.ivPower, R.id.btnOk);
		assertTrue(countDown.isFinishing());
		JsonObject sent = stored("timer_task").get(0).getAsJsonObject();
		assertEquals("0 1", sent.get("on_enable") + " " + sent.get("off_enable"));
		// The off time is parsed on the plug's clock and must fall within 2 s of now plus 150
		// minutes.
		assertEquals(due, format("Asia/Shanghai").parse(sent.get("off_time").getAsString()).getTime(), 2000);
		back();
		// A few seconds have already passed, so the screen reads 02:29:ss rather than 02:30:00.
		TestSupport.waitFor(() -> text(timer, R.id.tvCountDown).matches("Remaining 02:29:\\d\\d  off"));
		// the countdown stops with the screen
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		String left = text(timer, R.id.tvCountDown);
		Thread.sleep(2200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, text(timer, R.id.tvCountDown));
	}

	@Test
	public void addsAScheduleWithRepeatDays() throws Exception {
		TimerActivity timer = timer();
		click(timer, R.id.rllyTimer);
		ScheduleActivity schedule = next(timer);
		click(schedule, R.id.rllyScheduleStart);
		// 07:15 on the phone is stored as 09:45 on the plug.
		turnTo(schedule, R.id.wvHour, 7);
		turnTo(schedule, R.id.wvMinute, 15);
		click(schedule, R.id.tvComplete, R.id.rllyScheduleRepeat);
		// Monday and Sunday set bits 1 and 0, giving mask 3.
		repeat(schedule, RepeatScheduleActivity.class, R.id.rllyMonday, R.id.rllySunday);
		assertEquals("Mon,Sun", text(schedule, R.id.tvPeriodicTime));
		click(schedule, R.id.btnOk);
		assertTrue(schedule.isFinishing());
		// No end was picked, so the off time stays "--:--".
		assertStored("periodic_task", p(1, "09:45:00", "--:--", 3));
		back();
		View row = row(timer, R.id.lvSchedule, 0);
		// The row lists days from Sunday, so the Mon,Sun choice comes back as Sun,Mon, and 09:45
		// on the plug shows as 07:15.
		assertEquals("07:15 on --:-- off Sun,Mon",
				text(row, R.id.tvOpen) + " " + text(row, R.id.tvClose) + " " + text(row, R.id.tvCarryOut));
	}

	@Test
	public void editsASchedule() throws Exception {
		seed(p(1, "09:45:00", "--:--", 3), "");
		TimerActivity timer = timer();
		((ListView) timer.findViewById(R.id.lvSchedule)).performItemClick(null, 0, 0);
		ReviseScheduleActivity revise = next(timer);
		// 09:45 on the plug shows as 07:15, and mask 3 shows as Sun,Mon.
		assertEquals("07:15 Sun,Mon", text(revise, R.id.tvScheduleStart) + " " + text(revise, R.id.tvPeriodicTime));
		// after the start picker, the end picker for "--:--" shows the 00:00 it writes
		click(revise, R.id.rllyScheduleStart, R.id.tvCancel, R.id.rllyScheduleEnd);
		assertEquals("0 0", ((WheelView) revise.findViewById(R.id.wvHour)).getCurrentItem() + " "
				+ ((WheelView) revise.findViewById(R.id.wvMinute)).getCurrentItem());
		// 22:30 on the phone becomes 01:00 on the plug, crossing midnight.
		turnTo(revise, R.id.wvHour, 22);
		turnTo(revise, R.id.wvMinute, 30);
		click(revise, R.id.tvComplete, R.id.rllyScheduleRepeat);
		// Clicking a ticked day clears it: Monday goes off and Saturday on, which leaves Sunday
		// and Saturday, mask 1 + 64 = 65.
		repeat(revise, ReviseRepeatScheduleActivity.class, R.id.rllyMonday, R.id.rllySaturday);
		assertEquals("Saturday,Sunday", text(revise, R.id.tvPeriodicTime));
		// a slow plug does not hold up the screen, which closes once the plug answers
		TestSupport.slowPlug(network, 3000);
		long tapped = System.currentTimeMillis();
		click(revise, R.id.btnOk);
		// With the plug delayed 3000 ms, the click must return in under 1500 ms; the screen closes
		// later, when the answer arrives.
		assertTrue(System.currentTimeMillis() - tapped < 1500);
		TestSupport.waitFor(revise::isFinishing);
		// The start was only viewed and cancelled, so the on time stays 09:45.
		assertStored("periodic_task", p(1, "09:45:00", "01:00:00", 65));
		back();
		View row = row(timer, R.id.lvSchedule, 0);
		assertEquals("22:30 off Sun,Sat", text(row, R.id.tvClose) + " " + text(row, R.id.tvCarryOut));
	}

	@Test
	public void switchesSchedulesFromTheirRows() throws Exception {
		seed(p(1, "09:45:00", "--:--", 3) + "," + p(1, "--:--", "20:00:00", 0), "");
		TimerActivity timer = timer();
		final ListView list = (ListView) timer.findViewById(R.id.lvSchedule);
		// The switches are found among the list's laid-out children, so both rows must be present
		// first.
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		// Each row's switch has its row index as id.
		list.getChildAt(0).findViewById(0).performClick();
		list.getChildAt(1).findViewById(1).performClick();
		list.getChildAt(0).findViewById(0).performClick();
		// The three toggles turn row 0 off and on again and row 1 off, so only the second entry
		// ends disabled.
		assertStored("periodic_task", p(1, "09:45:00", "--:--", 3) + "," + p(0, "--:--", "20:00:00", 0));
		back();
		assertEquals("On Off", text(row(timer, R.id.lvSchedule, 0), 0) + " " + text(row(timer, R.id.lvSchedule, 1), 1));
	}

	@Test
	public void addsAnAntiTheftGroupAfterTheCountdown() throws Exception {
		String countdown = countdown();
		seed("", countdown);
		TimerActivity timer = timer();
		click(timer, R.id.rllyAntiGray);
		AntiGrayActivity anti = next(timer);
		click(anti, R.id.rllyScheduleStart);
		turnTo(anti, R.id.hour, 10);
		turnTo(anti, R.id.min, 0);
		click(anti, R.id.tvCompleteOther, R.id.rllyScheduleEnd);
		turnTo(anti, R.id.hour, 12);
		turnTo(anti, R.id.min, 0);
		click(anti, R.id.tvCompleteOther, R.id.rllyScheduleRepeat);
		// One step on the count wheel gives four points, which means two on/off pairs.
		turn(anti, R.id.wvNumber, 1);
		click(anti, R.id.tvComplete);
		String start = text(anti, R.id.tvScheduleStart);
		String end = text(anti, R.id.tvScheduleEnd);
		assertTrue(start, start.matches("\\d{4}-\\d\\d-\\d\\d 10:00:\\d\\d"));
		// The end must fall on the start's date: the first 11 characters are the date and the
		// space.
		assertTrue(end, end.matches(start.substring(0, 11) + "12:00:\\d\\d"));
		okAfterAFailedTry(anti); // the group is sent once
		// 10:00 to 12:00 in four points, about 40 minutes apart, on the plug's clock.
		long s = format("Asia/Kolkata").parse(start).getTime();
		long e = format("Asia/Kolkata").parse(end).getTime();
		SimpleDateFormat plug = format("Asia/Shanghai");
		// With 120 minutes between the ends, (e - s) / 3 is 40 minutes. Phone times 10:00, 10:40,
		// 11:20 and 12:00 become plug times 12:30, 13:10, 13:50 and 14:30, written as two pairs
		// between M1 and M2 after the countdown.
		assertStored("timer_task", countdown + "," + M1 + "," + t(1, plug.format(s), plug.format(s + (e - s) / 3)) + ","
				+ t(1, plug.format(s + (e - s) / 3 * 2), plug.format(e)) + "," + M2);
		back();
		View row = row(timer, R.id.lvAntiGray, 0);
		assertEquals(start + " " + end + " 4", text(row, R.id.tvAntiGrayStart) + " "
				+ text(row, R.id.tvAntiGrayEnd) + " " + text(row, R.id.tvAntiGrayNumber));
	}

	@Test
	public void editsAnAntiTheftGroup() throws Exception {
		// Two groups are seeded: A's first, then B's.
		seed("", M1 + "," + A + "," + M2 + "," + M1 + "," + B + "," + M2);
		TimerActivity timer = timer();
		((ListView) timer.findViewById(R.id.lvAntiGray)).performItemClick(null, 0, 0);
		ReviseAntiGrayActivity revise = next(timer);
		// A's single pair reads on the phone as 10:00 to 11:00, with 2 points.
		assertEquals("2030-01-01 10:00:00 2030-01-01 11:00:00 2", text(revise, R.id.tvScheduleStart) + " "
				+ text(revise, R.id.tvScheduleEnd) + " " + text(revise, R.id.tvXianshiNumber));
		// the end picker opens at the end time
		click(revise, R.id.rllyScheduleEnd, R.id.tvCompleteOther);
		assertEquals("2030-01-01 11:00:00", text(revise, R.id.tvScheduleEnd));
		click(revise, R.id.rllyScheduleEnd);
		// Four items on the hour wheel move the end from 11:00 to 15:00.
		turn(revise, R.id.hour, 4);
		click(revise, R.id.tvCompleteOther, R.id.rllyScheduleRepeat);
		// Two steps on the count wheel raise the count from 2 points to 6.
		turn(revise, R.id.wvNumber, 2);
		click(revise, R.id.tvComplete);
		okAfterAFailedTry(revise); // the same edit is sent
		// Now 10:00 to 15:00 in six points, after the other group.
		assertStored("timer_task", M1 + "," + B + "," + M2 + "," + M1 + "," + t(1, "2030-01-01 12:30:00", "2030-01-01 13:30:00")
				+ "," + t(1, "2030-01-01 14:30:00", "2030-01-01 15:30:00") + ","
				+ t(1, "2030-01-01 16:30:00", "2030-01-01 17:30:00") + "," + M2);
		back();
		// The edited group is now the second row.
		View row = row(timer, R.id.lvAntiGray, 1);
		assertEquals("2030-01-01 15:00:00 6", text(row, R.id.tvAntiGrayEnd) + " " + text(row, R.id.tvAntiGrayNumber));
	}

	@Test
	public void deletesByLongPress() throws Exception {
		String countdown = countdown();
		seed(p(1, "09:45:00", "--:--", 3) + "," + p(0, "--:--", "20:00:00", 0),
				countdown + "," + M1 + "," + A + "," + M2 + "," + M1 + "," + B + "," + M2);
		TimerActivity timer = timer();
		final ListView schedules = (ListView) timer.findViewById(R.id.lvSchedule);
		final ListView groups = (ListView) timer.findViewById(R.id.lvAntiGray);
		// Long presses go to laid-out children, so both lists must be filled first.
		TestSupport.waitFor(() -> schedules.getChildCount() == 2 && groups.getChildCount() == 2);
		schedules.getChildAt(0).performLongClick();
		confirm();
		assertStored("periodic_task", p(0, "--:--", "20:00:00", 0));
		groups.getChildAt(0).performLongClick();
		confirm();
		// Deleting group row 0 removes A together with its M1 and M2.
		assertStored("timer_task", countdown + "," + M1 + "," + B + "," + M2);
		// A long press on the result area removes every remaining group and leaves the countdown.
		timer.findViewById(R.id.rllyAntiGrayResult).performLongClick();
		confirm();
		assertStored("timer_task", countdown);
		// With a countdown set, clicking its row asks to delete it instead of opening the editor.
		click(timer, R.id.rllyCountDown);
		confirm();
		assertStored("timer_task", "");
		assertEquals("Countdown", text(timer, R.id.tvCountDown));
		assertEquals(1, stored("periodic_task").size());
		// A group added later shows again.
		seed("", M1 + "," + B + "," + M2);
		back();
		assertEquals(View.VISIBLE, timer.findViewById(R.id.rllyAntiGrayResult).getVisibility());
	}

	@Test
	public void repeatMaskHasSundayAsBitZero() {
		int[] rows = { R.id.rllyMonday, R.id.rllyTuesday, R.id.rllyWednesday, R.id.rllyThursday, R.id.rllyFriday,
				R.id.rllySaturday, R.id.rllySunday };
		int[] ticks = { R.id.ivMonday, R.id.ivTuesday, R.id.ivWednesday, R.id.ivThursday, R.id.ivFriday,
				R.id.ivSaturday, R.id.ivSunday };
		String[] shown = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
		for (int day = 0; day < 7; day++) {
			// Rows run from Monday to Sunday, so (day + 1) mod 7 maps Monday to bit 1 and Sunday
			// to bit 0, giving masks 2 and 1.
			int mask = 1 << (day + 1) % 7;
			RepeatScheduleActivity pick = Robolectric.buildActivity(RepeatScheduleActivity.class).setup().get();
			click(pick, rows[day], R.id.rllyBack);
			Intent result = shadowOf(pick).getResultIntent();
			// binarysystem is the mask as a binary string, so Monday must give "Mon" followed by
			// 2.
			assertEquals(shown[day] + mask, result.getStringExtra("day") + Integer.parseInt(result.getStringExtra("binarysystem"), 2));
			// The same mask, as a decimal string, must tick only that day on the edit screen.
			Intent intent = new Intent().putExtra("repeat", String.valueOf(mask));
			Activity show = Robolectric.buildActivity(ReviseRepeatScheduleActivity.class, intent).setup().get();
			for (int i = 0; i < 7; i++) {
				assertEquals(i == day, show.findViewById(ticks[i]).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void harmlessMistakesOnlyShowAHint() throws Exception {
		TimerActivity timer = timer();
		// Each opener is paired with the hint expected when OK is tapped before the editor is
		// complete.
		int[][] cases = { { R.id.rllyCountDown, R.string.count_down_tishi }, { R.id.rllyTimer, R.string.schedule_select_time },
				{ R.id.rllyAntiGray, R.string.all_title } };
		for (int[] c : cases) {
			click(timer, c[0]);
			Activity screen = next(timer);
			if (c[0] == R.id.rllyAntiGray) {
				// The anti-theft editor gets only a start time before OK.
				click(screen, R.id.rllyScheduleStart, R.id.tvCompleteOther);
			}
			click(screen, R.id.btnOk);
			assertEquals(timer.getString(c[1]), ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
		}
		// None of the hinted attempts reached the plug.
		assertEquals(0, stored("periodic_task").size() + stored("timer_task").size());
	}
}
