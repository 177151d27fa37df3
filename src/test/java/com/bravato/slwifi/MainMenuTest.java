/*
 * Opens MainActivity on an emptied BLNetwork and, for each menu row in turn, opens the menu, taps
 * the row and checks which activity was started. The intent started for HelpActivity is kept and
 * used to build the help screen, whose text view must show the common_problems string.
 */
package com.bravato.slwifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.ui.set.AboutActivity;
import com.bravato.slwifi.ui.set.AddDevicePromptActivity;
import com.bravato.slwifi.ui.set.HelpActivity;
import com.bravato.slwifi.ui.set.WallpaperActivity;
import com.bravato.slwifi.ui.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void eachMenuRowOpensItsScreenAndHelpShowsTheFaq() {
		TestSupport.network(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// rows and screens are parallel arrays, and row i must start screens[i], so a new menu row
		// needs an entry at the same index in both.
		int[] rows = { R.id.lilyAdd, R.id.lilyStyle, R.id.lilyHelp, R.id.lilyAbout, R.id.lilyShare };
		Class<?>[] screens = { AddDevicePromptActivity.class, WallpaperActivity.class, HelpActivity.class,
				AboutActivity.class, ShareActivity.class };
		Intent help = null;
		for (int i = 0; i < rows.length; i++) {
			// The menu is opened anew for every row before that row is tapped.
			main.findViewById(R.id.ivMenu).performClick();
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the one
			// its own tap started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == HelpActivity.class) {
				help = started;
			}
		}
		// Built from the captured intent, so the help screen gets whatever extras the menu put in
		// it.
		HelpActivity faq = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertEquals(faq.getText(R.string.common_problems).toString(),
				((TextView) faq.findViewById(R.id.tv)).getText().toString());
	}
}
