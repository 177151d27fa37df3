/*
 * Drives both sides of sharing, ShareActivity as sender and ShareImportActivity as importer, while
 * the test plays the other phone on a single-thread executor over loopback. As the peer code
 * shows, the importer connects to port 4300, sends its name and expects the CONFIRM_FLAG byte
 * back. It then connects to port 4100, sends byte 255 and reads one JSON line holding a list of
 * DeviceInfo. Phones announce themselves as "ip<>name" UDP datagrams sent to port 4200. Because
 * these ports are fixed, each test releases its screens and sockets in finally.
 */
package com.bravato.slwifi.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.bravato.slwifi.MainActivity;
import com.bravato.slwifi.TestSupport;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Both sides of sharing, each against the other side played by the test on loopback (ports fixed by the code). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	/**
	 * Toast text the importer shows both when the phone cannot be reached and when it sends no
	 * data.
	 */
	private static final String FAIL = "Could not connect to that phone";
	private BLNetwork network;
	private ExecutorService peer;
	private WifiManager wifi;

	/**
	 * Wi-Fi is reported as enabled with the loopback address, so share and import pass their Wi-Fi
	 * check and use LOOPBACK as the phone's own address.
	 */
	@Before
	public void setUp() {
		network = TestSupport.network(RuntimeEnvironment.getApplication());
		peer = Executors.newSingleThreadExecutor();
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(LOOPBACK);
		shadowOf(wifi).setConnectionInfo(info);
		wifi.setWifiEnabled(true);
	}

	/**
	 * Stops any peer task that is still running, so it does not outlive a failed test.
	 */
	@After
	public void tearDown() {
		peer.shutdownNow();
	}

	/**
	 * get() runs only after the future is done, so a stuck peer surfaces through the wait rather
	 * than blocking here.
	 */
	private <T> T await(Future<T> result) throws Exception {
		TestSupport.waitFor(result::isDone);
		return result.get();
	}

	/**
	 * The listening side may not be bound yet when the peer starts, so this retries every 50 ms
	 * for up to 5 s. Each failed socket is closed before the next try, and the last error is
	 * rethrown once time runs out. The 5 s read timeout keeps a silent screen from hanging the
	 * peer.
	 */
	private static Socket connect(int port) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(LOOPBACK, port), 1000);
				socket.setSoTimeout(5000);
				return socket;
			} catch (Exception e) {
				socket.close();
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	/**
	 * getChildAt counts only visible rows, so row must be on screen.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Two plugs are configured through the network, and waiting for two rows in MainActivity's
	 * list ensures both are in the database. The first plug's picture is then set to "4", and
	 * stored is the list the database offers for sharing.
	 */
	@Test
	public void senderSendsExactlyItsDatabasesPlugs() throws Exception {
		String first = TestSupport.easyconfig(network);
		TestSupport.easyconfig(network);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView devices = (ListView) main.findViewById(R.id.lvDevice);
		TestSupport.waitFor(() -> devices.getChildCount() == 2);
		DataBase db = new DataBase(main);
		db.updateDevicePic(first, "4");
		List<DeviceInfo> stored = db.findAllDeviceShare();

		ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class).setup();
		try {
			Thread.sleep(500); // the screen reads its database on a worker thread before it can be shared
			share.get().findViewById(R.id.lilyShare).performClick();
			// The peer acts as importer here: it sends its name on 4300 and returns the single
			// byte the sender answers.
			Future<Integer> answer = peer.submit(() -> {
				try (Socket socket = connect(4300)) {
					socket.getOutputStream().write("TestPhone".getBytes());
					return socket.getInputStream().read();
				}
			});
			assertEquals(ShareActivity.CONFIRM_FLAG, (int) await(answer));
			// Once confirmed, the peer asks for data on 4100 with byte 255 and reads one line of
			// JSON.
			Future<String> json = peer.submit(() -> {
				try (Socket socket = connect(4100)) {
					socket.getOutputStream().write(255);
					return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				}
			});
			Gson gson = new Gson();
			List<DeviceInfo> sent = gson.fromJson(await(json), new TypeToken<List<DeviceInfo>>() {}.getType());
			// Comparing the Gson re-serialisations checks every field without relying on
			// DeviceInfo.equals.
			assertEquals(gson.toJson(stored), gson.toJson(sent));
			// The first sent plug carries picture "5", the same as findAllDeviceShare gave, even
			// though its stored picture was set to "4".
			assertEquals("5", sent.get(0).getDeviceImage());
		} finally {
			share.pause().stop().destroy();
		}
	}

	/**
	 * Each string goes as one datagram from an ephemeral loopback port to 4200, in the given
	 * order.
	 */
	private static void announce(String... phones) throws Exception {
		try (DatagramSocket udp = new DatagramSocket(0, LOOPBACK)) {
			for (String phone : phones) {
				udp.send(new DatagramPacket(phone.getBytes(), phone.length(), LOOPBACK, 4200));
			}
		}
	}

	/**
	 * MainActivity is paused before the import so that resuming it later shows what the import
	 * stored. Both ports are bound before the importer opens, with 10 s accept timeouts.
	 */
	@Test
	public void importerStoresReceivedPlugsAndMainListShowsThem() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause();
		String json = "[{\"mac\":\"aa:00:00:00:00:01\",\"type\":\"SP2\",\"name\":\"Desk lamp\",\"lock\":0,"
				+ "\"password\":7,\"id\":3,\"sub_device\":0,\"key\":\"k1\",\"status\":\"1\",\"online\":\"1\",\"deviceImage\":\"4\"},"
				+ "{\"mac\":\"aa:00:00:00:00:02\",\"type\":\"SP2\",\"name\":\"Heater\",\"lock\":1,"
				+ "\"password\":8,\"id\":5,\"sub_device\":0,\"key\":\"k2\",\"status\":\"0\",\"online\":\"1\",\"deviceImage\":\"a.jpg\"}]";
		ServerSocket connect = new ServerSocket(4300, 1, LOOPBACK);
		ServerSocket data = new ServerSocket(4100, 1, LOOPBACK);
		ActivityController<ShareImportActivity> importer = Robolectric.buildActivity(ShareImportActivity.class).setup();
		try {
			connect.setSoTimeout(10000);
			data.setSoTimeout(10000);
			// The peer reads up to 64 bytes as the importer's name and confirms. It then expects
			// 255 and sends the JSON ending in a newline, matching the readLine the sender test
			// uses.
			Future<String> phone = peer.submit(() -> {
				String name;
				try (Socket socket = connect.accept()) {
					socket.setSoTimeout(5000);
					byte[] buffer = new byte[64];
					name = new String(buffer, 0, socket.getInputStream().read(buffer));
					socket.getOutputStream().write(ShareActivity.CONFIRM_FLAG);
				}
				try (Socket socket = data.accept()) {
					socket.setSoTimeout(5000);
					assertEquals(255, socket.getInputStream().read());
					socket.getOutputStream().write((json + "\n").getBytes("UTF-8"));
				}
				return name;
			});
			// The row shows the two parts of "ip<>name" apart, name and ip.
			announce("127.0.0.1<>PeerPhone");
			final ListView phones = (ListView) importer.get().findViewById(R.id.lvDevice);
			TestSupport.waitFor(() -> phones.getChildCount() == 1);
			assertEquals("PeerPhone", text(phones, 0, R.id.tvName));
			assertEquals("127.0.0.1", text(phones, 0, R.id.tvIp));
			phones.performItemClick(phones.getChildAt(0), 0, 0);
			// The importer identifies itself by Build.MODEL.
			assertEquals(android.os.Build.MODEL, await(phone));
			TestSupport.waitFor(() -> importer.get().isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(importer.get()).getResultCode());
		} finally {
			importer.pause().stop().destroy();
			connect.close();
			data.close();
		}
		// The plug whose picture was the file name "a.jpg" is stored with "1", the plain socket.
		// The plug sent with "4" keeps it, along with its id 3 and its place first in the list.
		assertEquals("1", new DataBase(main.get()).findDevicePicAddress("aa:00:00:00:00:02"));
		main.resume();
		final ListView devices = (ListView) main.get().findViewById(R.id.lvDevice);
		TestSupport.waitFor(() -> devices.getChildCount() == 2);
		assertEquals("Desk lamp", text(devices, 0, R.id.tvDeviceTitle));
		assertEquals("No. aa:00:00:00:00:02", text(devices, 1, R.id.tvDeviceMac));
		assertEquals(3, new DataBase(main.get()).findAllDevice().get(0).getId());
		assertEquals("4", new DataBase(main.get()).findDevicePicAddress("aa:00:00:00:00:01"));
	}

	/**
	 * In the first case the server sockets are still unbound, so nothing answers on 4300. In the
	 * second case the peer confirms but holds the data connection on the latch until a second
	 * phone has been announced, then reads the 255 byte and closes without a line. Both cases must
	 * end in the FAIL toast.
	 */
	@Test
	public void importerSaysSoWhenThePhoneCannotBeReachedOrSendsNothing() throws Exception {
		ActivityController<ShareImportActivity> importer = Robolectric.buildActivity(ShareImportActivity.class).setup();
		ServerSocket connect = new ServerSocket();
		ServerSocket data = new ServerSocket();
		try {
			announce("127.0.0.1<>PeerPhone");
			final ListView phones = (ListView) importer.get().findViewById(R.id.lvDevice);
			TestSupport.waitFor(() -> phones.getChildCount() == 1);
			phones.performItemClick(phones.getChildAt(0), 0, 0); // nobody answers on the connect port
			final Dialog refused = ShadowDialog.getLatestDialog();
			// The progress dialog from the click must also close on failure.
			TestSupport.waitFor(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()) && !refused.isShowing());
			ShadowToast.reset();

			connect.bind(new InetSocketAddress(LOOPBACK, 4300));
			data.bind(new InetSocketAddress(LOOPBACK, 4100));
			final CountDownLatch listed = new CountDownLatch(1);
			peer.submit(() -> {
				try (Socket socket = connect.accept()) {
					socket.getInputStream().read(new byte[64]);
					socket.getOutputStream().write(ShareActivity.CONFIRM_FLAG);
				}
				listed.await();
				try (Socket socket = data.accept()) {
					return socket.getInputStream().read(); // then closes without a line
				}
			});
			phones.performItemClick(phones.getChildAt(0), 0, 0);
			final Dialog waiting = ShadowDialog.getLatestDialog();
			TestSupport.waitFor(() -> !waiting.isShowing()); // the phone confirmed
			announce("127.0.0.2<>Other");
			TestSupport.waitFor(() -> phones.getAdapter().getCount() == 2);
			// Releasing the latch only after "Other" is listed shows that announcements are still
			// taken in while an import waits.
			listed.countDown();
			TestSupport.waitFor(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
			// A failed import leaves the screen open for another try.
			assertFalse(importer.get().isFinishing());
		} finally {
			importer.pause().stop().destroy();
			connect.close();
			data.close();
		}
	}

	@Test
	public void importerListsEachPhoneItHearsOnce() throws Exception {
		ActivityController<ShareImportActivity> importer = Robolectric.buildActivity(ShareImportActivity.class).setup();
		try {
			announce("127.0.0.1<>A", "127.0.0.2<>B", "127.0.0.1<>A", "127.0.0.3<>C");
			final ListView phones = (ListView) importer.get().findViewById(R.id.lvDevice);
			TestSupport.waitFor(() -> phones.getAdapter().getCount() >= 2);
			// Waiting until "C", sent last, is the last item means all four datagrams were handled
			// before the count is checked.
			TestSupport.waitFor(() -> phones.getAdapter().getItem(phones.getAdapter().getCount() - 1).equals("127.0.0.3<>C"));
			assertEquals(3, phones.getAdapter().getCount());
		} finally {
			importer.pause().stop().destroy();
		}
	}

	/**
	 * With Wi-Fi off, both buttons only show a toast and start no screen.
	 */
	@Test
	public void wifiOffShareAndImportOnlyTellToConnect() throws Exception {
		wifi.setWifiEnabled(false);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		try {
			share.findViewById(R.id.lilyShare).performClick();
			assertEquals("Connect to Wi-Fi first", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			share.findViewById(R.id.lilyImport).performClick();
			assertEquals("Connect to Wi-Fi first", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(share).getNextStartedActivity());
			new ServerSocket(4300, 1, LOOPBACK).close(); // the share did not open its sockets
		} finally {
			share.finish();
		}
	}
}
