/*
 * Immutable scan row built by WifiAdmin.getScanResult, which has already reduced the capabilities
 * text to "" for networks that carry no security keyword.
 */
package com.fenbetia.ledmagiccolor.entity;

/**
 * One Wi-Fi network found by a scan. level is in dBm; capabilities is "" for an open network.
 */
public class WifiItem {

	private String ssid;
	private int level;
	private String capabilities;

	public WifiItem(String ssid, int level, String capabilities) {
		this.ssid = ssid;
		this.level = level;
		this.capabilities = capabilities;
	}

	public String getSsid() {
		return ssid;
	}

	public int getLevel() {
		return level;
	}

	public String getCapabilities() {
		return capabilities;
	}
}
