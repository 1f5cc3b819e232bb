/*
 * Drives the Wi-Fi setup screens through Robolectric against a controller object whose received
 * packs the test reads by their head byte. The screens covered are the Wi-Fi list that lets a
 * listed controller join a router, the finish screen that waits for the phone to join the same
 * network, and the first-start question that may follow the device list's scan time. openWifiList
 * builds the device settings and then the Wi-Fi list over three scanned networks. startConnect
 * picks the first network, types a password and checks the C8 pack, and waitOutProgress lets the
 * connect progress run to 18. The reply set in connectReply before the tap decides whether the
 * finish screen opens or a failure toast shows.
 */
package com.fenbetia.ledmagiccolor.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.LedTestBase;
import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RouterTest extends LedTestBase {

	/**
	 * Builds a scan entry by setting the public fields of an empty ScanResult. The level is in
	 * dBm. The capabilities string decides the lock icon, as the first test shows for WPA2 against
	 * a bare [ESS].
	 */
	private static ScanResult network(String ssid, int level, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.level = level;
		result.capabilities = capabilities;
		return result;
	}

	/** The Wi-Fi list as the device settings of a hotspot controller open it. */
	private ActivityController<SettingWIFIActivity> openWifiList() throws Exception {
		// The phone's Wi-Fi is set to LED-Home and one controller of type 1 is listed at index 0.
		// Its false flag leaves the router box unchecked, the case in which that box opens this
		// Wi-Fi list.
		wifiUp(app, "LED-Home");
		listDevice("5CCF7F0A0B01", 1, false);
		// The extra 0 selects the controller just listed, at index 0.
		Robolectric.buildActivity(LEDDeviceSettingActivity.class, new Intent()
				.putExtra(GlobalConsts.LED_DEVICE_SETTING, 0)).setup();
		// Scan results go in before the Wi-Fi screen is built. The levels -40, -65 and -90 are
		// spread so that each lands on a different signal icon.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
				network("HomeNet", -40, "[WPA2-PSK-CCMP][ESS]"), network("Cafe", -65, "[ESS]"),
				network("Far", -90, "[WPA2-PSK][ESS]")));
		ActivityController<SettingWIFIActivity> wifi = Robolectric.buildActivity(SettingWIFIActivity.class).setup();
		ListView list = (ListView) wifi.get().findViewById(R.id.lv_activity_settingwifi);
		// The list may fill after setup returns, so the helper polls for all three rows for up to
		// five seconds before handing the controller back.
		waitUntil(() -> list.getCount() == 3, 5000);
		return wifi;
	}

	/** Taps a network, gives its password and waits out the progress. */
	private void connect(SettingWIFIActivity wifi, byte[] reply) throws Exception {
		// Used where only the outcome after the progress matters; the first test calls the two
		// steps apart to change the phone's Wi-Fi state in between.
		startConnect(wifi, reply);
		waitOutProgress();
	}

	private void waitOutProgress() throws Exception {
		// The progress is taken as the newest dialog, so nothing else may open a dialog between
		// the confirm tap and this call.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Polls in real time for up to 25 seconds until the progress reaches 18. The callers check
		// the outcome only after the further 1000 ms advanced below.
		waitUntil(() -> progress.getProgress() == 18, 25000);
		advance(1000);
	}

	/** Taps a network and gives its password, until the controller has the connect pack. */
	private void startConnect(SettingWIFIActivity wifi, byte[] reply) throws Exception {
		// The reply must be set before the tap, since the connect pack can go out as soon as
		// confirm is pressed. A reply of {73, 1} leads to the finish screen and {73, 2} to the
		// failure toast in the tests below.
		controller.connectReply = reply;
		ListView list = (ListView) wifi.findViewById(R.id.lv_activity_settingwifi);
		// Row 0 is expected to be HomeNet, the first and strongest scan result; the dialog title
		// check confirms it.
		list.performItemClick(row(list, 0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("HomeNet", ((TextView) dialog.findViewById(R.id.tvSSID_uc_pop_wifipassword)).getText().toString());
		EditText password = (EditText) dialog.findViewById(R.id.txtPassword_uc_pop_wifipassword);
		password.setText("1234567");
		dialog.findViewById(R.id.btnConfirm_uc_pop_wifipassword).performClick();
		// A 7-character password is refused with a toast. Only the 8-character one goes on.
		assertEquals(text(app, R.string.txt_password_8_more), toast());
		password.setText("12345678");
		dialog.findViewById(R.id.btnConfirm_uc_pop_wifipassword).performClick();

		// Exactly one C8 pack is expected, so the refused 7-character attempt must have sent
		// nothing.
		waitUntil(() -> controller.with(0xC8).size() == 1, 5000);
		byte[] pack = controller.with(0xC8).get(0);
		// The pack is read as the head, a length byte, the quoted login and one end byte. Here the
		// login text is 20 bytes (9 for "HomeNet", 1 comma and 10 for "12345678"), so pack[1] must
		// be 20 and the pack 23 bytes long.
		byte[] login = "\"HomeNet\",\"12345678\"".getBytes(StandardCharsets.UTF_8);
		assertEquals(login.length, pack[1]);
		assertArrayEquals(login, Arrays.copyOfRange(pack, 2, pack.length - 1));
	}

	@Test
	public void wifiListShowsSignalAndLockAndConnectsTheController() throws Exception {
		SettingWIFIActivity wifi = openWifiList().get();
		ListView list = (ListView) wifi.findViewById(R.id.lv_activity_settingwifi);
		// Row by row: -40 with WPA2 shows wifi_3 and a lock, -65 open shows wifi_2 and no lock,
		// and -90 with WPA2 shows wifi_1 and a lock.
		int[][] expected = { { R.drawable.wifi_3, View.VISIBLE }, { R.drawable.wifi_2, View.GONE },
				{ R.drawable.wifi_1, View.VISIBLE } };
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			assertEquals(expected[i][0], shadowOf(((ImageView) row.findViewById(R.id.iv_wifi_uc_cell_wifi))
					.getDrawable()).getCreatedFromResId());
			assertEquals(expected[i][1], row.findViewById(R.id.iv_wifiLock_uc_cell_wifi).getVisibility());
		}

		// The phone's Wi-Fi goes off while the controller joins, emptying the list.
		startConnect(wifi, new byte[] { 73, 1 });
		// Despite this broadcast, a {73, 1} reply still counts as success. The finish screen
		// starts with HomeNet as its SSID and the Wi-Fi list closes.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
		waitOutProgress();
		assertEquals(0, list.getCount());
		Intent finish = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingWifiRouterFinishActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals("HomeNet", finish.getStringExtra(SettingWIFIActivity.SELECTED_SSID));
		assertTrue(wifi.isFinishing());
	}

	@Test
	public void aRefusedConnectionSaysItFailed() throws Exception {
		SettingWIFIActivity wifi = openWifiList().get();
		// A {73, 2} reply ends in the failure toast and starts no screen at all.
		connect(wifi, new byte[] { 73, 2 });
		assertEquals(text(app, R.string.txt_Connection_failed_tap), toast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void leavingTheWifiListWhileItConnectsIgnoresTheLaterProgress() throws Exception {
		ActivityController<SettingWIFIActivity> wifi = openWifiList();
		startConnect(wifi.get(), new byte[] { 73, 1 });
		// The screen is destroyed while the connect is still running. Later progress must then
		// start nothing.
		wifi.pause().stop().destroy();
		// The progress goes on ticking once a second.
		Thread.sleep(2500);
		advance(1000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void routerFinishScreenClosesTheSettingsWhenThePhoneJoins() throws Exception {
		wifiUp(app, "LED-Home");
		listDevice("5CCF7F0A0B01", 1, false);
		LEDDeviceSettingActivity settings = openDeviceSettings(0);
		// The finish screen needs only the SSID extra, so it is built directly rather than reached
		// through a connect.
		Intent intent = new Intent(app, SettingWifiRouterFinishActivity.class)
				.putExtra(SettingWIFIActivity.SELECTED_SSID, "HomeNet");
		SettingWifiRouterFinishActivity finish = Robolectric.buildActivity(SettingWifiRouterFinishActivity.class, intent)
				.setup().get();

		// The Wi-Fi settings button hands off to the system's Wi-Fi settings screen.
		finish.findViewById(R.id.activity_settingwifi_router_btnSettingWifi).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		NetworkInfo other = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The SSID goes in with its double quotes. A connected network other than the chosen one,
		// here Cafe, must leave the screen open.
		shadowOf(other).setExtraInfo("\"Cafe\"");
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, other));
		advance(0);
		assertTrue(!finish.isFinishing());

		NetworkInfo joined = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Joining HomeNet closes both the finish screen and the device settings. It also sends the
		// device list back to scanning, which in turn sends D4 packs to the controller.
		shadowOf(joined).setExtraInfo("\"HomeNet\"");
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, joined));
		advance(0);
		assertTrue(finish.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(text(app, R.string.txt_Scanning),
				((TextView) deviceList.findViewById(R.id.tv_empty_activity_devicelist)).getText().toString());
		waitForScan();
		assertTrue(controller.with(0xD4).size() > 0);

		SettingWifiRouterFinishActivity skip = Robolectric.buildActivity(SettingWifiRouterFinishActivity.class, intent)
				.setup().get();
		// On a fresh finish screen, the OK button only closes it.
		skip.findViewById(R.id.activity_settingwifi_router_btnOK).performClick();
		assertTrue(skip.isFinishing());
	}

	/**
	 * Starts the device list and advances its clock 5000 ms, the time after which the first-start
	 * question may open. Returns the screen that was started, or null if none was.
	 */
	private Intent settingInitAfterScanTime() {
		Robolectric.buildActivity(LEDDeviceListActivity.class).setup();
		advance(5000);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void settingInitAsksAboutTheFoundControllerAndConnectsIt() throws Exception {
		// With the static socket and address cleared and no controller listed, the scan time
		// passes and no question is asked.
		LEDDeviceSettingActivity.socket = null;
		LEDDeviceSettingActivity.serverAddr = null;
		assertNull(settingInitAfterScanTime());
		wifiUp(app, "LED-Home");
		listDevice("5CCF7F0A0B01", 1, false);
		String[] choices = { GlobalConsts.SETTING_INIT_NEXT, GlobalConsts.SETTING_INIT_NO_ROUTER };
		int[] buttons = { R.id.btnAskNextTime_activity_settinginit, R.id.btnNoRoute_activity_settinginit };
		// Each of the two buttons stores its own choice under SETTING_INIT and closes the
		// question.
		for (int i = 0; i < 2; i++) {
			Intent ask = settingInitAfterScanTime();
			assertEquals(SettingInitActivity.class.getName(), ask.getComponent().getClassName());
			SettingInitActivity init = Robolectric.buildActivity(SettingInitActivity.class, ask).setup().get();
			init.findViewById(buttons[i]).performClick();
			assertTrue(init.isFinishing());
			assertEquals(choices[i], app.getSharedPreferences(GlobalConsts.SETTING_INIT, Context.MODE_PRIVATE)
					.getString(GlobalConsts.SETTING_INIT, null));
		}
		// Once any choice is stored, the question no longer comes.
		assertNull(settingInitAfterScanTime());

		// A first start again: Setting leads to the Wi-Fi list, and the connect reaches the controller.
		app.getSharedPreferences(GlobalConsts.SETTING_INIT, Context.MODE_PRIVATE).edit().clear().commit();
		Intent ask = settingInitAfterScanTime();
		assertEquals(SettingInitActivity.class.getName(), ask.getComponent().getClassName());
		SettingInitActivity init = Robolectric.buildActivity(SettingInitActivity.class, ask).setup().get();
		init.findViewById(R.id.btnSetting_activity_settinginit).performClick();
		// Setting stores SETTING_INIT_SETED and leads on to the Wi-Fi list.
		assertEquals(GlobalConsts.SETTING_INIT_SETED, app.getSharedPreferences(GlobalConsts.SETTING_INIT,
				Context.MODE_PRIVATE).getString(GlobalConsts.SETTING_INIT, null));
		// The scan is set to one network before the Wi-Fi screen is followed, so its list settles
		// at one row.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
				network("HomeNet", -40, "[WPA2-PSK-CCMP][ESS]")));
		SettingWIFIActivity wifi = follow(SettingWIFIActivity.class);
		waitUntil(() -> ((ListView) wifi.findViewById(R.id.lv_activity_settingwifi)).getCount() == 1, 5000);
		// A {73, 1} reply then leads to the finish screen, which carries HomeNet.
		connect(wifi, new byte[] { 73, 1 });
		assertEquals("HomeNet", follow(SettingWifiRouterFinishActivity.class)
				.getIntent().getStringExtra(SettingWIFIActivity.SELECTED_SSID));
	}
}
