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

import com.bravato.slwifi.TestSupport;
import com.bravato.slwifi.plug.other.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	private final byte[] apk = new byte[300000];
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private final ExecutorService pool = Executors.newCachedThreadPool();

	/** Serves apk at /app.apk (whole, or one "bytes=a-b" range with 206); anything else is 404. */
	private HttpServer startServer() throws IOException {
		new Random(9).nextBytes(apk);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				if (!exchange.getRequestURI().getPath().equals("/app.apk")) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				String range = exchange.getRequestHeaders().getFirst("Range");
				int start = 0;
				int end = apk.length - 1;
				if (range != null) {
					ranges.add(range);
					String[] bounds = range.substring("bytes=".length()).split("-");
					start = Integer.parseInt(bounds[0]);
					end = Integer.parseInt(bounds[1]);
					exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
				}
				exchange.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
				OutputStream out = exchange.getResponseBody();
				out.write(apk, start, end - start + 1);
				out.close();
			} catch (IOException e) {
				// the size request hangs up after the headers
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(pool);
		server.start();
		return server;
	}

	private DownloadActivity startDownload(HttpServer server, String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
				.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		activity.findViewById(R.id.btnLogout).performClick();
		return activity;
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void updateArrivesInThreeRangesAndIsOfferedForInstall() throws Exception {
		HttpServer server = startServer();
		try {
			DownloadActivity activity = startDownload(server, "/app.apk");
			assertTrue(activity.isFinishing());
			TestSupport.waitFor(() -> !notifications().isEmpty()
					&& notifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS) == 100);
			Notification done = notifications().get(0);
			assertEquals("Download complete", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertTrue(done.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("100%"));
			assertEquals(3, ranges.size());

			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(install, shadowOf(done.contentIntent).getSavedIntent());
			File file = new File(install.getData().getPath());
			assertEquals("app.apk", file.getName());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop(0);
			pool.shutdownNow();
		}
	}

	@Test
	public void missingUpdateShowsUpdateFail() throws Exception {
		HttpServer server = startServer();
		try {
			DownloadActivity activity = startDownload(server, "/missing.apk");
			TestSupport.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(notifications().isEmpty());
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertTrue(ranges.isEmpty());
		} finally {
			server.stop(0);
			pool.shutdownNow();
		}
	}
}
