/*
 * Splash screen that checks for Wi-Fi, runs LED device discovery and hands over to the device
 * list. onCreate registers two receivers and reads the quick-start flag from shared preferences.
 * It then either schedules a dialog asking for Wi-Fi or starts scanning, which means a
 * progress-ring animation plus three background tasks. A device-list-complete broadcast opens the
 * list and finishes this screen, while a socket-port error broadcast shows two messages. If Wi-Fi
 * connects while the dialog is up, the network receiver closes it and starts the scan; Back ends
 * the process.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.bll.GetLEDDeviceListAsyncTask;
import com.fenbetia.ledmagiccolor.bll.SendEmptyPackAsyncTask;
import com.fenbetia.ledmagiccolor.bll.SendRequestLedDevicePackAsyncTask;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.Tools;

import java.lang.reflect.Field;

/**
 * This is the start of this program activity.
 * 
 */
public class StartActivity extends Activity {
	/**
	 * This is the angle drawn by the ring view, counted up from 5 by the animation runnable until
	 * it reaches 360.
	 */
	private int degree = 5;
	private int mode=GlobalConsts.APK_START_MODE_NOMAL;

	private RoundProgressView view;
	private Handler handler = new Handler();
	private AlertDialog alertDialog;
	/**
	 * A reflected handle to the dialog's private showing flag. It is set only after the dialog is
	 * shown, and it is written by both dialog buttons and by the network receiver.
	 */
	private Field field;
	private boolean isWifiConnected=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		preparedData();
		// This is read after preparedData, so both receivers are already registered; a missing
		// preference means normal mode.
		mode = getSharedPreferences(GlobalConsts.QUICKLY_START_APP, MODE_PRIVATE).getBoolean(
				GlobalConsts.QUICKLY_START_APP, false) ? GlobalConsts.APK_START_MODE_QUICKLY : GlobalConsts.APK_START_MODE_NOMAL;
		initView();
		// The dialog is posted 100 ms later rather than shown directly inside onCreate.
		if(!isWifiConnected)
			handler.postDelayed(runnableWifi, 100);
		else
			scanningLedDevice();
		// Quick mode opens the list at once without waiting for the scan result. It finishes this
		// screen even though the dialog or scan above has already been scheduled.
		if(mode==GlobalConsts.APK_START_MODE_QUICKLY){
			startLedDeviceListActivity();
			finish();
		}
		
	}
	

	private void popSettingWifiWindow() {
		// Yes opens the system Wi-Fi settings and writes false to the reflected flag. No writes
		// true, dismisses the dialog and exits the process.
		alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.str_Note)).setMessage(getString(R.string.str_open_wifi)).setPositiveButton(getString(R.string.str_Yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(wifiSettingsIntent);
				try {
					field.set(alertDialog, false);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton(getString(R.string.str_No), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					field.set(alertDialog, true);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				alertDialog.dismiss();
				System.exit(0);
			}
		}).create();
		// The key listener below consumes every key, including Back. Together they leave the two
		// buttons and the network receiver as the only ways to close the dialog.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		try {
			// The flag is looked up by name on the AlertDialog's superclass, after show() but
			// before any button can be pressed. If it is absent, the error is printed and field
			// stays null.
			field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
	}

	
	private static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or an active one of another type such as mobile data, gives false.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	private void startLedDeviceListActivity() {
		Intent intent = new Intent(this, LEDDeviceListActivity.class);
		startActivity(intent);
	}

	private void preparedData() {
		isWifiConnected=isWifi(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mIntentReceiver, mFilter);

		updateDeviceListBroadcastReceiver = new UpdateDeviceListBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(GlobalConsts.SOCKET_PORT_ERRO);
		intentFilter.addAction(GlobalConsts.GET_DEVICE_LIST_COMPLETE);
		registerReceiver(updateDeviceListBroadcastReceiver, intentFilter);

	}

	private void scanningLedDevice() {
		// The ring animation starts 100 ms later. The three tasks go to the shared thread pool, so
		// they can run at the same time instead of one after another.
		handler.postDelayed(runnable, 100);
		new SendRequestLedDevicePackAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetLEDDeviceListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new SendEmptyPackAsyncTask(this, null, null, 5000).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private UpdateDeviceListBroadcastReceiver updateDeviceListBroadcastReceiver;

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each pass draws one more degree and reposts itself every 15 ms. Going from 5 to 359
			// takes 355 frames, about 5.3 seconds. A null view stops the loop.
			if (degree < 360 && view != null) {
				view.drawOral(degree);
				degree++;
				handler.postDelayed(this, 15);
			}
			if (degree == 360) {
				handler.removeCallbacks(runnable);
			}
		}
	};
	private Runnable runnableWifi = new Runnable() {
		@Override
		public void run() {
			popSettingWifiWindow();
		}
	};
	
	class UpdateDeviceListBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalConsts.GET_DEVICE_LIST_COMPLETE.equals(intent.getAction())) {
				LogUtil.i(GlobalConsts.LOG_TAG, "start activity receive get leddevice list complete broadcast!!!");
				startLedDeviceListActivity();
				finish();
			}
			// The second message follows one second after the first, through the activity's
			// handler.
			if (GlobalConsts.SOCKET_PORT_ERRO.equals(intent.getAction())) {
				Tools.showInfo(StartActivity.this, "" + getString(R.string.txt_open_port_error));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Tools.showInfo(StartActivity.this, "" + getString(R.string.txt_restart_app_system));
					}
				}, 1000);
			}
		}
	}

	private void initView() {
		view = (RoundProgressView) findViewById(R.id.view_activity_start_roundProgressView1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keycode = event.getKeyCode();
		// The key-down event of Back already ends the process before onBackPressed is reached.
		if (KeyEvent.KEYCODE_BACK == keycode) {
			Tools.showInfo(this, "++++++++++++++");
			System.exit(0);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		System.exit(0);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Both receivers come from preparedData. Any exception is caught, so clearAllItem and
		// super.onDestroy still run.
		try {
			unregisterReceiver(mIntentReceiver);
			unregisterReceiver(updateDeviceListBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearAllItem();
		System.gc();
		super.onDestroy();
	}

	private void clearAllItem() {
		view = null;
		alertDialog = null;
		field = null;
		handler = null;
		runnable = null;
	}

	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (parcelableExtra != null) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					switch (state) {
					case CONNECTED:
						// alertDialog exists only when Wi-Fi was off at start. It is cleared after
						// dismissal, so only the first CONNECTED event starts a scan.
						if (alertDialog != null) {
							try {
								// This writes true back before dismiss(), in the same order the No
								// handler uses.
								field.set(alertDialog, true);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							alertDialog.dismiss();
							alertDialog = null;
							scanningLedDevice();
						}
						break;
					default:
						break;
					}
				}
			}
		}
	};
}
