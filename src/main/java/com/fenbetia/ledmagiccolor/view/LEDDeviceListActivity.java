/*
 * Shows the LED controllers held in the application-wide device list and lets the user rename
 * them, scan the network, switch every device on or off, or open a control screen for the selected
 * ones. A scan clears the shared list, starts three background tasks and a 100 ms progress ticker,
 * and ends when a GET_DEVICE_LIST_COMPLETE broadcast refreshes the adapter, empty label and
 * buttons. Selection changes arrive as broadcasts and pass through the Handler, which swaps the
 * all-on and all-off pair for the enter button. All-on and all-off send one UDP datagram per
 * device, each on its own sender thread, and share the address cache in the static listAdd. Five
 * seconds after creation a runnable may open the first-time setup screen, and the five receivers
 * registered in onCreate are unregistered in onDestroy.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.adapter.DeviceListViewAdapter;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.bll.GetLEDDeviceListAsyncTask;
import com.fenbetia.ledmagiccolor.bll.SendEmptyPackAsyncTask;
import com.fenbetia.ledmagiccolor.bll.SendRequestLedDevicePackAsyncTask;
import com.fenbetia.ledmagiccolor.bll.SendSettingPackToLedDevice;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GetLocalIpAddress;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.Tools;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.PauseLedDevicePack;
import com.fenbetia.ledmagiccolor.util.pack.RunAllLedDevicePack;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LEDDeviceListActivity extends Activity {

	/**
	 * Points at the same object as MyApplication.listLEDDevice rather than a copy, so clearing it
	 * here also empties the application's list.
	 */
	private List<LEDDevice> list;
	private Button btnSetting;
	private Button btnScan;
	private Button btnAllOff;
	private Button btnAllOn;
	private Button btnEnter;
	private ListView listView;
	private TextView tvEmpty;
	/**
	 * Holds only the most recently obtained Handler message; every send obtains a fresh one before
	 * filling it in.
	 */
	private Message message;
	/**
	 * Static so the static updateLedName can reach it; it holds the adapter of the most recently
	 * created instance.
	 */
	private static DeviceListViewAdapter adapter;
	private UpdateDeviceListBroadcastReceiver broadcastReceiver;
	private UpdateDeviceListCheckboxBroadcastRecerver updateDeviceListCheckboxBroadcastRecerver;
	private FinishSettingActivityBroadcastReceiver receiver;
	private SocketPortErrorReceiver socketPortErrorReceiver;
	private DisconnectRouterBroadcastReceiver routerBroadcastReceiver;

	/**
	 * Scan milliseconds counted by the progress runnable in steps of 100; set back to 0 when
	 * progress reaches 97 percent or a port error arrives.
	 */
	private int startTime = 0;
	private static final int SELETED_ITEM = 1;
	private static final int DISSELET_ITEM = 2;
	private static final int UPDATE_TIME = 3;
	private String state;
	private SharedPreferences preferences;
	
	/**
	 * These three statics are overwritten on every pass of the all-on and all-off loops, so they
	 * only ever hold the last device's values.
	 */
	public static DatagramSocket socket;
	public static DatagramPacket packet;
	public static InetAddress serverAddr;
	/**
	 * Zero until the first back press, then either a timestamp or the gap between two presses.
	 */
	private long pressBackTime = 0; 
	/**
	 * Resolved device addresses, kept in the same order as the device list so index i addresses
	 * device i.
	 */
	public static List<InetAddress> listAdd = new ArrayList<InetAddress>();
	public static RunAllLedDevicePack packON;
	public static PauseLedDevicePack packOFF;
	/**
	 * Used both as the delay before the setup check and as the denominator of the scan percentage.
	 */
	private static final int UPDATE_SCAN_TIME = 5000;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);

		preparedData();
		initView();
		addListener();
		registBroadcastRecever();
		// Posted once with no repeat, so the setup check runs a single time, 5000 ms after
		// creation.
		handler.postDelayed(settingInitRunnable, UPDATE_SCAN_TIME);
	}

	/**
	 * Registers five receivers; any receiver added here needs a matching unregisterReceiver in
	 * onDestroy.
	 */
	private void registBroadcastRecever() {

		broadcastReceiver = new UpdateDeviceListBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				GlobalConsts.GET_DEVICE_LIST_COMPLETE);
		this.registerReceiver(broadcastReceiver, filter);
		
		updateDeviceListCheckboxBroadcastRecerver = new UpdateDeviceListCheckboxBroadcastRecerver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(GlobalConsts.BROADCAST_DEVICE_SELETED);
		filter2.addAction(GlobalConsts.BROADCAST_DEVICE_DISSELET);
		this.registerReceiver(updateDeviceListCheckboxBroadcastRecerver, filter2);
		
		receiver = new FinishSettingActivityBroadcastReceiver();
		this.registerReceiver(receiver, new IntentFilter(
				GlobalConsts.FINISH_LED_SETTING_ACTIVITY));
		
		socketPortErrorReceiver = new SocketPortErrorReceiver();
		this.registerReceiver(socketPortErrorReceiver, new IntentFilter(
				GlobalConsts.SOCKET_PORT_ERRO));	
		
		routerBroadcastReceiver = new DisconnectRouterBroadcastReceiver();
		this.registerReceiver(routerBroadcastReceiver, new IntentFilter(
				GlobalConsts.DISCONNECTED_ROUTER_BROADCAST));
	}

	/**
	 * 准备数据
	 */
	private void preparedData() {
		list = MyApplication.listLEDDevice;
	}
    
    
	/**
	 * 初始化控件
	 */
	private void initView() {

		btnSetting = (Button) findViewById(R.id.btn_set_activity_devicelist);
		btnScan = (Button) findViewById(R.id.btn_Scan_activity_devicelist);
		btnAllOff = (Button) findViewById(R.id.btnAllOFF_activity_devicelist);
		btnAllOn = (Button) findViewById(R.id.btnAllON_activity_devicelist);
		btnEnter = (Button) findViewById(R.id.btnEnter_activity_devicelist);
		listView = (ListView) findViewById(R.id.lv_Device_activity_devicelist);
		
		// The adapter is built over the shared list object, so later changes show once
		// updateListView or notifyDataSetChanged is called.
		adapter = new DeviceListViewAdapter(LEDDeviceListActivity.this, list);
		listView.setAdapter(adapter);
		showAllOffOrOn();
		// Hides enter even when showAllOffOrOn just showed it for an empty list, so on start enter
		// appears only after a selection message.
		btnEnter.setVisibility(View.GONE);

		tvEmpty = (TextView) findViewById(R.id.tv_empty_activity_devicelist);
		// Must follow the lookup above, since showEmptyTextView dereferences tvEmpty.
		showEmptyTextView();
	}

	/**
	 * 设置空视图是否显示
	 */
	private void showEmptyTextView() {
		if (list == null || list.size() == 0) {
			tvEmpty.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置全开全关按钮是否显示
	 */
	private void showAllOffOrOn() {
		// An empty list hides the all-on and all-off pair and shows the enter button instead.
		if (list != null && list.size() > 0) {
			btnAllOff.setVisibility(View.VISIBLE);
			btnAllOn.setVisibility(View.VISIBLE);
			btnEnter.setVisibility(View.GONE);
		} else {
			btnAllOff.setVisibility(View.GONE);
			btnAllOn.setVisibility(View.GONE);
			btnEnter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed, so the list may still report
				// it as an ordinary click too.
				showChangeNameDialog(position);
				return false;
			}

		});
	}

	/**
	 * 长按后显示修改名字时出来的对话框
	 * 
	 * @param position
	 */
	protected void showChangeNameDialog(final int position) {

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(this.getString(R.string.str_device_name));
		// The dialog is shown before its window gets the layout, and the views are looked up on
		// that window only after setContentView.
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.led_device_changname_dialog);
		final TextView tvShowTitle = (TextView) window
				.findViewById(R.id.tv_led_device_changename_dialog);
		// The label shows the device's MAC address; only the edit field takes the new name.
		tvShowTitle.setText("" + list.get(position).getMacAddress());
		final EditText etShowTitle = (EditText) window
				.findViewById(R.id.et_led_device_changename_dialog);

		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_led_device_changename_confirm);
		Button btnCancel = (Button) window
				.findViewById(R.id.btn_led_device_changename_cancel);

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A rejected name is not saved, but the dialog closes either way.
				if (checkStrFormate(etShowTitle.getText().toString())) {
					list.get(position).setName(etShowTitle.getText().toString());
					// Names are stored under the device's MAC address in the
					// CHANGE_LED_DEVICE_NAME preferences, so renaming the same device again
					// overwrites its entry.
					saveDevNamtToPreference(list.get(position).getMacAddress(),
							list.get(position).getName());
					adapter.updateListView(list);
				}
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 将mac地址和名字存储到本地
	 * 
	 * @param macAddress
	 * @param name
	 */
	private void saveDevNamtToPreference(String macAddress, String name) {
		preferences = getSharedPreferences(GlobalConsts.CHANGE_LED_DEVICE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(macAddress, name);
		// commit writes synchronously on the calling thread, here the UI thread.
		editor.commit();
	}

	/**
	 * 检验名字的格式
	 * 
	 * @param string
	 * @return
	 */
	public boolean checkStrFormate(String string) {

		// A name of white space alone counts as blank. The 20-character limit is measured after
		// trimming, so surrounding spaces do not count toward it.
		if (!string.trim().equals("")) {

			// For example, 21 letters show the length message and return false, while 20 letters
			// with spaces around them return true.
			if (string.trim().length() > 20) {
				Tools.showInfo(this, ""+this.getString(R.string.name_length_beyond));
				return false;
			} else {
				return true;
			}

		}
		// Blank input returns false without any message.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.device_list, menu);
		return true;
	}

	/**
	 * Button点击事件响应方法
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		// Dispatches on the id of the clicked button; ids not listed here fall through and do
		// nothing.
		switch (v.getId()) {
			case R.id.btn_set_activity_devicelist:
				// Opening settings is refused while MyApplication.isScanning is set.
				if (!MyApplication.isScanning) {
					Intent intent = new Intent(LEDDeviceListActivity.this,SettingActivity.class);
					startActivity(intent);
				} else {
					Tools.showInfo(this, ""+this.getString(R.string.txt_scaning));
				}
				break;
			case R.id.btn_Scan_activity_devicelist:

				scanningLedDevice();

				break;
			case R.id.btnAllOFF_activity_devicelist:

				sendAllOFFPackToListDevice();

				break;
			case R.id.btnAllON_activity_devicelist:

				sendAllONPackToListDevice();

				break;
			case R.id.btnEnter_activity_devicelist:
				// 首先检测WiFi是否已打开
				WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// Only the enter button checks Wi-Fi; with nothing selected it does nothing after
				// the check.
				if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
					Tools.showInfo(this, "" + this.getString(R.string.str_open_wifi));
					return;
				}

				if (adapter != null && adapter.listSelectedIds.size() != 0) {
					enterColorControlActivity();
				}
				break;
		}
	}

	/**
	 * 扫描设备
	 */
	private void scanningLedDevice() {
		// 首先检测手机是否连上了路由器
		if (GetLocalIpAddress.getInstance().getlocalip(LEDDeviceListActivity.this) == null
				|| GetLocalIpAddress.getInstance().getlocalip(LEDDeviceListActivity.this)
						.length() == 0) {
			// A null or empty local IP means the phone has no address on a router, so scanning
			// stops here.
			Tools.showInfo(LEDDeviceListActivity.this, ""
					+ this.getString(R.string.Connected_WiFi_scanning));
			return;
		}

		// A scan already in progress is not started again.
		if (MyApplication.isScanning) {
			Tools.showInfo(this, "" + this.getString(R.string.txt_scaning));
			return;
		}
		// The shared list is cleared before the receive task starts, so the results of this scan
		// are not mixed with earlier ones; the addresses cached for all-on and all-off go too.
		list.clear();
		listAdd.clear();
		adapter.updateListView(list);
		tvEmpty.setText("" + this.getString(R.string.txt_Scanning));
		tvEmpty.setVisibility(View.VISIBLE);

		SendRequestLedDevicePackAsyncTask requestTask = new SendRequestLedDevicePackAsyncTask(
				this);
		// The three tasks go to THREAD_POOL_EXECUTOR so they run side by side instead of queuing
		// behind one another on the default serial executor.
		requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		GetLEDDeviceListAsyncTask getListAsyncTask = new GetLEDDeviceListAsyncTask(
				LEDDeviceListActivity.this);
		getListAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		SendEmptyPackAsyncTask asyncTask = new SendEmptyPackAsyncTask(
				LEDDeviceListActivity.this, null, null, 5000);
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Starts the ticker that turns elapsed time into the percentage shown on the scan button.
		handler.post(runnable);
		unShowAllOffOrOn();
	}

	/**
	 * 颜色控制界面（当Entre键被点击时执行）
	 */
	private void enterColorControlActivity() {
		// 记录第一个选中设备的类型
		int type = 0;
		// Any selected device whose type differs from the first selected one blocks entry and
		// shows the same-type message.
		boolean isSameDevice = true;
		int i = 0;
		for (i = 0; i < adapter.listSelectedIds.size(); i++) {
			if (i == 0) {
				// listSelectedIds holds positions in list, not device ids.
				type = list.get(adapter.listSelectedIds.get(i)).getType();
			} else {
				if (type != list.get(adapter.listSelectedIds.get(i))
						.getType()) {
					// 选中的设备类型不一致
					Tools.showInfo(this, ""
							+ this.getString(R.string.txt_Please_same_type));
					isSameDevice = false;
				}
			}
		}

		if (isSameDevice) {
			int ids = adapter.listSelectedIds.size();
			int[] ledDeviceId = new int[ids];
			Intent intent;
			for (i = 0; i < ids; i++) {
				ledDeviceId[i] = adapter.listSelectedIds.get(i);
			}
			// Positions are sorted so the control screen gets them in list order; a selection made
			// as 3, 0, 2 is sent as [0, 2, 3].
			Arrays.sort(ledDeviceId);
			// RGB, single-colour and bicolour devices each open their own control screen. RGBW and
			// any other type start nothing.
			switch (type) {
			case GlobalConsts.LED_TYPE_RGB:
				intent = new Intent(LEDDeviceListActivity.this,
						RGBControlActivity.class);
				intent.putExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL,
						ledDeviceId);
				LogUtil.i(GlobalConsts.LOG_TAG, "ids:" + ids);
				startActivity(intent);
				break;
			case GlobalConsts.LED_TYPE_RGBW:
				break;
			case GlobalConsts.LED_TYPE_SINGLE_COLOR:
				intent = new Intent(LEDDeviceListActivity.this,
						SingleColorActivity.class);
				intent.putExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL,
						ledDeviceId);
				startActivity(intent);
				break;
			case GlobalConsts.LED_TYPE_BICOLOR:
				intent = new Intent(LEDDeviceListActivity.this,
						DoubleColorActivity.class);
				intent.putExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL,
						ledDeviceId);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 打开列表中的所有设备
	 */
	private void sendAllONPackToListDevice() {
		// The pack is built once and kept in a static field, so later instances reuse it.
		if (packON == null) {
			packON = (RunAllLedDevicePack) ColorPackManager
					.createColorPack(GlobalConsts.ALL_ON);
			// 数据包数据封装
			packON.setPackHead((byte) GlobalConsts.PACK_ALL_ON_HEAD);
			packON.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
			
		}
		
		// listAdd caches resolved device addresses and is shared by the ON and OFF sends. It is
		// rebuilt when its size no longer matches the application's device list, and after each
		// scan; otherwise addresses are reused by index.
		if (listAdd.size() != MyApplication.listLEDDevice.size()) {
			list = MyApplication.listLEDDevice;
			listAdd.clear();
			for (int i = 0; i < list.size(); i++) {
				try {
					serverAddr = InetAddress.getByName(list.get(i)
							.getIpAddress());
					// Each device gets a new socket, handed with its packet to a separate sender
					// thread.
					socket = new DatagramSocket();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				packet = new DatagramPacket(packON.getRunPack(), packON
						.getRunPack().length, serverAddr, GlobalConsts.LEDDEVICE_PORT);
				// 将数据包传送设备
				new SendSettingPackToLedDevice(socket, packet).start();
				// Added in list order, so the cached address at index i belongs to device i.
				listAdd.add(serverAddr);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				try {
					// Reuse relies on the list order being the same as when the cache was filled.
					serverAddr = listAdd.get(i);
					socket = new DatagramSocket();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				packet = new DatagramPacket(packON.getRunPack(), packON
						.getRunPack().length, serverAddr, GlobalConsts.LEDDEVICE_PORT);
				// 将数据包传送设备
				new SendSettingPackToLedDevice(socket, packet).start();
			}
		}
	}

	/**
	 * 关闭列表中的所有设备
	 */
	private void sendAllOFFPackToListDevice() {
		// Mirrors all-on with the pause pack; the address cache test below is the same, so either
		// send can fill listAdd for the other.
		if (packOFF == null) {
			packOFF = (PauseLedDevicePack) ColorPackManager
					.createColorPack(GlobalConsts.PAUSE_MODE);
			// 数据包数据封装
			packOFF.setPackHead((byte) GlobalConsts.PACK_PAUSE_HEAD);
			packOFF.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
		
		}
		
		if (listAdd.size() != MyApplication.listLEDDevice.size()) {
			list = MyApplication.listLEDDevice;
			listAdd.clear();
			for (int i = 0; i < list.size(); i++) {
				try {
					serverAddr = InetAddress.getByName(list.get(i).getIpAddress());
					socket = new DatagramSocket();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				packet = new DatagramPacket(packOFF.getPausePack(), packOFF.getPausePack().length, serverAddr, GlobalConsts.LEDDEVICE_PORT);
				// 将数据包传送设备
				new SendSettingPackToLedDevice(socket, packet).start();
				listAdd.add(serverAddr);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				try {
					serverAddr = listAdd.get(i);
					socket = new DatagramSocket();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				packet = new DatagramPacket(packOFF.getPausePack(), packOFF.getPausePack().length, serverAddr, GlobalConsts.LEDDEVICE_PORT);
				// 将数据包传送设备
				new SendSettingPackToLedDevice(socket, packet).start();
			}
		}
	}

	/**
	 * 扫描时隐藏全关、全开和进入按钮
	 */
	private void unShowAllOffOrOn() {

		btnAllOff.setVisibility(View.GONE);
		btnAllOn.setVisibility(View.GONE);
		btnEnter.setVisibility(View.GONE);
		
	}

	@Override
	public void onBackPressed() {
		// Example: the first press stores a timestamp, which is far above 2000, so the hint shows
		// and the timer restarts; a second press 1500 ms later gives a gap of 1500 and exits,
		// while one 3000 ms later shows the hint again.
		if (pressBackTime == 0) {
			pressBackTime = System.currentTimeMillis();
		} else {
			pressBackTime = System.currentTimeMillis() - pressBackTime;
		}
		LogUtil.i(GlobalConsts.LOG_TAG, "back press ..." + pressBackTime);
		if (pressBackTime >= 2000) {
			Tools.showInfo(this, ""+this.getString(R.string.java_Confirm_exit_apk));
			pressBackTime = System.currentTimeMillis();
		} else {
			// Cancels the pending setup check so it cannot start a screen during exit.
			handler.removeCallbacks(settingInitRunnable);
			finish();
			System.exit(0);
			super.onBackPressed();
		}
	}
	
	/**
	 * 发送消息使得全开 全关 进入等按键得以显示
	 * @param position
	 */
	public void sendSelectedItemStateMessage (String state , int position) {
		
		// Actions other than selected and deselected are ignored.
		if (GlobalConsts.BROADCAST_DEVICE_SELETED.equals(state)) {
			message = handler.obtainMessage();
			message.what = SELETED_ITEM;
			handler.sendMessage(message);
		} else if(GlobalConsts.BROADCAST_DEVICE_DISSELET.equals(state)) {
			message = handler.obtainMessage();
			message.what = DISSELET_ITEM;
			handler.sendMessage(message);
		}
		
	}
	

	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Any selection hides the all-on and all-off pair and shows enter.
				case SELETED_ITEM:
	
					btnAllOff.setVisibility(View.GONE);
					btnAllOn.setVisibility(View.GONE);
					btnEnter.setVisibility(View.VISIBLE);
	
					break;
				case DISSELET_ITEM:
	
					btnEnter.setVisibility(View.GONE);
					btnAllOff.setVisibility(View.VISIBLE);
					btnAllOn.setVisibility(View.VISIBLE);
	
					break;
				case UPDATE_TIME:
					// Example: arg1 2500 gives 50 percent; 4800 gives 96 and shows "96%"; 4900
					// gives 98 and stops the ticker, so the label keeps 96% until the
					// scan-complete broadcast resets it.
					float num = (msg.arg1 * 1.0f / UPDATE_SCAN_TIME * 100);
					 LogUtil.i("info", "num:" +num);
		              if (num >= 97.0f) {
		              	  // The runnable has already reposted itself before this message runs, so
		              	  // removing that pending post is what stops the ticker.
		              	  handler.removeCallbacks(runnable);
		              	  startTime = 0;
		              } else {
		            	  btnScan.setText(""+(int)num+"%");
		              }
					break;
			}
		}
	};
	
	class UpdateDeviceListBroadcastReceiver extends
	BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ends a scan: the empty label switches to the not-found text, and buttons and
			// selection are reset only when devices were found.
			if (GlobalConsts.GET_DEVICE_LIST_COMPLETE.equals(intent
					.getAction())) {
				list = MyApplication.listLEDDevice;
				tvEmpty.setText(""+LEDDeviceListActivity.this.getString(R.string.txt_Cannot_find_box));
				if (list.size() != 0) {
					showAllOffOrOn();
					adapter.updateListView(list);
					adapter.clearSelectedItem();
				}
				showEmptyTextView();
				// Puts the scan button's label back in place of the percentage.
				btnScan.setText(LEDDeviceListActivity.this.getString(R.string.txt_scan));
			}
		}

	}
	
	class UpdateLedDeviceListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Refreshes the adapter from the application list when UPDATE_LEDDEVICE_LIST arrives.
			if (GlobalConsts.UPDATE_LEDDEVICE_LIST.equals(intent.getAction())) {
				list = MyApplication.listLEDDevice;
				adapter.updateListView(list);
			}
		}
		
	}
	
	class UpdateDeviceListCheckboxBroadcastRecerver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String state = intent.getAction();
			
			// The broadcast action itself becomes the state passed on to the Handler.
			sendSelectedItemStateMessage(state, adapter.selectedId);
			
		}
		
	}
	
	private Runnable settingInitRunnable = new Runnable() {
		
		@Override
		public void run() {
			preferences = getSharedPreferences(GlobalConsts.SETTING_INIT, Context.MODE_PRIVATE);
			if (preferences != null) {
				// With nothing stored, the state defaults to SETTING_INIT_NEXT.
				state = preferences.getString(GlobalConsts.SETTING_INIT, GlobalConsts.SETTING_INIT_NEXT);
			}
			if (preferences != null && !state.equals(GlobalConsts.SETTING_INIT_SETED) && !state.equals(GlobalConsts.SETTING_INIT_NO_ROUTER)) {
				// Setup opens only when the state is still NEXT and the scan has found at least
				// one device; the SETED and NO_ROUTER states skip it.
				if (state.equals(GlobalConsts.SETTING_INIT_NEXT) && MyApplication.listLEDDevice.size() > 0) {
					// The router question is about the first controller the scan found.
					LEDDeviceSettingActivity.preparedSocket(MyApplication.listLEDDevice.get(0));
					startActivity(new Intent(LEDDeviceListActivity.this, SettingInitActivity.class));
				}
			} 
		}
	};
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			message = handler.obtainMessage();
			message.what = UPDATE_TIME;
			// Each tick adds 100 to startTime before sending, so the first message carries 100.
			message.arg1 = (startTime += 100);
			handler.sendMessage(message);
			// Reposts itself every 100 ms until the Handler or the port-error receiver removes it.
			handler.postDelayed(runnable, 100);
		}
	};
	
	class FinishSettingActivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalConsts.FINISH_LED_SETTING_ACTIVITY.equals(intent.getAction())) {
				// Clearing list also clears the application's list, as both refer to the same
				// object.
				list.clear();
				MyApplication.listLEDDevice = list;
				adapter.updateListView(list);
				// A rescan follows at once; if the phone has no IP or a scan is running, the list
				// simply stays empty.
				scanningLedDevice();
				Tools.showLongInfo(LEDDeviceListActivity.this, ""+LEDDeviceListActivity.this.getString(R.string.txt_scaning));
			}
		}
	}
	
	class SocketPortErrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalConsts.SOCKET_PORT_ERRO.equals(intent.getAction())) {
				Tools.showInfo(LEDDeviceListActivity.this, ""+LEDDeviceListActivity.this.getString(R.string.txt_open_port_error));
				// A port error stops the progress ticker and restores the scan label.
				handler.removeCallbacks(runnable);
				startTime = 0;
				btnScan.setText(LEDDeviceListActivity.this.getString(R.string.txt_scan));
				// A second message asking to restart follows one second later.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Tools.showInfo(LEDDeviceListActivity.this, ""+LEDDeviceListActivity.this.getString(R.string.txt_restart_app_system));
					}
				}, 1000);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {

		// Each receiver registered in registBroadcastRecever is unregistered here.
		this.unregisterReceiver(broadcastReceiver);
		this.unregisterReceiver(updateDeviceListCheckboxBroadcastRecerver);
		this.unregisterReceiver(receiver);
		this.unregisterReceiver(socketPortErrorReceiver);
		this.unregisterReceiver(routerBroadcastReceiver);
		super.onDestroy();
		
	}
	
	class DisconnectRouterBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			

			if (GlobalConsts.DISCONNECTED_ROUTER_BROADCAST.equals(intent.getAction())) {
				// Redraws from the adapter's current data without passing it a new list.
				adapter.notifyDataSetChanged();
				LogUtil.i(GlobalConsts.LOG_TAG, "listleddevice.size:"+MyApplication.listLEDDevice.size());
				if (MyApplication.listLEDDevice.size() == 0) {

					LogUtil.i(GlobalConsts.LOG_TAG, "list size == 0");
					showEmptyTextView();
					
					btnAllOff.setVisibility(View.GONE);
					btnAllOn.setVisibility(View.GONE);
					btnEnter.setVisibility(View.GONE);
				} else {
					// With devices still listed, enter shows only if something is selected;
					// otherwise all three buttons stay hidden.
					if (adapter.listSelectedIds.size() != 0) {

						btnEnter.setVisibility(View.VISIBLE);
						btnAllOff.setVisibility(View.GONE);
						btnAllOn.setVisibility(View.GONE);
						
					} else {
						
						btnAllOff.setVisibility(View.GONE);
						btnAllOn.setVisibility(View.GONE);
						btnEnter.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	
	/**
	 * The static adapter is null until an instance of this activity has built it, so this must
	 * only be called after that.
	 */
	public static void updateLedName(int i) {
		adapter.updateNameFromId(i);
	}
}
