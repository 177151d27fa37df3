/*
 * Exercises SwitchActivity, the single-plug screen, reached the way a user reaches it:
 * MainActivity lists the plug that TestSupport configured, and a row click yields the intent that
 * builds the screen. open() keeps the controller, so a test can pause and resume the screen and
 * tearDown can stop and destroy it. That way, polling or countdown work from one test ends before
 * the next begins. State is checked on both sides: the plug's own state through an "sp2_refresh"
 * request, and the screen's state through its views and drawable backgrounds.
 */
package com.bravato.slwifi.ui.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.bravato.slwifi.MainActivity;
import com.bravato.slwifi.TestSupport;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwitchActivityTest {

	private BLNetwork network;
	private String mac;
	/**
	 * Set by open(). A test that destroys the screen itself clears it, so tearDown does not
	 * destroy the screen twice.
	 */
	private ActivityController<SwitchActivity> controller;

	@Before
	public void setUp() {
		network = TestSupport.network(RuntimeEnvironment.getApplication());
		mac = TestSupport.easyconfig(network);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Opens the plug screen as the plug list's row does. */
	private SwitchActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.lvDevice);
		// The list fills asynchronously, so the one configured plug must appear before its row is
		// clicked.
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// Under Robolectric the click only records the intent. Building the screen from that
		// intent keeps whatever extras the list attached.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SwitchActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(SwitchActivity.class, intent).setup();
		return controller.get();
	}

	private boolean plugOn() {
		// Asks the plug itself: status 1 counts as on, any other value as off.
		return TestSupport.request(network, 71, "sp2_refresh", mac).get("status").getAsInt() == 1;
	}

	private static boolean shows(View view, int drawable) {
		// Identifies the shown picture by the resource id Robolectric records for the background
		// drawable.
		return shadowOf(view.getBackground()).getCreatedFromResId() == drawable;
	}

	@Test
	public void switchTurnsThePlugOnAndOffAndThePictureFollows() throws Exception {
		final View ivSwitch = open().findViewById(R.id.ivSwitch);
		assertTrue(shows(ivSwitch, R.drawable.ic_base_off));
		// coming back to the screen does not wait for a slow plug
		TestSupport.slowPlug(network, 3000);
		// With the plug delayed 3000 ms, a resume that returns in under 1500 ms cannot have waited
		// for the plug.
		long back = System.currentTimeMillis();
		controller.pause().resume();
		assertTrue(System.currentTimeMillis() - back < 1500);
		ivSwitch.performClick();
		// Waits for both the plug and the picture, since either one may update first.
		TestSupport.waitFor(() -> plugOn() && shows(ivSwitch, R.drawable.ic_base_on));
		ivSwitch.performClick();
		TestSupport.waitFor(() -> !plugOn() && shows(ivSwitch, R.drawable.ic_base_off));
	}

	@Test
	public void pollShowsThePowerThePlugDraws() throws Exception {
		network.setLoad(mac, 60.5);
		// The plug has been on since a minute ago at 60.5 W; the screen prints two decimals, hence
		// 60.50W.
		network.recordSwitch(mac, true, System.currentTimeMillis() - 60000);
		SwitchActivity activity = open();
		final TextView power = (TextView) activity.findViewById(R.id.tvPowerNumber);
		TestSupport.waitFor(() -> power.getText().toString().equals("Real-time power: 60.50W"));
		LinearLayout chart = (LinearLayout) activity.findViewById(R.id.lilyGurveTu);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
	}

	@Test
	public void countdownStoredOnThePlugShowsItsTimeLeftInAnyPhoneZone() throws Exception {
		TimeZone phone = TimeZone.getDefault();
		// The phone runs on New York time while the timer is written in Shanghai time. Reading the
		// timer in the phone's zone would be 12 or 13 hours off and would miss the pattern below.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			SimpleDateFormat plugTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			plugTime.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			String at = plugTime.format(new Date(System.currentTimeMillis() + 5 * 60000));
			JsonObject timer = new JsonObject();
			timer.addProperty("on_enable", 1);
			timer.addProperty("on_time", at);
			timer.addProperty("off_enable", 0);
			timer.addProperty("off_time", at);
			JsonArray timers = new JsonArray();
			timers.add(timer);
			JsonObject task = new JsonObject();
			task.addProperty("api_id", 73);
			task.addProperty("command", "sp2_task");
			task.addProperty("mac", mac);
			task.add("periodic_task", new JsonArray());
			task.add("timer_task", timers);
			network.requestDispatch(task.toString());

			SwitchActivity activity = open();
			final TextView countDown = (TextView) activity.findViewById(R.id.tvCountDown);
			final String remain = activity.getText(R.string.remain).toString();
			final String on = activity.getText(R.string.open).toString();
			TestSupport.waitFor(() -> countDown.getText().toString().startsWith(remain));
			String text = countDown.getText().toString();
			assertEquals(View.VISIBLE, countDown.getVisibility());
			assertTrue(text, text.endsWith(on));
			// The time left is what lies between the remain and open strings. Seconds have passed
			// since the timer was written, so it reads 00:04:59 or lower.
			String left = text.substring(remain.length(), text.length() - on.length());
			assertTrue(text, left.matches("00:0[0-4]:[0-5]\\d"));
			// the countdown stops with the screen
			controller.pause().stop().destroy();
			// Cleared so that tearDown does not destroy the screen a second time.
			controller = null;
			shadowOf(Looper.getMainLooper()).idle();
			text = countDown.getText().toString();
			// Over two seconds: a countdown still running would have changed the text, and the
			// idle runs anything it posted.
			Thread.sleep(2200);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(text, countDown.getText().toString());
		} finally {
			TimeZone.setDefault(phone);
		}
	}

	@Test
	public void timerMoreAndPowerOpenTheirScreensWithThePlug() throws Exception {
		SwitchActivity activity = open();
		int[] buttons = { R.id.ivTime, R.id.ivMore, R.id.ivPower };
		Class<?>[] screens = { TimerActivity.class, ManageActivity.class, PowerActivity.class };
		// Each button must start its own screen, passing the same plug's DeviceInfo under
		// "message".
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(mac, ((DeviceInfo) intent.getSerializableExtra("message")).getMac());
		}
	}
}
