/*
 * Reads the screen size from the context's display metrics and writes sizes into a view's existing
 * LayoutParams; the setters take pixels, so values from the getters can be passed straight in.
 */
package com.bravato.slwifi.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size in pixels, and sizing views from it.
 */
public class ScreenUtil {

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The screen height in pixels. */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Sets the view's width and height in pixels (the view must already sit in a layout). */
	public static void setWidthHeightNumber(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		// Setting the LayoutParams again makes the view request a new layout; changing the fields
		// alone would not be picked up.
		view.setLayoutParams(params);
	}

	/** Sets the view's height in pixels and leaves its width as it is. */
	public static void setHeightNumber(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
