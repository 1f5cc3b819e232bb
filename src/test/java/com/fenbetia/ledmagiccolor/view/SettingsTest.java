/*
 * Checks the settings screens over listed controllers: the settings list with its quick-start box,
 * and a controller's own settings with renaming, factory reset, hotspot change and router mode.
 * Controllers are listed into the shared device list first, then screens are opened from it or
 * built directly. Outgoing packs are read from the controller by head byte: D2 for the hotspot
 * login, D3 for reset or leaving the router, and D4 for a scan. Several tests end by checking that
 * both settings screens close and that the device list goes back to scanning.
 */
package com.fenbetia.ledmagiccolor.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fenbetia.ledmagiccolor.LedTestBase;
import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.bll.RecoverFactoryInfoAsyncTask;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

public class SettingsTest extends LedTestBase {

	@Test
	public void settingsListTheControllersKeepQuickStartAndOpenOne() throws Exception {
		listDevice("5CCF7F0A0B01", 1, false).setName("Desk");
		listDevice("5CCF7F0A0B02", 3, false);
		deviceList = Robolectric.buildActivity(LEDDeviceListActivity.class).setup().get();
		// While a scan runs, the settings button only shows a toast and starts nothing. Clearing
		// the flag lets the next press open the settings list.
		MyApplication.isScanning = true;
		deviceList.findViewById(R.id.btn_set_activity_devicelist).performClick();
		assertEquals(text(app, R.string.txt_scaning), toast());
		assertNull(shadowOf(app).getNextStartedActivity());
		MyApplication.isScanning = false;
		deviceList.findViewById(R.id.btn_set_activity_devicelist).performClick();

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class, opened).setup();
		SettingActivity settings = first.get();
		ListView rows = (ListView) settings.findViewById(R.id.lv_activity_setting);
		// Each row shows the stored name, or Unnamed, as its title, with the MAC as the detail.
		assertEquals("Desk", shown(row(rows, 0), R.id.tvTitle_uc_cell_deivce_set));
		assertEquals(text(app, R.string.str_Unnamed), shown(row(rows, 1), R.id.tvTitle_uc_cell_deivce_set));
		assertEquals("5CCF7F0A0B02", shown(row(rows, 1), R.id.tvDetail_uc_cell_deivce_set));

		// Tapping row 1 passes its index in the extra. The default of -1 would show up if the
		// extra were missing.
		rows.performItemClick(row(rows, 1), 1, 1);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(LEDDeviceSettingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra(GlobalConsts.LED_DEVICE_SETTING, -1));

		((CheckBox) settings.findViewById(R.id.chkQuickStart_activity_settging)).setChecked(true);
		// The quick-start box must survive the screen being destroyed: a new settings screen,
		// after 300 ms, shows it checked again.
		first.pause().stop().destroy();
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		advance(300);
		assertTrue(((CheckBox) settings.findViewById(R.id.chkQuickStart_activity_settging)).isChecked());

		// With quick start the start screen opens the list at once.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(LEDDeviceListActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void deviceSettingsShowTheControllerAndRenameIt() throws Exception {
		wifiUp(app, "LED-Home");
		// Forty controllers are listed. Index 30 gets the MAC the checks use, and the rest get
		// generated MACs such as 5CCF7F0A0007 for i = 7. These never collide, because the fixed
		// MAC has letters where the generated ones have digits.
		for (int i = 0; i < 40; i++) {
			listDevice(i == 30 ? "5CCF7F0A0B01" : String.format("5CCF7F0A%04d", i), 1, false);
		}
		LEDDeviceSettingActivity settings = openDeviceSettings(30);
		// The list is scrolled, so the row of the renamed controller is a reused one.
		ListView rows = (ListView) deviceList.findViewById(R.id.lv_Device_activity_devicelist);
		layout(rows);
		rows.scrollListBy(2000);
		// The about line is the address and MAC joined by a slash. The shown hotspot password must
		// end in :88888888.
		assertEquals("127.0.0.1/5CCF7F0A0B01", shown(settings, R.id.tvAboutInfo_activity_settging_dev));
		assertEquals(text(app, R.string.str_Unnamed), shown(settings, R.id.tvDeviceName_activity_settging_dev));
		assertEquals("LED-Home", shown(settings, R.id.tvAP_SSID_activity_settging_dev));
		assertTrue(shown(settings, R.id.tvAPPassword_activity_settging_dev).endsWith(":88888888"));

