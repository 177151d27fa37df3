/*
 * Wraps the system WifiManager, fetched once in the constructor, for two jobs: starting a scan and
 * reading the connected network's name in a form that the add-device screen can test for
 * emptiness.
 */
package com.bravato.slwifi.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi: scanning and the connected network's name.
 */
public class NetworkUtil {

	/** What Android reports as the SSID when no network (or no readable one) is connected. */
	private static final String UNKNOWN_SSID = "<unknown ssid>";

	private WifiManager wifiManager;

	public NetworkUtil(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
	}

	/** Asks Wi-Fi for a new scan of the networks around. */
	public void startScan() {
		wifiManager.startScan();
	}

	/**
	 * The connected network's name without the quotes Android puts around it, e.g. "Home" for
	 * "\"Home\"". "" when no network is connected, so AddDeviceActivity's empty-name check stops
	 * the next step.
	 */
	public String getWiFiSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return "";
		}
		String ssid = info.getSSID();
		// The length check stops a lone quote character, which both starts and ends with a quote,
		// from reaching substring(1, 0), which would throw.
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		} else if (ssid.equals(UNKNOWN_SSID)) {
			ssid = "";
		}
		// A name that Android reports without quotes is returned unchanged.
		return ssid;
	}
}
