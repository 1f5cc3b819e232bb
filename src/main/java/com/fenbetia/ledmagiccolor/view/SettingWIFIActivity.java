/*
 * Lists nearby Wi-Fi networks, asks for a password for the tapped one and starts three background
 * tasks: one sends the SSID and password, one reports progress and one sends an empty UDP packet
 * to port 17000. Background tasks call updateWifiList and clearWifiList, which go through the
 * handler so adapter updates run on the main thread. They also call updateProgressDialog. When
 * progress reaches the maximum, the static connectState is checked one second later. Success opens
 * SettingWifiRouterFinishActivity with the chosen SSID; failure shows a message. connectState is
 * never assigned in this class.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.adapter.WIFIListViewAdapter;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.bll.ConnectRouterAsyncTask;
import com.fenbetia.ledmagiccolor.bll.GetWIFIAyncTask;
import com.fenbetia.ledmagiccolor.bll.SendEmptyPackAsyncTask;
import com.fenbetia.ledmagiccolor.bll.UpdateConnectRouterProgressAyncTask;
import com.fenbetia.ledmagiccolor.entity.WifiItem;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.Tools;

import java.util.List;

public class SettingWIFIActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private WIFIListViewAdapter adapter;
	private List<WifiItem> list;
	private Button btnBack;
	/**
	 * Public and static; set in preparedData and cleared to null in clearAllItem.
	 */
	public static WifiManager wifiManager;
	/**
	 * Flag: connect router success = 1, connect router fail = 2.
	 */
	public static int connectState;
	public static final int CONNECT_ROUTER_SUCCESS = 1;
	public static final int CONNECT_ROUTER_FAIL = 2;
	/**
	 * Used as the extra key when the finish screen is started.
	 */
	public static String SELECTED_SSID = "selected_ssid";

	/**
	 * Message codes for the handler below; both live only in this class.
	 */
	private static final int GET_WIFI_LIST_COMPLETE = 1;
	private static final int CLEAR_WIFI_LIST = 2;
	private Message message;

	private Dialog dialog;
	private TextView tvShowTitle;
	private EditText etPass;

	private ProgressDialog progressDialog;

	private int selectId;
	/** The SSID sent to the LED device, shown by the next screen whatever the list holds then. */
	private String selectedSsid;

	/**
	 * Created during construction on the main thread, so its messages and posted runnables run on
	 * the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_WIFI_LIST_COMPLETE:
				adapter.updateList();
				LogUtil.i(GlobalConsts.LOG_TAG,
						"handler receve wifi list update...");
				// The list is read again after the adapter refresh, so later row lookups use the
				// current shared list.
				list = MyApplication.listWifi;
				break;
			case CLEAR_WIFI_LIST:
				// Empties the shared MyApplication.listWifi itself, not a copy, before redrawing.
				MyApplication.listWifi.clear();
				adapter.updateList();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingwifi);

		preparedData();

		initView();
		// Register broadcast receiver for broadcast action.
		registerBroadCastReceiver();

		addListener();
	}

	private void addListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// selectId is kept so that restartLEDDevice can look up the same row later.
				selectId = position;

				inputPasswordConnectWifi(position);

			}
		});
	}

	protected void inputPasswordConnectWifi(int position) {

		// The dialog and its views are built only once and reused. Later taps only change the
		// title; the password field keeps its earlier text.
		if (dialog == null) {

			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.uc_pop_wifipassword);

			tvShowTitle = (TextView) window
					.findViewById(R.id.tvSSID_uc_pop_wifipassword);
			etPass = (EditText) window
					.findViewById(R.id.txtPassword_uc_pop_wifipassword);

			Button btnConfirm = (Button) window
					.findViewById(R.id.btnConfirm_uc_pop_wifipassword);
			Button btnCancel = (Button) window
					.findViewById(R.id.btnCancel_uc_pop_wifipassword);

			btnConfirm.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
		}

		tvShowTitle.setText("" + list.get(position).getSsid());
		dialog.show();

	}

	/**
	 * Desc: check password formate.
	 */
	protected boolean checkStrFormate(String password) {
		boolean flag = true;
		// The trimmed length is checked. For example, "  1234567 " trims to 7 characters and is
		// rejected with a message.
		if (password.trim().length() < 8) {
			Tools.showInfo(this, "" + getString(R.string.txt_password_8_more));
			flag = false;
		}

		return flag;
	}

	/**
	 * Desc: register the receiver for connectivity and wi-fi state changes.
	 * 
	 */
	private void registerBroadCastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// The same receiver object is unregistered in onDestroy.
		registerReceiver(mIntentReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// After clearAllItem the handler is null; updateWifiList and updateProgressDialog check
		// for that.
		unregisterReceiver(mIntentReceiver);
		
		// Because list references MyApplication.listWifi, clearAllItem empties the shared Wi-Fi
		// list for every screen.
		clearAllItem();
		System.gc();

		super.onDestroy();
	}

	private void clearAllItem() {
		listView = null;
		adapter = null;
		if (list != null && list.size() != 0) {
			list.clear();
		}
		list = null;
		btnBack = null;

		message = null;
		wifiManager = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		etPass = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		SELECTED_SSID = null;
		// Drops pending messages and the delayed progress runnable, so none runs after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	private void preparedData() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		list = MyApplication.listWifi;

		getWifiList();
	}

	/**
	 * Desc: get wi-fi list.
	 * 
	 */
	private void getWifiList() {
		// Runs on the thread pool, so the scan does not wait behind other tasks on the default
		// serial executor.
		new GetWIFIAyncTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack_activity_settingwifi);

		listView = (ListView) findViewById(R.id.lv_activity_settingwifi);
		adapter = new WIFIListViewAdapter(this, list);
		listView.setAdapter(adapter);
	}

	public void updateWifiList() {
		try {
			if (null != handler) {
				message = handler.obtainMessage();
				message.what = GET_WIFI_LIST_COMPLETE;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.i(GlobalConsts.LOG_TAG, "updateWifiList()");
	}

	public void clearWifiList() {
		message = handler.obtainMessage();
		message.what = CLEAR_WIFI_LIST;
		handler.sendMessage(message);
	}

	/**
	 * Receive broadcast action from system
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				// A missing extra defaults to WIFI_STATE_DISABLING, which takes the branch that
				// clears the list.
				int wifistate = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_DISABLING);
				switch (wifistate) {
				case WifiManager.WIFI_STATE_ENABLED:

					// After Wi-Fi comes on, the rescan waits 5000 ms and uses plain execute, the
					// serial executor.
					if (wifiManager.isWifiEnabled()) {

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								new GetWIFIAyncTask(SettingWIFIActivity.this)
										.execute();
							}
						}, 5000);

					}

					break;

				case WifiManager.WIFI_STATE_DISABLING:
					clearWifiList();
					break;

				default:
					break;
				}
			}
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
					.getAction())) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (parcelableExtra != null) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					switch (state) {
					default:
						break;
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel_uc_pop_wifipassword:
			dialog.cancel();
			break;
		case R.id.btnConfirm_uc_pop_wifipassword:
			if (checkStrFormate(etPass.getText().toString())) {
				restartLEDDevice();
				dialog.cancel();
			}
			break;
		default:
			break;
		}

	}

	private void restartLEDDevice() {
		// An empty list, or a stale selectId past the end after a rescan shrank the list, returns
		// before any dialog or task starts.
		if (null == list || list.size() == 0) {
			return;
		}
		if (selectId >= list.size()) {
			return;
		}

		// Must come before the progress task is started, because that task receives
		// progressDialog.getMax(), which is 18.
		popProgressBarDialog();

		// Restart LED device.
		selectedSsid = list.get(selectId).getSsid();
		String[] ssidAndPassword = { selectedSsid,
				etPass.getText().toString() };
		// The three tasks are started on the thread pool and run at the same time; none waits for
		// another.
		new ConnectRouterAsyncTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, ssidAndPassword);

		// Update progress of connecting router.
		new UpdateConnectRouterProgressAyncTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, progressDialog.getMax());

		// Send an empty UDP packet to the LED device.
		new SendEmptyPackAsyncTask(this, LEDDeviceSettingActivity.socket,
				LEDDeviceSettingActivity.serverAddr,
				17000).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void popProgressBarDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("" + getString(R.string.java_reseting_wait));
		// The progress task receives this maximum of 18, and completion is detected by equality
		// with it.
		progressDialog.setMax(18);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgress(0);
		progressDialog.show();
	}

	/**
	 * Desc: update the data of progress dialog.
	 */
	public void updateProgressDialog(int progress) {
		// The progress task goes on reporting after this screen is destroyed.
		if (handler == null) {
			return;
		}
		progressDialog.setProgress(progress);

		// Only an exact match triggers the result handling. A report of 18 finishes; 17, or
		// anything past 18, does not.
		if (progress == progressDialog.getMax()) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					
					// Any other value, such as the default 0, only dismisses the dialog and keeps
					// the user on this screen.
					if (SettingWIFIActivity.connectState == SettingWIFIActivity.CONNECT_ROUTER_SUCCESS) {
						Intent intent = new Intent(
								SettingWIFIActivity.this,
								SettingWifiRouterFinishActivity.class);
						intent.putExtra(
								SettingWIFIActivity.SELECTED_SSID,
								selectedSsid);
						startActivity(intent);
						finish();
					} else if (SettingWIFIActivity.connectState == SettingWIFIActivity.CONNECT_ROUTER_FAIL) {
						Tools.showInfo(
								SettingWIFIActivity.this,
								""
										+ getString(R.string.txt_Connection_failed_tap));
					}
				}
			}, 1000);
		}
	}

}
