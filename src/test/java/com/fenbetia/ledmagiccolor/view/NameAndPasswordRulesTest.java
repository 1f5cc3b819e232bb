package com.fenbetia.ledmagiccolor.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenbetia.ledmagiccolor.LedTestBase;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NameAndPasswordRulesTest extends LedTestBase {

	@Test
	public void namesAreMeasuredTrimmedUpToTwentyCharacters() throws Exception {
		wifiUp(app, "LED-Home");
		listDevice("5CCF7F0A0B01", 1, false);
		LEDDeviceListActivity list = Robolectric.buildActivity(LEDDeviceListActivity.class).setup().get();
		LEDDeviceSettingActivity settings = Robolectric.buildActivity(LEDDeviceSettingActivity.class,
				new Intent().putExtra(GlobalConsts.LED_DEVICE_SETTING, 0)).setup().get();
		String twenty = "12345678901234567890";
		for (String name : new String[] { twenty, "  " + twenty + "  ", "a" }) {
			assertTrue(list.checkStrFormate(name));
			assertTrue(settings.checkStrFormate(name));
		}
		for (String name : new String[] { "", " ", "\t", twenty + "1" }) {
			assertFalse(list.checkStrFormate(name));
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
