/*
 * Checks that picking a wallpaper tile marks that tile, leaves another tile unmarked and becomes
 * the background of screens built afterwards, and that AboutActivity shows its version line.
 * Robolectric shadows report which drawable resource each background was created from, so the test
 * compares resource ids rather than pixels.
 */
package com.bravato.slwifi.ui.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.bravato.slwifi.MainActivity;
import com.bravato.slwifi.plug.other.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

	/**
	 * Resource id that a screen's rllyBackground drawable was inflated from, read through its
	 * Robolectric shadow.
	 */
	private static int background(Activity activity) {
		return shadowOf(activity.findViewById(R.id.rllyBackground).getBackground()).getCreatedFromResId();
	}

	@Test
	public void pickedTileIsTheBackgroundOfEveryScreen() {
		WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		// Clicking the fifth tile should give its frame the selected drawable, while the frame of
		// tile 2 keeps the unchecked one.
		wallpaper.findViewById(R.id.ivWallpaper5).performClick();
		assertEquals(R.drawable.ic_style_selected, shadowOf(wallpaper.findViewById(R.id.rllyWallpaper5)
				.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_style_uncheck, shadowOf(wallpaper.findViewById(R.id.rllyWallpaper2)
				.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_wallpaper5_bg, shadowOf(wallpaper.findViewById(R.id.lilyBackground)
				.getBackground()).getCreatedFromResId());

		// MainActivity and AboutActivity are built after the click, so a matching background shows
		// the choice outlives WallpaperActivity.
		assertEquals(R.drawable.ic_wallpaper5_bg, background(Robolectric.buildActivity(MainActivity.class).setup().get()));
		assertEquals(R.drawable.ic_wallpaper5_bg, background(Robolectric.buildActivity(AboutActivity.class).setup().get()));
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvNowVersion)).getText().toString());
	}
}
