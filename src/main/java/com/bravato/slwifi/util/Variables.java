package com.bravato.slwifi.util;

import android.os.Environment;

/**
 * The app's folders on external storage.
 */
public class Variables {

	/** The app's folder; downloaded updates are saved here. */
	public static final String APP_SDPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/SmartPlug";

	/** The photos taken or picked for the plugs. */
	public static final String APP_PIC_SDPATH = APP_SDPATH + "/pic";
}
