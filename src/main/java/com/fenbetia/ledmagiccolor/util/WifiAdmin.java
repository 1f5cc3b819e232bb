/*
 * Wraps the system WifiManager. scan only asks for a new scan, while getScanResult reads whatever
 * results the system holds right now, so a fresh scan's networks appear only once it has finished.
 */
package com.fenbetia.ledmagiccolor.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.fenbetia.ledmagiccolor.entity.WifiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts Wi-Fi scans and turns their results into WifiItems.
 */
public class WifiAdmin {

	private WifiManager wifiManager;

	public WifiAdmin(Context context) {
		// Going through the application context keeps the manager from being tied to an activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void scan() {
		wifiManager.startScan();
	}

	/**
	 * Networks without WEP, WPA, PSK, EAP or SAE in their capabilities are open and get "".
	 */
	public List<WifiItem> getScanResult() {
		List<WifiItem> list = new ArrayList<WifiItem>();
		List<ScanResult> results = wifiManager.getScanResults();
		// If the system has no result list, an empty list comes back.
		if (results != null) {
			for (ScanResult result : results) {
				// Null capabilities are treated as an open network.
				String caps = result.capabilities == null ? "" : result.capabilities;
				// The pattern must match the whole string, hence the .* on both sides.
				// "[WPA2-PSK-CCMP][ESS]" keeps its text, while "[ESS]" becomes "".
				if (!caps.matches(".*(WEP|WPA|PSK|EAP|SAE).*")) {
					caps = "";
				}
				list.add(new WifiItem(result.SSID, result.level, caps));
			}
		}
		return list;
	}
}
