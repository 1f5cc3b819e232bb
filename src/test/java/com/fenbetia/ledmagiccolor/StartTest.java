/*
 * Tests the start screen. On Wi-Fi, the scan reaches the local Controller and the device list
 * opens with its announcement. Without Wi-Fi, a dialog offers the Wi-Fi settings, and the next
 * connected broadcasts close it and start a single scan.
 */
package com.fenbetia.ledmagiccolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.view.LEDDeviceListActivity;
import com.fenbetia.ledmagiccolor.view.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends LedTestBase {

	@Test
	public void scanOnWifiOpensTheListWithTheController() throws Exception {
		wifiUp(app, "Home");
		// Queued before the activity starts, so the very first request already gets this reply.
		controller.announce(75, 1, "5CCF7F0A0B01");
		Robolectric.buildActivity(StartActivity.class).setup();
		// Up to 15 seconds for the app to start its next activity after scanning.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
		LEDDeviceListActivity list = follow(LEDDeviceListActivity.class);

		View row = row((ListView) list.findViewById(R.id.lv_Device_activity_devicelist), 0);
		// The row's detail shows the six announced address bytes as upper-case hex text.
		assertEquals("5CCF7F0A0B01", ((TextView) row.findViewById(R.id.tvDetail_uc_deivce_list_cell)).getText());
		assertEquals(R.drawable.selete_color, shadowOf(((ImageView) row.findViewById(R.id.iv_deivce_list_cell))
				.getDrawable()).getCreatedFromResId());
		// With at least one device the empty-list message is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.tv_empty_activity_devicelist).getVisibility());
		// At least one 0xD4 packet reached the controller, so the answer came from a real request.
		assertTrue(controller.with(0xD4).size() > 0);
	}

	@Test
	public void withoutWifiItAsksToOpenTheWifiSettingsThenScansOnceConnected() throws Exception {
		// wifiUp is not called, so no Wi-Fi connection is set up and the start screen is expected
		// to ask for one.
		Robolectric.buildActivity(StartActivity.class).setup();
		// 100 ms of looper time lets the dialog that startup posted appear.
		advance(100);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(text(app, R.string.str_open_wifi), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
		// The positive button starts the system Wi-Fi settings screen.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, next.getAction());

		// Two connected events: the first closes the dialog and scans, the second starts nothing.
		wifiUp(app, "Home");
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		for (int i = 0; i < 2; i++) {
			app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
			advance(0);
		}
		assertFalse(dialog.isShowing());
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
		follow(LEDDeviceListActivity.class);
		// The reconnect shows no toast.
		assertNull(toast());
		// follow already removed the list's intent, so anything still queued would be a second
		// start, and none is expected.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
