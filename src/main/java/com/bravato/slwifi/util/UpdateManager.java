/*
 * checkUpdate does its network read on a new thread, compares the remote version with
 * getPackageVersion through isNewer, and then returns to the UI thread. There it either opens
 * DownloadActivity with the download address in its "url" extra or shows a ToastSingle message.
 * Any failure along the way, including a missing field or a version part that is not a number,
 * ends in the update-fail message.
 */
package com.bravato.slwifi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.ui.download.DownloadActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * The app's own version, and the check for a newer one at the update address (R.string.update_url).
 */
public class UpdateManager {

	/** The installed app's versionName, "" when it cannot be read. */
	public static String getPackageVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 检查更新：在工作线程读取更新地址的version.json（{"version":"1.1","apk":"文件名"}），
	 * 比安装的版本新时打开下载界面，否则提示已是最新版本；读不到时提示更新失败
	 */
	public static void checkUpdate(final Activity activity) {
		// The read runs off the main thread, where Android forbids network access.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String address = activity.getString(R.string.update_url);
				Intent download = null;
				int message = R.string.new_version;
				try {
					// The update address is used as a prefix, so it must end with "/" for
					// "version.json" and the apk name to form paths under it.
					Reader reader = new InputStreamReader(new URL(address + "version.json").openStream(), "utf-8");
					JsonObject version = JsonParser.parseReader(reader).getAsJsonObject();
					reader.close();
					if (isNewer(version.get("version").getAsString(), getPackageVersion(activity))) {
						download = new Intent(activity, DownloadActivity.class);
						download.putExtra("url", address + version.get("apk").getAsString());
					}
				} catch (Exception e) {
					message = R.string.update_fail;
				}
				// Copied to finals so that the UI-thread Runnable can capture them.
				final Intent start = download;
				final int toast = message;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (start != null) {
							activity.startActivity(start);
						} else {
							ToastSingle.showToast(activity, toast);
						}
					}
				});
			}
		}).start();
	}

	/** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
	private static boolean isNewer(String remote, String installed) {
		String[] theirs = remote.split("\\.");
		String[] ours = installed.split("\\.");
		// "1.10" against "1.9": 1 equals 1, then 10 beats 9. A missing part counts as 0, so "1.0"
		// against "1" is not newer.
		for (int i = 0; i < Math.max(theirs.length, ours.length); i++) {
			int a = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
			int b = i < ours.length ? Integer.parseInt(ours[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}
