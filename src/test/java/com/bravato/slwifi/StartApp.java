/*
 * Prints the main screen for a person to read instead of asserting. It empties BLNetwork, joins
 * one plug, opens MainActivity and waits for at least one row. It then writes the title, each
 * row's name and number, and the label of every menu entry to standard output.
 */
package com.bravato.slwifi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.bravato.slwifi.plug.other.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (left out of the test run): opens the launcher, MainActivity, under
 * Robolectric with the stand-ins, after a plug joined through easyconfig, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BLNetwork network = TestSupport.network(RuntimeEnvironment.getApplication());
		TestSupport.easyconfig(network);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lvDevice);
		// Rows appear only after the worker's result reaches the main looper.
		TestSupport.waitFor(() -> list.getChildCount() > 0);
		System.out.println("== " + ((TextView) activity.findViewById(R.id.tvTitle)).getText());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("  " + ((TextView) row.findViewById(R.id.tvDeviceTitle)).getText() + "  |  "
					+ ((TextView) row.findViewById(R.id.tvDeviceMac)).getText());
		}
		activity.findViewById(R.id.ivMenu).performClick();
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.rllyMenu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Each menu child is read as a ViewGroup whose first child is a TextView; a child of
			// any other shape throws ClassCastException.
			System.out.println("  menu: " + ((TextView) ((ViewGroup) menu.getChildAt(i)).getChildAt(0)).getText());
		}
	}
}
