/*
 * Checks checkStrFormate on three screens. A device name on the list and settings screens passes
 * only if, after trimming, it is non-blank and at most twenty characters long. A router password
 * of eight characters passes, while one with seven characters after trimming, or an empty one,
 * fails. The settings screen is opened for the device seeded at index 0.
 */
package com.fenbetia.ledmagiccolor.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbetia.ledmagiccolor.LedTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NameAndPasswordRulesTest extends LedTestBase {

	@Test
	public void namesAreMeasuredTrimmedUpToTwentyCharacters() throws Exception {
		wifiUp(app, "LED-Home");
		listDevice("5CCF7F0A0B01", 1, false);
		LEDDeviceSettingActivity settings = openDeviceSettings(0);
		String twenty = "12345678901234567890";
		// Surrounding spaces do not count toward the twenty, and a single character is enough.
		for (String name : new String[] { twenty, "  " + twenty + "  ", "a" }) {
			assertTrue(deviceList.checkStrFormate(name));
			assertTrue(settings.checkStrFormate(name));
		}
		for (String name : new String[] { "", " ", "\t", twenty + "1" }) {
			assertFalse(deviceList.checkStrFormate(name));
		}
		for (String name : new String[] { "", "   ", "\t", twenty + "1" }) {
			assertFalse(settings.checkStrFormate(name));
		}
	}

	@Test
	public void routerPasswordsNeedEightCharactersAfterTrimming() {
		SettingWIFIActivity wifi = Robolectric.buildActivity(SettingWIFIActivity.class).setup().get();
		assertTrue(wifi.checkStrFormate("12345678"));
		assertFalse(wifi.checkStrFormate(" 1234567 "));
		assertFalse(wifi.checkStrFormate(""));
	}
}
