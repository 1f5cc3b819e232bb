/*
 * Robolectric run that mirrors a real launch. It builds the manifest's launcher activity, then
 * keeps building each activity the previous one starts until the device list is reached, and
 * prints each row's title, detail and icon resource name. It prints results rather than asserting
 * them; only a timeout makes it fail.
 */
package com.fenbetia.ledmagiccolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.view.LEDDeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would, on Wi-Fi at 127.0.0.1, follows the screens it opens and
 * prints what the device list shows. The controllers are whatever answers on UDP port 1112,
 * e.g. stubs/LedController.java. Not part of the test run (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Wi-Fi is set up before launch so the first activity already sees a connection.
		LedTestBase.wifiUp(app, "Home");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is taken from the launcher intent, so the test does not depend on which
		// activity comes first. setup runs create, start and resume.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("started " + activity.getClass().getSimpleName() + ", scanning");
		while (!(activity instanceof LEDDeviceListActivity)) {
			// Each step waits up to 30 seconds while the main looper runs. If no activity is
			// started in that time, waitUntil throws and the run fails.
			LedTestBase.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
			// getNextStartedActivity removes the intent that peek only looked at, so the next pass
			// waits for a newer one.
			Intent next = shadowOf(app).getNextStartedActivity();
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			System.out.println("opened " + activity.getClass().getSimpleName());
		}
		ListView list = (ListView) activity.findViewById(R.id.lv_Device_activity_devicelist);
		// With no rows, the empty-list message is printed instead.
		if (list.getCount() == 0) {
			System.out.println(((TextView) activity.findViewById(R.id.tv_empty_activity_devicelist)).getText());
		}
		for (int i = 0; i < list.getCount(); i++) {
			android.view.View row = LedTestBase.row(list, i);
			// The resource id the icon drawable was made from, turned into its entry name for the
			// printout.
			int icon = shadowOf(((ImageView) row.findViewById(R.id.iv_deivce_list_cell)).getDrawable())
					.getCreatedFromResId();
			System.out.println("device: " + ((TextView) row.findViewById(R.id.tvTitle_uc_deivce_list_cell)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.tvDetail_uc_deivce_list_cell)).getText()
					+ " | icon " + app.getResources().getResourceEntryName(icon));
		}
	}
}