		tap(settings.findViewById(R.id.ibDeviceName_activity_settging_dev));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.tv_changge_name_uc_pop_leddevice);
		// A blank name and a 21-character name are each refused with their own toast. The dialog
		// stays open for another try.
		String[][] names = { { " ", text(app, R.string.name_cannot_be_empty) },
				{ "123456789012345678901", text(app, R.string.name_length_beyond) } };
		for (String[] bad : names) {
			name.setText(bad[0]);
			dialog.findViewById(R.id.btnConfirm_uc_pop_leddevice).performClick();
			assertEquals(bad[1], toast());
			assertTrue(dialog.isShowing());
		}
		// Lamp is accepted: the screen shows it, and it is stored in the CHANGE_LED_DEVICE_NAME
		// prefs under the controller's MAC.
		name.setText("Lamp");
		dialog.findViewById(R.id.btnConfirm_uc_pop_leddevice).performClick();
		advance(0);
		assertEquals("Lamp", shown(settings, R.id.tvDeviceName_activity_settging_dev));
		assertEquals("Lamp", app.getSharedPreferences(GlobalConsts.CHANGE_LED_DEVICE_NAME, Context.MODE_PRIVATE)
				.getString("5CCF7F0A0B01", null));
		// Selecting row 30 brings the renamed controller back into view. The reused row must show
		// Lamp.
		rows.setSelection(30);
		assertEquals("Lamp", shown(row(rows, 30), R.id.tvTitle_uc_deivce_list_cell));
	}

	@Test
	public void factoryResetTaskReportsTheReplyOrNothing() throws Exception {
		LEDDevice device = listDevice("5CCF7F0A0B01", 1, false);
		LEDDeviceSettingActivity settings = openDeviceSettings(0);
		// -1 is neither outcome, so the asserts below see only what each task wrote.
		LEDDeviceSettingActivity.recoverResult = -1;
		// The controller holds port 1112 on this machine, so no reply can be awaited.
		RecoverFactoryInfoAsyncTask busy = new RecoverFactoryInfoAsyncTask(settings, device);
		busy.execute();
		// Waits up to 5 s for the task to finish. With no reply it reports 0, yet its D3 pack
		// still reaches the controller.
		waitUntil(() -> busy.getStatus() == AsyncTask.Status.FINISHED, 5000);
		assertEquals(0, LEDDeviceSettingActivity.recoverResult);
		waitUntil(() -> controller.with(0xD3).size() == 1, 5000);

		// With the port free, the reset pack D3 FF comes back to it as the controller's reply.
		controller.close();
		RecoverFactoryInfoAsyncTask task = new RecoverFactoryInfoAsyncTask(settings, device);
		task.execute();
		// The second run must end with RECOVER_SUCCESS; its wait allows 20 s.
		waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED, 20000);
		assertEquals(LEDDeviceSettingActivity.RECOVER_SUCCESS, LEDDeviceSettingActivity.recoverResult);
	}

	/**
	 * Fills the hotspot dialog and confirms it. Callers then read the result from the toast and
	 * from whether the dialog still shows.
	 */
	private void confirmHotspot(Dialog dialog, String ssid, String password) {
		((EditText) dialog.findViewById(R.id.uc_pop_apwifi_info_txtSSID)).setText(ssid);
		((EditText) dialog.findViewById(R.id.uc_pop_apwifi_info_txtPassword)).setText(password);
		dialog.findViewById(R.id.uc_pop_apwifi_info_btnConfirm).performClick();
		advance(0);
	}

	@Test
	public void hotspotChangeSendsTheNewLoginAndRescans() throws Exception {
		wifiUp(app, "LED-Home");
		listDevice("5CCF7F0A0B01", 1, false);
		LEDDeviceSettingActivity settings = openDeviceSettings(0);
		SettingActivity settingList = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(settings.findViewById(R.id.btnAPChange_activity_settging_dev));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog opens with the current hotspot SSID, LED-Home, and with its password box
		// checked.
		assertEquals("LED-Home", ((EditText) dialog.findViewById(R.id.uc_pop_apwifi_info_txtSSID)).getText().toString());
		assertTrue(((CheckBox) dialog.findViewById(R.id.uc_pop_apwifi_info_chkRequestPWD)).isChecked());

		// An empty SSID and a 7-character password are each refused with a toast, and the dialog
		// stays open.
		confirmHotspot(dialog, "", "12345678");
		assertEquals(text(app, R.string.txt_SSID_must_input), toast());
		assertTrue(dialog.isShowing());
		confirmHotspot(dialog, "NewNet", "1234567");
		assertEquals(text(app, R.string.txt_password_8_more), toast());
		assertTrue(dialog.isShowing());

		// A valid entry closes the dialog, shows a progress dialog and sends the D2 pack twice.
		confirmHotspot(dialog, "NewNet", "12345678");
		assertFalse(dialog.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitUntil(() -> controller.with(0xD2).size() == 2, 5000);
		// The login text is 19 bytes (8 for "NewNet", 1 comma and 10 for "12345678"). So pack[1]
		// is 19, bytes 2 to 20 hold the text, and byte 21 is the 0xFF end byte.
		byte[] login = "\"NewNet\",\"12345678\"".getBytes(StandardCharsets.UTF_8);
		byte[] pack = controller.with(0xD2).get(0);
		assertEquals(login.length, pack[1]);
		assertArrayEquals(login, java.util.Arrays.copyOfRange(pack, 2, pack.length - 1));
		assertEquals((byte) 0xFF, pack[pack.length - 1]);

		// After 2000 ms both settings screens close and the password is stored under the MAC with
		// pass appended. The list then restarts its scan, which sends D4.
		advance(2000);
		assertTrue(settings.isFinishing());
		assertTrue(settingList.isFinishing());
		assertEquals("12345678", app.getSharedPreferences(GlobalConsts.CHANGE_LED_DEVICE_NAME, Context.MODE_PRIVATE)
				.getString("5CCF7F0A0B01pass", null));
		assertEquals(text(app, R.string.txt_Scanning), shown(deviceList, R.id.tv_empty_activity_devicelist));
		waitForScan();
		assertTrue(controller.with(0xD4).size() > 0);
	}

	@Test
	public void leavingRouterModeAsksThenDisconnects() throws Exception {
		// With the flag true the controller is listed in router mode. The box therefore starts
		// checked and the STA line shows the router SSID.
		wifiUp(app, "Router");
		listDevice("5CCF7F0A0B01", 1, true);
		LEDDeviceSettingActivity settings = openDeviceSettings(0);
		CheckBox router = (CheckBox) settings.findViewById(R.id.chkSTACheck_activity_settging_dev);
		assertTrue(router.isChecked());
		assertEquals("Router", shown(settings, R.id.tvSTAInfo_activity_settging_dev));

		// Unchecking asks first. Confirming sends D3 five times, the first as D3 FF, then closes
		// the screen and empties the shared controller list.
		router.performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text(app, R.string.java_Confirm_close_network_mode), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> settings.isFinishing(), 5000);
		assertEquals(5, controller.with(0xD3).size());
		assertArrayEquals(new byte[] { (byte) 0xD3, (byte) 0xFF }, controller.with(0xD3).get(0));
		assertEquals(0, MyApplication.listLEDDevice.size());
	}

	@Test
	public void checkingRouterModeOpensTheWifiList() throws Exception {
		wifiUp(app, "LED-Home");
		listDevice("5CCF7F0A0B01", 1, false);
		LEDDeviceSettingActivity settings = openDeviceSettings(0);
		// On a hotspot controller, checking the box opens the Wi-Fi list without asking.
		settings.findViewById(R.id.chkSTACheck_activity_settging_dev).performClick();
		assertEquals(SettingWIFIActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
