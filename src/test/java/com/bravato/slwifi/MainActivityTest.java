/*
 * Drives the plug list screen end to end. setUp empties the shared BLNetwork and joins two plugs.
 * Each test then opens MainActivity, waits for both rows, taps or reads them, and asks the plugs
 * over TestSupport.request what state they hold. Results come from worker threads posting to the
 * main looper, so every check after a tap goes through TestSupport.waitFor.
 */
package com.bravato.slwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.bravato.slwifi.db.DBHelper;
import com.bravato.slwifi.plug.other.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The same instance is used to set the plugs up, to receive the taps' effects and to read plug
	 * state back, so all three see one set of plugs.
	 */
	private BLNetwork network;
	private String first;
	private String second;

	@Before
	public void setUp() {
		network = TestSupport.network(RuntimeEnvironment.getApplication());
		// Two easyconfig calls join two plugs, and the list is expected to show them in join
		// order: first at row 0, second at row 1.
		first = TestSupport.easyconfig(network);
		second = TestSupport.easyconfig(network);
	}

	private ListView openList() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lvDevice);
		// Rows appear only once the worker's result is posted to the main looper; waiting for
		// exactly two also rules out duplicate rows.
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEveryPlugWithNameAndNumber() throws Exception {
		ListView list = openList();
		assertEquals("Smart plug", text(list.getChildAt(0), R.id.tvDeviceTitle));
		// The number line is "No. " followed by the mac that easyconfig returned.
		assertEquals("No. " + first, text(list.getChildAt(0), R.id.tvDeviceMac));
		assertEquals("No. " + second, text(list.getChildAt(1), R.id.tvDeviceMac));
	}

	@Test
	public void powerButtonSwitchesThatRowsPlug() throws Exception {
		final ListView list = openList();
		list.getChildAt(1).findViewById(1).performClick();
		// Polls until the second plug reports status 1, then checks that the first still reports
		// 0, so the tap reached only its own row's plug.
		TestSupport.waitFor(() -> TestSupport.request(network, 71, "sp2_refresh", second).get("status").getAsInt() == 1);
		assertEquals(0, TestSupport.request(network, 71, "sp2_refresh", first).get("status").getAsInt());
		TestSupport.waitFor(() -> shadowOf(list.getChildAt(1).findViewById(1).getBackground())
				.getCreatedFromResId() == R.drawable.ic_power_no);
	}

	@Test
	public void quickTapsOnTwoRowsSwitchEachRowsPlug() throws Exception {
		final ListView list = openList();
		synchronized (network) { // both taps land before the plugs answer
			list.getChildAt(1).findViewById(1).performClick();
			list.getChildAt(0).findViewById(0).performClick();
		}
		// The lock has been released, so both queued requests can run; both plugs must end at
		// status 1, so no tap was lost.
		TestSupport.waitFor(() -> TestSupport.request(network, 71, "sp2_refresh", first).get("status").getAsInt() == 1
				&& TestSupport.request(network, 71, "sp2_refresh", second).get("status").getAsInt() == 1);
		TestSupport.waitFor(() -> shadowOf(list.getChildAt(0).findViewById(0).getBackground()).getCreatedFromResId() == R.drawable.ic_power_no
				&& shadowOf(list.getChildAt(1).findViewById(1).getBackground()).getCreatedFromResId() == R.drawable.ic_power_no);
	}

	@Test
	public void listLoadsAfterADatabaseUpgrade() throws Exception {
		openList();
		// Raising the static version makes the second open run the helper's upgrade; the test
		// passes if both rows still load.
		DBHelper.DATABASE_VERSION_DBHelper = 2;
		try {
			openList();
		} finally {
			// The field is static, so it is set back even when openList fails, keeping later tests
			// at version 1.
			DBHelper.DATABASE_VERSION_DBHelper = 1;
		}
	}

	@Test
	public void offlinePlugAnswersWithNoOnline() throws Exception {
		// Set before the list opens, so the second plug is offline from the start.
		network.setOnline(second, false);
		ListView list = openList();
		list.getChildAt(1).findViewById(1).performClick();
		assertEquals("The plug is offline", ShadowToast.getTextOfLatestToast());
		// Only a nonzero code is required; the exact offline code is not pinned.
		assertFalse(TestSupport.request(network, 71, "sp2_refresh", second).get("code").getAsInt() == 0);
	}
}
