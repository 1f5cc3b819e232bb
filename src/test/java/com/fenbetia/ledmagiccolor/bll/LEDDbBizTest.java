/*
 * Round trip of custom modes through LEDDbBiz on Robolectric's SQLite: save two, read them back
 * whole, replace one by its key, delete one, then clear the table.
 */
package com.fenbetia.ledmagiccolor.bll;

import static org.junit.Assert.assertEquals;

import com.fenbetia.ledmagiccolor.entity.LEDColorEntity;
import com.fenbetia.ledmagiccolor.entity.LedColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LEDDbBizTest {

	/**
	 * Builds a mode whose first cell is opaque red and whose other 15 are 0. The mode is always 1,
	 * so only the name, save time and speed differ between calls.
	 */
	private static LEDColorEntity mode(String name, String saveTime, int speed) {
		LEDColorEntity e = new LEDColorEntity();
		e.setName(name);
		e.setSaveTime(saveTime);
		e.setSpeed(speed);
		e.setMode(1);
		List<LedColor> colors = new ArrayList<LedColor>();
		for (int i = 0; i < 16; i++) {
			colors.add(new LedColor(i == 0 ? 0xFFFF0000 : 0));
		}
		e.setList(colors);
		return e;
	}

	@Test
	public void savesReadsUpdatesAndDeletesModes() {
		LEDDbBiz biz = new LEDDbBiz(RuntimeEnvironment.getApplication());
		// Clearing first means rows left by an earlier run do not change the counts.
		biz.clearFeedTable();
		biz.saveColorObject(mode("Party", "100", 10));
		biz.saveColorObject(mode("Calm", "200", 20));

		List<LEDColorEntity> all = biz.getAllObject();
		assertEquals(2, all.size());
		// Rows come back in the order they were saved.
		assertEquals("Party", all.get(0).getName());
		assertEquals(1, all.get(0).getMode());
		assertEquals(0xFFFF0000, all.get(0).getList().get(0).getColor());
		assertEquals(16, all.get(0).getList().size());

		// An object with the same name and save time but a new speed replaces the row rather than
		// adding one, so the count stays 2.
		biz.updateObjectFromLedName(mode("Calm", "200", 99));
		all = biz.getAllObject();
		assertEquals(2, all.size());
		// The lookup is given the save time "200" and finds the Calm mode with the new speed 99.
		assertEquals(99, biz.getObjectListFromLedName("200").get(0).getSpeed());

		// A freshly built object with the same keys is enough to delete the stored Party row.
		biz.deleteObjectFromLedName(mode("Party", "100", 10));
		assertEquals(1, biz.getAllObject().size());
		biz.clearFeedTable();
		assertEquals(0, biz.getAllObject().size());
	}
}
