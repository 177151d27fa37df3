/*
 * Derives the wheel text size from the display width alone: a 1080-pixel-wide screen gives 54.
 */
package com.bravato.slwifi.util;

import android.content.Context;

/**
 * Text size for the wheel pickers, scaled to the screen.
 */
public class WheelTextSize {

	/**
	 * @return a text size in pixels, one twentieth of the screen width
	 */
	public static int getWheelTextSize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 20;
	}
}
