/*
 * Checks that ColorPackManager maps each code to its pack class, with null for codes 4 and 13, and
 * that the RGB, built-in, custom and connect-router packs lay out their bytes as the senders
 * expect.
 */
package com.fenbetia.ledmagiccolor.util.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.fenbetia.ledmagiccolor.entity.LedColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ColorPackManagerTest {

	@Test
	public void eachCodeMakesItsPack() {
		Class<?>[] expected = { RGBColorPack.class, MusicColorPack.class, BuiltInColorPack.class,
				CustomColorPack.class, null, RunLedDevicePack.class, PauseLedDevicePack.class,
				ConnectRouterPack.class, ChangeSSIDPassPack.class, RecoverFactoryDefPack.class,
				RequestLedDevicePack.class, DisconnectRouterPack.class, RunAllLedDevicePack.class, null };
		// Code 13, one past the last mapped code, is expected to give null, as code 4 does.
		for (int code = 0; code < expected.length; code++) {
			UDPPack pack = ColorPackManager.createColorPack(code);
			if (expected[code] == null) {
				assertNull(pack);
			} else {
				assertEquals(expected[code], pack.getClass());
			}
		}
	}

	@Test
	public void packsHaveTheLayoutsTheSendersRelyOn() {
		RGBColorPack rgb = (RGBColorPack) ColorPackManager.createColorPack(0);
		rgb.setPackHead((byte) 0xC9);
		rgb.setPackEndTag((byte) 0xFF);
		rgb.setRGBColor(200, 10, 255);
		// Five bytes in order: head, red, green, blue, end. Values such as 200 and 255 are stored
		// as their low byte.
		assertArrayEquals(new byte[] { (byte) 0xC9, (byte) 200, 10, (byte) 255, (byte) 0xFF }, rgb.getRGBColorPack());

		// The built-in pack writes its own head whatever it is given.
		BuiltInColorPack builtIn = (BuiltInColorPack) ColorPackManager.createColorPack(2);
		builtIn.setPackHead((byte) 0);
		builtIn.setPackEndTag((byte) 0);
		builtIn.setBuiltInMode(19, 55);
		assertArrayEquals(new byte[] { (byte) 0xCB, 19, 55, (byte) 0xFF }, builtIn.getBuiltInModePack());

		CustomColorPack custom = (CustomColorPack) ColorPackManager.createColorPack(3);
		custom.setPackHead((byte) 0);
		custom.setPackEndTag((byte) 0);
		custom.setFrequncy(30);
		custom.setMode(2);
		custom.setCustomColor(Arrays.asList(new LedColor(Color.rgb(1, 2, 3)), new LedColor(0), new LedColor(Color.BLUE)));
		byte[] c = custom.getCustomColorPack();
		// 52 bytes: head, frequency, mode, 16 cells of three bytes each, then the end byte, which
		// is 3 + 48 + 1.
		assertEquals(52, c.length);
		// Cells are written as red, green, blue. rgb(1,2,3) gives 1, 2, 3; the empty cell 0 gives
		// three zeros; BLUE gives 0, 0, 255. The head is 0xCC even though 0 was set.
		assertArrayEquals(new byte[] { (byte) 0xCC, 30, 2, 1, 2, 3, 0, 0, 0, 0, 0, (byte) 255, 0 }, Arrays.copyOf(c, 13));
		// The end byte is 0xFF even though the end tag was set to 0.
		assertEquals((byte) 0xFF, c[51]);

		ConnectRouterPack router = (ConnectRouterPack) ColorPackManager.createColorPack(7);
		byte[] login = "\"net\",\"12345678\"".getBytes(StandardCharsets.UTF_8);
		router.setPackBuffLength(login.length);
		router.setPackHead((byte) 0xC8);
		router.setPackEndTag((byte) 0xFF);
		router.setPackData(login);
		byte[] r = router.getConnectRouterPackData();
		// The login text is 16 bytes, so the pack is 19: head, one length byte, the data, then the
		// end byte.
		assertEquals(login.length + 3, r.length);
		assertEquals((byte) 0xC8, r[0]);
		// Byte 1 holds the data length as given to setPackBuffLength.
		assertEquals(login.length, r[1]);
		assertEquals("\"net\",\"12345678\"", new String(r, 2, login.length, StandardCharsets.UTF_8));
		assertEquals((byte) 0xFF, r[r.length - 1]);
	}
}
