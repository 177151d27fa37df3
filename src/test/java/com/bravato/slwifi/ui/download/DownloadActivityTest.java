/*
 * Exercises the update flow against the server at R.string.update_url. checkUpdate taps the menu's
 * version row, and a newer version on the server leads to DownloadActivity. That screen's button
 * starts a download that reports through a notification and ends in an install intent. An equal
 * installed version or a missing file ends in a toast instead. Notifications come from the shadow
 * NotificationManager, and started activities from each activity's shadow.
 */
package com.bravato.slwifi.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravato.slwifi.MainActivity;
import com.bravato.slwifi.TestSupport;
import com.bravato.slwifi.plug.other.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs against the update server over stubs/update (see the README), at R.string.update_url. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	/** Opens the plug list and taps the menu's update row. */
	private static MainActivity checkUpdate() {
		// Emptied so the list has no plugs; only the menu is used here.
		TestSupport.network(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ivMenu).performClick();
		main.findViewById(R.id.lilyVersion).performClick();
		return main;
	}

	/**
	 * Fetched anew on every call, so polling sees notifications posted since the last check.
	 */
	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void newerVersionFromTheMenuDownloadsAndIsOfferedForInstall() throws Exception {
		MainActivity main = checkUpdate();
		// The check answers from a worker, so the next activity is polled with peek, which leaves
		// it in place for the following get.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent toDownload = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), toDownload.getComponent().getClassName());
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, toDownload).setup().get();
		activity.findViewById(R.id.btnLogout).performClick();
		// The screen finishes at once while the download goes on, as the later notification shows.
		assertTrue(activity.isFinishing());
		// Progress 100 on the first notification marks the end of the download.
		TestSupport.waitFor(() -> !notifications().isEmpty()
				&& notifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS) == 100);
		Notification done = notifications().get(0);
		assertEquals("Download complete", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(done.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("100%"));

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The notification's contentIntent wraps the same install intent, so tapping the
		// notification installs too.
		assertEquals(install, shadowOf(done.contentIntent).getSavedIntent());
		File file = new File(install.getData().getPath());
		assertEquals("SmartPlug-1.1.apk", file.getName());
		// A byte-for-byte match with the file served from stubs/update.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update", file.getName())), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void installedNewestVersionIsSaidSo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// An installed versionName of 1.1, the version of the file served, leaves nothing newer to
		// offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		MainActivity main = checkUpdate();
		TestSupport.waitFor(() -> "You have the newest version".equals(ShadowToast.getTextOfLatestToast()));
		// Null means no DownloadActivity was started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void missingUpdateShowsUpdateFail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
				.putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.update_url) + "missing.apk");
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		activity.findViewById(R.id.btnLogout).performClick();
		TestSupport.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
		// A failed download leaves no notification and starts no install.
		assertTrue(notifications().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
