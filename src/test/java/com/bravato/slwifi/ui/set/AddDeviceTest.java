/*
 * Walks the add-plug flow under Robolectric, with the phone's connectivity and Wi-Fi services
 * shadowed. MainActivity opens AddDevicePromptActivity, which opens AddDeviceActivity, whose start
 * button opens ConnectingActivity; that screen's worker then starts BlueIndicatorActivity with a
 * "success" or "fail" action. setUp puts the phone on a connected network named HomeNet before any
 * screen is built. The form can then prefill the name, and the prompt finds Wi-Fi connected.
 * Results are checked in the views, in the started intents and in the app's DataBase, which holds
 * configured devices and saved network passwords.
 */
package com.bravato.slwifi.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.bravato.slwifi.MainActivity;
import com.bravato.slwifi.TestSupport;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.plug.other.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

	private Context app;
	private BLNetwork network;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		network = TestSupport.network(app);
		wifi("HomeNet", true);
	}

	/** Plays the phone's Wi-Fi: connected to ssid, or not connected. */
	private void wifi(String ssid, boolean connected) {
		// Both the detailed state and the coarse state follow connected, so a check through either
		// one sees the same answer.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// ConnectivityManager reports whether Wi-Fi is up, and WifiManager reports the network
		// name.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		// Takes the next started intent off the queue and fails if it targets another screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** ConnectingActivity's worker posts its outcome: the indicator screen it starts. */
	private static BlueIndicatorActivity indicator(final ConnectingActivity connecting) throws Exception {
		// The outcome arrives asynchronously, so it is polled for. Peeking leaves the intent
		// queued for next() to take.
		TestSupport.waitFor(() -> shadowOf(connecting).peekNextStartedActivity() != null);
		return next(connecting, BlueIndicatorActivity.class);
	}

	@Test
	public void addPathListsTheNewPlugAndRemembersThePassword() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.lilyAdd).performClick();
		AddDevicePromptActivity prompt = next(main, AddDevicePromptActivity.class);
		prompt.findViewById(R.id.ivNext).performClick();
		// The prompt closes itself once it moves on to the form.
		assertTrue(prompt.isFinishing());
		AddDeviceActivity form = next(prompt, AddDeviceActivity.class);
		assertEquals("HomeNet", text(form, R.id.etWifiSsid));
		((EditText) form.findViewById(R.id.etWifiPassword)).setText("secret1");
		form.findViewById(R.id.btnStart).performClick();
		BlueIndicatorActivity blue = indicator(next(form, ConnectingActivity.class));
		// The intent's action carries the outcome of the configuration.
		assertEquals("success", blue.getIntent().getAction());
		blue.findViewById(R.id.ivOff).performClick();
		assertTrue(blue.isFinishing());

		// Resuming makes MainActivity load its list again, and the list must now hold the one new
		// plug, matching the single device stored in DataBase.
		controller.pause().resume();
		final ListView list = (ListView) main.findViewById(R.id.lvDevice);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(1, new DataBase(app).findAllDevice().size());

		// A fresh form on the same network fills in the password saved by the first run.
		AddDeviceActivity again = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		assertEquals("secret1", text(again, R.id.etWifiPassword));
	}

	@Test
	public void withoutWifiNextWarnsAndStays() {
		// Not connected, and with an empty network name.
		wifi("", false);
		AddDevicePromptActivity prompt = Robolectric.buildActivity(AddDevicePromptActivity.class).setup().get();
		prompt.findViewById(R.id.ivNext).performClick();
		assertEquals(app.getString(R.string.share_tishi), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(prompt).getNextStartedActivity());
		assertFalse(prompt.isFinishing());
	}

	@Test
	public void formNeedsAPasswordAndTogglesItsVisibility() {
		AddDeviceActivity form = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		EditText password = (EditText) form.findViewById(R.id.etWifiPassword);
		// Spaces alone count as no password: nothing starts and nothing is saved for HomeNet.
		password.setText("   ");
		form.findViewById(R.id.btnStart).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(new DataBase(app).findWifi("HomeNet"));

		// The eye button switches the field between visible and hidden password input and swaps
		// its own picture.
		form.findViewById(R.id.ivShow).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		assertEquals(R.drawable.ic_show_password_press,
				shadowOf(form.findViewById(R.id.ivShow).getBackground()).getCreatedFromResId());
		form.findViewById(R.id.ivShow).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
	}

	@Test
	public void failedEasyconfigShowsFailureAndNoReturnsToTheForm() throws Exception {
		Intent intent = new Intent(app, ConnectingActivity.class);
		// With an empty network name, this configuration run ends with the "fail" action.
		intent.putExtra("wifiName", "");
		intent.putExtra("wifiPassword", "secret1");
		BlueIndicatorActivity blue = indicator(Robolectric.buildActivity(ConnectingActivity.class, intent).setup().get());
		assertEquals("fail", blue.getIntent().getAction());
		// No goes back to a fresh form, prefilled from the phone's current network, and closes the
		// indicator.
		blue.findViewById(R.id.ivNo).performClick();
		assertEquals("HomeNet", text(next(blue, AddDeviceActivity.class), R.id.etWifiSsid));
		assertTrue(blue.isFinishing());
	}
}
