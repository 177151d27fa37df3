/*
 * Helpers shared by the tests. They hand out the reset BLNetwork and build JSON requests whose
 * replies are parsed through requestDispatch. They also hold the instance's monitor from a side
 * thread, and pump the main looper until a condition holds. Holding the monitor delays any code
 * that synchronizes on the same instance.
 */
package com.bravato.slwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Shared by the tests: the plug stand-in and waiting for the screens' worker threads. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The stand-in, emptied. */
	public static BLNetwork network(Context context) {
		BLNetwork network = BLNetwork.getInstanceBLNetwork(context);
		network.reset();
		return network;
	}

	/** Joins a new plug as the add screens do (easyconfig) and returns its mac. */
	public static String easyconfig(BLNetwork network) {
		// Each call joins one new plug with fixed ssid and password; a nonzero code in the reply
		// fails the calling test.
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 10000);
		in.addProperty("command", "easyconfig");
		in.addProperty("ssid", "home");
		in.addProperty("password", "secret");
		in.addProperty("broadlinkv2", 1);
		JsonObject out = JsonParser.parseString(network.requestDispatch(in.toString())).getAsJsonObject();
		assertEquals(0, out.get("code").getAsInt());
		return out.get("mac").getAsString();
	}

	/** Sends one command with a mac to the stand-in and returns the parsed reply. */
	public static JsonObject request(BLNetwork network, int apiId, String command, String mac) {
		JsonObject in = new JsonObject();
		in.addProperty("api_id", apiId);
		in.addProperty("command", command);
		in.addProperty("mac", mac);
		// A reply that is not a JSON object makes getAsJsonObject throw IllegalStateException.
		return JsonParser.parseString(network.requestDispatch(in.toString())).getAsJsonObject();
	}

	/** Keeps the stand-in busy for ms on another thread, as a slow plug does; returns once it is busy. */
	public static void slowPlug(final BLNetwork network, final long ms) throws InterruptedException {
		// The latch lets the caller return only once the thread holds the monitor, so whatever
		// runs next is already blocked behind it.
		final CountDownLatch busy = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (network) {
				busy.countDown();
				try {
					// Sleeping inside the synchronized block keeps the monitor for ms
					// milliseconds.
					Thread.sleep(ms);
				} catch (InterruptedException e) {
					// the plug answers early
				}
			}
		}).start();
		busy.await();
	}

	/** Runs the main looper until the condition holds (worker threads post their results to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline, polled every 20 ms: a condition that becomes true on the third
		// check returns after about 40 ms of sleep.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Queued main-looper tasks run first, so posted results are visible to the condition;
			// exceptions from the condition go straight to the test.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// Reached only once the deadline has passed without the condition holding.
		fail("condition not reached in time");
	}
}
