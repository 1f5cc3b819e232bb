/*
 * Exercises the controller list screen. It covers scanning for controllers that answer
 * announcements, renaming by long press, the all-on and all-off buttons, keeping checks across
 * scrolled rows, and opening the control screen that matches the checked controllers' type. The
 * list field holds the screen last built by openList, and listView, rowText, click, check and
 * longPress all act on it, so openList must run first. click and check call advance(0) so posted
 * work runs before the assertions. Devices come either from listDevice, which seeds them directly,
 * or from controller.announce replies gathered by a scan.
 */
package com.fenbetia.ledmagiccolor.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.LedTestBase;
import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DeviceListTest extends LedTestBase {

	private LEDDeviceListActivity list;

	private LEDDeviceListActivity openList() {
		list = Robolectric.buildActivity(LEDDeviceListActivity.class).setup().get();
		return list;
	}

	private ListView listView() {
		return (ListView) list.findViewById(R.id.lv_Device_activity_devicelist);
	}

	private String rowText(int position, int id) {
		return shown(row(listView(), position), id);
	}

	private void click(int id) {
		list.findViewById(id).performClick();
		advance(0);
	}

	/**
	 * Presses scan and blocks until waitForScan returns.
	 */
	private void scanAndWait() throws Exception {
		click(R.id.btn_Scan_activity_devicelist);
		waitForScan();
	}

	/**
	 * Ticks the row's checkbox directly rather than clicking the row.
	 */
	private void check(int position) {
		((CheckBox) row(listView(), position).findViewById(R.id.chkSelect_uc_deivce_list_cell)).setChecked(true);
		advance(0);
	}

	/**
	 * Four announcements are queued before scanning, but only the two distinct MACs with an
	 * accepted head are listed. The device seeded beforehand under another MAC is gone after the
	 * scan.
	 */
	@Test
	public void rescanListsTheControllersThatAnswered() throws Exception {
		wifiUp(app, "Home");
		listDevice("000000000001", 1, false);
		controller.announce(75, 1, "5CCF7F0A0B01");
		controller.announce(74, 3, "5CCF7F0A0B03");
		controller.announce(75, 4, "5CCF7F0A0B01"); // the same MAC again: listed once
		controller.announce(76, 2, "5CCF7F0A0B09"); // not an announcement head: ignored
		openList();

		click(R.id.btn_Scan_activity_devicelist);
		TextView empty = (TextView) list.findViewById(R.id.tv_empty_activity_devicelist);
		// While the scan runs, the empty view shows txt_Scanning, and after 500 ms the scan button
		// shows a percentage, here 12%.
		assertEquals(text(app, R.string.txt_Scanning), empty.getText().toString());
		advance(500);
		assertEquals("12%", ((Button) list.findViewById(R.id.btn_Scan_activity_devicelist)).getText().toString());
		waitUntil(() -> MyApplication.isScanning, 5000);
		// Pressing scan again while isScanning is true only toasts txt_scaning.
		click(R.id.btn_Scan_activity_devicelist);
		assertEquals(text(app, R.string.txt_scaning), toast());

		// The wait allows up to 20 s for the scan to finish.
		waitUntil(() -> !MyApplication.isScanning, 20000);
		assertEquals(2, listView().getCount());
		assertEquals("5CCF7F0A0B01", rowText(0, R.id.tvDetail_uc_deivce_list_cell));
		assertEquals("5CCF7F0A0B03", rowText(1, R.id.tvDetail_uc_deivce_list_cell));
		// The repeat announcement with type 4 does not overwrite the first, so row 0 keeps type 1
		// and is not routed. Row 1, announced with 74, is routed and carries the loopback address.
		assertEquals(1, MyApplication.listLEDDevice.get(0).getType());
		assertFalse(MyApplication.listLEDDevice.get(0).isRouted());
		assertTrue(MyApplication.listLEDDevice.get(1).isRouted());
		assertEquals("127.0.0.1", MyApplication.listLEDDevice.get(1).getIpAddress());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.btnAllON_activity_devicelist).getVisibility());
	}

	/**
	 * Without wifi, scan only toasts and never sets isScanning; with wifi but no announcements,
	 * the empty view reads txt_Cannot_find_box and stays visible.
	 */
	@Test
	public void scanNeedsAnAddressAndSaysWhenNoneAnswer() throws Exception {
		openList();
		click(R.id.btn_Scan_activity_devicelist);
		assertEquals(text(app, R.string.Connected_WiFi_scanning), toast());
		assertFalse(MyApplication.isScanning);

		wifiUp(app, "Home");
		scanAndWait();
		assertEquals(text(app, R.string.txt_Cannot_find_box),
				((TextView) list.findViewById(R.id.tv_empty_activity_devicelist)).getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty_activity_devicelist).getVisibility());
	}

	/**
	 * Calls the long-click listener directly, passing the position as the id too, and returns the
	 * dialog it opened.
	 */
	private Dialog longPress(int position) {
		listView().getOnItemLongClickListener().onItemLongClick(listView(), row(listView(), position), position, position);
		return ShadowDialog.getLatestDialog();
	}

	private void rename(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.et_led_device_changename_dialog)).setText(name);
		dialog.findViewById(R.id.btn_led_device_changename_confirm).performClick();
		advance(0);
	}

	@Test
	public void longPressRenamesAndTheNameStaysAfterARescan() throws Exception {
		wifiUp(app, "Home");
		listDevice("5CCF7F0A0B01", 1, false);
		controller.announce(75, 1, "5CCF7F0A0B01");
		openList();
		// A row that was never renamed shows the txt_Long_press_modify hint as its title.
		assertEquals(text(app, R.string.txt_Long_press_modify), rowText(0, R.id.tvTitle_uc_deivce_list_cell));

		Dialog dialog = longPress(0);
		assertEquals("5CCF7F0A0B01", ((TextView) dialog.findViewById(R.id.tv_led_device_changename_dialog)).getText().toString());
		// An empty name and a 21-character name are both rejected, the latter with
		// name_length_beyond. Nothing is stored under the MAC in CHANGE_LED_DEVICE_NAME.
		rename(dialog, "");
		rename(longPress(0), "123456789012345678901");
		assertEquals(text(app, R.string.name_length_beyond), toast());
		assertNull(app.getSharedPreferences(GlobalConsts.CHANGE_LED_DEVICE_NAME, Context.MODE_PRIVATE)
				.getString("5CCF7F0A0B01", null));

		// A valid name shows at once and is stored keyed by MAC, so it is applied again to the row
		// after a rescan.
		rename(longPress(0), "Desk");
		assertEquals("Desk", rowText(0, R.id.tvTitle_uc_deivce_list_cell));
		assertEquals("Desk", app.getSharedPreferences(GlobalConsts.CHANGE_LED_DEVICE_NAME, Context.MODE_PRIVATE)
				.getString("5CCF7F0A0B01", null));

		scanAndWait();
		assertEquals("Desk", rowText(0, R.id.tvTitle_uc_deivce_list_cell));
	}

	/**
	 * With two seeded controllers, all-on sends one two-byte 0xCD pack and all-off one two-byte
	 * 0xD1 pack; each set has two packs, and the packs end in 0xFF.
	 */
	@Test
	public void allOnAndAllOffReachEveryController() throws Exception {
		listDevice("5CCF7F0A0B01", 1, false);
		listDevice("5CCF7F0A0B02", 3, false);
		openList();
		click(R.id.btnAllON_activity_devicelist);
		waitUntil(() -> controller.with(0xCD).size() == 2, 5000);
		click(R.id.btnAllOFF_activity_devicelist);
		waitUntil(() -> controller.with(0xD1).size() == 2, 5000);
		assertArrayEquals(new byte[] { (byte) 0xCD, (byte) 0xFF }, controller.with(0xCD).get(0));
		assertArrayEquals(new byte[] { (byte) 0xD1, (byte) 0xFF }, controller.with(0xD1).get(1));
	}

	private boolean checked(View row) {
		return ((CheckBox) row.findViewById(R.id.chkSelect_uc_deivce_list_cell)).isChecked();
	}

	@Test
	public void aCheckStaysWithItsControllerWhenRowsAreReused() throws Exception {
		// Sixty rows make the list scroll. After jumping to row 40 no visible row may show a
		// check, and back at the top only row 0 does, so the check follows the controller and not
		// the row view.
		for (int i = 0; i < 60; i++) {
			listDevice(String.format("5CCF7F0A%04d", i), 1, false);
		}
		openList();
		check(0);
		listView().setSelection(40);
		layout(listView());
		for (int i = 0; i < listView().getChildCount(); i++) {
			assertFalse(checked(listView().getChildAt(i)));
		}
		listView().setSelection(0);
		assertTrue(checked(row(listView(), 0)));
		assertFalse(checked(row(listView(), 1)));
		// Enter passes only index 0.
		click(R.id.btnEnter_activity_devicelist);
		assertArrayEquals(new int[] { 0 }, shadowOf(app).getNextStartedActivity()
				.getIntArrayExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL));
	}

	/**
	 * Enter stays hidden until a row is checked. The checked positions are passed in ascending
	 * order, 0 then 3, although row 3 was checked first.
	 */
	@Test
	public void enterOpensTheScreenOfTheCheckedType() throws Exception {
		listDevice("5CCF7F0A0B01", 1, false);
		listDevice("5CCF7F0A0B02", 3, false);
		listDevice("5CCF7F0A0B03", 4, false);
		listDevice("5CCF7F0A0B04", 1, false);
		listDevice("5CCF7F0A0B05", 2, false);
		openList();
		Button enter = (Button) list.findViewById(R.id.btnEnter_activity_devicelist);
		assertEquals(View.GONE, enter.getVisibility());

		check(3);
		check(0);
		assertEquals(View.VISIBLE, enter.getVisibility());
		click(R.id.btnEnter_activity_devicelist);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RGBControlActivity.class.getName(), next.getComponent().getClassName());
		assertArrayEquals(new int[] { 0, 3 }, next.getIntArrayExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL));

		// Row 1 is type 3 while rows 0 and 3 are type 1, so Enter toasts txt_Please_same_type and
		// starts nothing.
		check(1);
		click(R.id.btnEnter_activity_devicelist);
		assertEquals(text(app, R.string.txt_Please_same_type), toast());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Each pair is a row position and the screen expected after checking only that row on a
		// fresh list: row 1 (type 3) opens SingleColorActivity, row 2 (type 4) opens
		// DoubleColorActivity, and row 4 (type 2) starts nothing.
		Object[][] single = { { 1, SingleColorActivity.class }, { 2, DoubleColorActivity.class }, { 4, null } };
		for (Object[] c : single) {
			openList();
			check((Integer) c[0]);
			click(R.id.btnEnter_activity_devicelist);
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(c[1] == null ? null : ((Class<?>) c[1]).getName(),
					started == null ? null : started.getComponent().getClassName());
		}
	}
}
