package com.bravato.slwifi.util;

import com.bravato.slwifi.plug.other.R;

/**
 * Values shared by several screens.
 */
public class Common {

	/**
	 * The device pictures a plug can show. A stored picture "n" (1 to 12) shows devicePic[n - 1];
	 * "1", the plain socket, is what a new plug gets.
	 */
	public static final int[] devicePic = { R.drawable.ic_socket, R.drawable.ic_bulb,
			R.drawable.ic_fan, R.drawable.ic_tv, R.drawable.ic_computer, R.drawable.ic_oven,
			R.drawable.ic_teapot, R.drawable.ic_washer, R.drawable.ic_waterheater,
			R.drawable.ic_drinkingfountain, R.drawable.ic_photocopier, R.drawable.ic_power };
}
