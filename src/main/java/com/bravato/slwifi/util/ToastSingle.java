/*
 * Keeps one static Toast made from the application context; later calls only swap its text and
 * show it again.
 */
package com.bravato.slwifi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One Toast reused, so quick messages replace each other instead of queueing.
 */
public class ToastSingle {
	private static Toast toast;

	public static void showToast(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}
}
