/*
 * Shows and edits the settings of one LED controller, chosen by its index into the shared
 * MyApplication.listLEDDevice list. Users can rename the device, which is saved in
 * SharedPreferences under its MAC address; they can change the controller's AP SSID and password
 * through ChangeSSIDAndPassAsyncTask; and they can leave router mode through
 * SendDisconnectRouterAsyncTask. Each long-running action shows a horizontal ProgressDialog driven
 * by a self-reposting Runnable, which posts tick messages to the handler. When the tick count
 * reaches the dialog's maximum of 18, the result is applied and the screen usually finishes.
 * onCreate prepares a static UDP socket and device address for the static sendPack, and onDestroy
 * closes that socket and unregisters the finish receiver.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.bll.ChangeSSIDAndPassAsyncTask;
import com.fenbetia.ledmagiccolor.bll.SendDisconnectRouterAsyncTask;
import com.fenbetia.ledmagiccolor.bll.SendSettingPackToLedDeviceAsyncTask;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GetLocalIpAddress;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.Tools;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Implements View.OnClickListener so that one onClick handles both the screen's buttons and the
 * buttons inside the rename and AP popups, which register this activity as their listener.
 */
public class LEDDeviceSettingActivity extends Activity implements View.OnClickListener {
	private Button btnBack, btnStationChange, btnApChange, btnRestart, btnLoadDefault;
	private TextView tvIpMac, tvDevName, tvRouterInfo, tvRouterPass, tvLEDDevName, tvLEDDevPass;
	private LinearLayout llRouterMode;
	private CheckBox cbRouter;
	private ImageButton ibDevName;
	private LEDDevice ledDevice;
	private int ledDevId;
	/**
	 * dialog is the rename popup and is rebuilt on every open; dialogAp is the AP popup, built
	 * once and then reused.
	 */
	private Dialog dialog, dialogAp;
	/**
	 * Starts true; onResume sets it false for a non-routed device, and while it is false
	 * unchecking cbRouter shows no confirmation dialog.
	 */
	private boolean isSetting = true;
	private EditText editText;
	private final LinearLayout layout = null;
	private ProgressDialog progressDialog;
	private ProgressDialog pdChangeSSIDAndPass;
	/**
	 * RECOVER_SUCCESS and RECOVER_FAIL are compared with recoverResult; UPDATE_RECOVER_PROGRESS
	 * and CHANGE_SSID are the handler's msg.what values. CHANGE_SSID_SUCCESS and CHANGE_SSID_FAIL
	 * reuse the values 1 and 2.
	 */
	public static final int RECOVER_SUCCESS = 1;
	public static final int RECOVER_FAIL = 2;
	public static final int UPDATE_RECOVER_PROGRESS = 3;
	public static final int CHANGE_SSID = 4;
	public static final int CHANGE_SSID_SUCCESS = 1;
	public static final int CHANGE_SSID_FAIL = 2;
	/**
	 * Tick counter for the factory-reset dialog, increased once per second by runnable and reset
	 * to 0 when the dialog completes.
	 */
	private int recoverProgress = 0;
	private EditText etSSID, etPass;
	private CheckBox cbNeedPass;
	/**
	 * Filled from the AP popup on confirm; strPass is later stored as the device password when the
	 * change progress completes.
	 */
	String strSSID, strPass;
	private String ssid;
	/**
	 * Tells a user tap apart from a programmatic setChecked. onResume and the No handler set it
	 * false before calling setChecked(true), so the checked-change listener only shows the router
	 * layout instead of opening SettingWIFIActivity.
	 */
	private boolean isOnclick = true;
	private SharedPreferences preferences;
	private static String DEVICE_CONNECT_PASS = "connect.pass";
	private FinishSettingActivityBroadcastReceiver broadcastReceiver;
	private String pass;
	/**
	 * Shared by both progress runnables, which each assign it a fresh message from
	 * handler.obtainMessage().
	 */
	private Message message;

	/**
	 * Read by updateProgressDialog when progress reaches the maximum; the default 0 matches
	 * neither case, so no result is acted on.
	 */
	public  static int recoverResult;// 1，恢复成功；2，恢复失败
	public static InetAddress serverAddr;// 静态变量,在sendPack()方法使用
	public static DatagramSocket socket;// 静态变量,在sendPack()方法使用
	public static DatagramPacket packet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// preparedData must run before initView, because initView reads ledDevice.
		setContentView(R.layout.activity_leddevice_setting);

		preparedData();

		initView();

		addListener();
	}

	private void preparedData() {
		// ledDevId is a position in the shared list, and every later lookup and removal in this
		// class uses that same position.
		ledDevId = getIntent().getIntExtra(GlobalConsts.LED_DEVICE_SETTING, -1);
		ledDevice = MyApplication.listLEDDevice.get(ledDevId);
		broadcastReceiver = new FinishSettingActivityBroadcastReceiver();
		// Registered here and unregistered in onDestroy, so the pair spans the activity's
		// lifetime.
		registerReceiver(broadcastReceiver, new IntentFilter(GlobalConsts.FINISH_LED_SETTING_ACTIVITY));

		// 预先准备发送设置包用的socket
		preparedSocket(ledDevice);
	}

	 /**
	  * The address and socket are static, so the most recent call decides where every sendPack()
	  * and router connect goes. If the lookup fails, the old values stay in place.
	  */
	 public static void preparedSocket(LEDDevice ledDevice) {
		try{

			// getByName on an IP literal parses the address without a DNS lookup.
			serverAddr = InetAddress.getByName(ledDevice.getIpAddress());//设备地址
			socket = new DatagramSocket();

			Log.i(GlobalConsts.LOG_TAG,"--------------socket is prepared-------------------");

		}catch(UnknownHostException e){
			e.printStackTrace();
		}catch(SocketException e){
			e.printStackTrace();
		}
	}

	public static void sendPack(byte[] pack) {// 网络操作异步执行
		// The static packet is rebuilt on every call from the static serverAddr and the fixed
		// device port.
		packet = new DatagramPacket(pack, pack.length, serverAddr, GlobalConsts.LEDDEVICE_PORT);

		// THREAD_POOL_EXECUTOR lets several sends run in parallel instead of queuing behind other
		// AsyncTasks on the default serial executor.
		new SendSettingPackToLedDeviceAsyncTask(socket,packet)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack_activity_settging_dev);

		// These hidden buttons still receive listeners in addListener, but they cannot be tapped
		// while GONE.
		btnStationChange = (Button) findViewById(R.id.btnSTAChange_activity_settging_dev);
		// 隐藏路由器模式设置按钮
		btnStationChange.setVisibility(View.GONE);

		btnApChange = (Button) findViewById(R.id.btnAPChange_activity_settging_dev);

		btnRestart = (Button) findViewById(R.id.btnRestart_activity_settging_dev);
		btnLoadDefault = (Button) findViewById(R.id.btnLoadDefault_activity_settging_dev);
		// 隐藏重启和恢复默认按钮
		btnRestart.setVisibility(View.GONE);
		btnLoadDefault.setVisibility(View.GONE);

		ibDevName = (ImageButton) findViewById(R.id.ibDeviceName_activity_settging_dev);

		tvIpMac = (TextView) findViewById(R.id.tvAboutInfo_activity_settging_dev);
		tvDevName = (TextView) findViewById(R.id.tvDeviceName_activity_settging_dev);

		tvRouterInfo = (TextView) findViewById(R.id.tvSTAInfo_activity_settging_dev);
		tvRouterPass = (TextView) findViewById(R.id.tvSTAPassword_activity_settging_dev);
		tvLEDDevName = (TextView) findViewById(R.id.tvAP_SSID_activity_settging_dev);
		tvLEDDevPass = (TextView) findViewById(R.id.tvAPPassword_activity_settging_dev);
		llRouterMode = (LinearLayout) findViewById(R.id.layoutSTA_activity_settging_dev);
		cbRouter = (CheckBox) findViewById(R.id.chkSTACheck_activity_settging_dev);

		// In router mode the AP fields only show a notice; the SSID and password are read only in
		// AP mode.
		if (ledDevice.isRouted()) {// 路由模式
			tvLEDDevName.setText("" + getString(R.string.java_routing_mode_cannot_be_changed));//提示无法更改
		} else {//不是路由模式,显示SSID-name
			ssid = GetLocalIpAddress.getInstance().getConnectedSSID(LEDDeviceSettingActivity.this);
			// Drops the first and last character, which turns a quoted SSID such as "LED_01" into
			// LED_01.
			ssid = ssid.substring(1, ssid.length() - 1);
			tvLEDDevName.setText("" + ssid);
			ledDevice.setSsid(ssid);

			preferences = getSharedPreferences(GlobalConsts.CHANGE_LED_DEVICE_NAME, Context.MODE_PRIVATE);
			// The password key is the MAC address plus "pass", with "88888888" used when nothing
			// is stored. updateChagneSsidProgressDialog writes the same key, and device names
			// share this preferences file under the bare MAC key.
			pass = preferences.getString((ledDevice.getMacAddress()+"pass"), "88888888");// 默认密码88888888
			tvLEDDevPass.setText(getString(R.string.str_Yes)+","+getString(R.string.str_Password)+":" +pass);
			ledDevice.setPass(pass);
		}

	}

	private void addListener() {
		btnBack.setOnClickListener(this);
		btnStationChange.setOnClickListener(this);
		btnApChange.setOnClickListener(this);
		btnRestart.setOnClickListener(this);
		btnLoadDefault.setOnClickListener(this);

		ibDevName.setOnClickListener(this);

		// A checked event from a user tap opens SettingWIFIActivity, while a programmatic check
		// only reveals the router layout.
		cbRouter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					if (isOnclick) {
						startActivity(new Intent(LEDDeviceSettingActivity.this, SettingWIFIActivity.class));
					} else {
						llRouterMode.setVisibility(View.VISIBLE);
					}
				} else {
					// Only a routed device (isSetting still true) asks for confirmation before
					// leaving router mode.
					if (isSetting) {
						// 关闭路由模式前先确认
						LogUtil.i(GlobalConsts.LOG_TAG, "show disconnect router dialog....");

						Dialog alertDialog = new AlertDialog.Builder(LEDDeviceSettingActivity.this)
								.setTitle(getString(R.string.str_Note))
								.setMessage(getString(R.string.java_Confirm_close_network_mode))
								.setPositiveButton(R.string.str_Yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										//执行异步Task发送udp包关闭路由模式
										new SendDisconnectRouterAsyncTask(LEDDeviceSettingActivity.this)
											.execute();
									}
								}).setNegativeButton(R.string.str_No, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										//点击取消,不跳转,并且保持路由选项-打钩
										isOnclick = false;
										cbRouter.setChecked(true);

									}
								}).create();

						alertDialog.show();
						// The router layout is hidden as soon as the dialog appears, whatever the
						// answer; answering No makes it visible again through the re-check.
						llRouterMode.setVisibility(View.GONE);

					}
				}
			}
		});

		cbRouter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the next checked change as user-driven.
				isOnclick = true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.leddevice_setting, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-fetched on every resume, so the fields show the list entry currently at ledDevId.
		ledDevice = MyApplication.listLEDDevice.get(ledDevId);

		tvIpMac.setText(ledDevice.getIpAddress() + "/" + ledDevice.getMacAddress());
		// A null or empty name is shown as the Unnamed string.
		if (ledDevice.getName() == null || ledDevice.getName().length() == 0) {
			tvDevName.setText("" + getString(R.string.str_Unnamed));
		} else {
			tvDevName.setText("" + ledDevice.getName());
		}
		if (!ledDevice.isRouted()) {
			//AP模式:路由信息不显示
			isSetting = false;
			llRouterMode.setVisibility(View.GONE);
			cbRouter.setChecked(false);
		} else {
			//路由模式:显示当前路由名称
			isOnclick = false;
			cbRouter.setChecked(true);
			// This local ssid shadows the field of the same name.
			String ssid = getCurrentSSID();

			tvRouterInfo.setText("" + ssid);
			tvRouterPass.setVisibility(View.GONE);// 不显示路由器密码
		}
	}

	/**
	 * 获取当前路由名称
	 */
	private String getCurrentSSID() {

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		LogUtil.i("SSID", ssid);

		// WifiInfo.getSSID returns the name in double quotes when it decodes as UTF-8; removing
		// the first and last character strips them.
		return ssid.substring(1, ssid.length() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack_activity_settging_dev:
			finish();
			break;
		case R.id.ibDeviceName_activity_settging_dev:
			// Opens the popup only when MyApplication.isFastDoubleClick() returns false.
			if( !(MyApplication.isFastDoubleClick()) ){
				popChangeNameWindow();
			}
			break;
		case R.id.btnSTAChange_activity_settging_dev:
			if ( !(MyApplication.isFastDoubleClick()) )
				startActivity(new Intent(this, SettingWIFIActivity.class));
			break;
		case R.id.btnAPChange_activity_settging_dev:// 更改AP模式的SSID和PASS
			// The unbraced if takes the whole inner if/else as its body, so a fast double click
			// shows neither the popup nor the router-mode notice.
			if ( !(MyApplication.isFastDoubleClick()) )
				if (!ledDevice.isRouted()) {
					popApWindow();
				} else {
					Tools.showInfo(this, "" + getString(R.string.java_routing_mode_cannot_be_changed));
				}
			break;
		case R.id.btnRestart_activity_settging_dev:// 重启设备
			showRestartLedDialog();
			break;
		case R.id.btnLoadDefault_activity_settging_dev://点击--恢复出厂设置
			showResumeFactorySetting();

			break;
		// These two ids belong to the AP popup, whose buttons popApWindow points at this listener.
		case R.id.uc_pop_apwifi_info_btnCancel:
			//点击取消隐藏
			if (dialogAp != null) {
				dialogAp.dismiss();
			}
			break;
		case R.id.uc_pop_apwifi_info_btnConfirm://AP模式配置-修改控制卡的SSID和PASS的BUTTON
			// 读取输入的SSID和PASS
			strSSID = etSSID.getText().toString().trim();
			strPass = etPass.getText().toString().trim();

			// With a password, the password length is checked first, then the SSID; for example,
			// "1234567" fails before the SSID is looked at.
			if (cbNeedPass.isChecked() == true) {
				if(checkPassFormat(strPass)){// 密码长度不小于8
					if (checkStrFormate( strSSID )) {// 判断输入字符非空和限定长度
						// The list entry is updated first and ledDevice is re-read, so the
						// completed progress dialog shows the new SSID and password.
						MyApplication.listLEDDevice.get(ledDevId).setSsid(strSSID);
						MyApplication.listLEDDevice.get(ledDevId).setPass(strPass);
						ledDevice = MyApplication.listLEDDevice.get(ledDevId);

						// 弹出进度对话框,进度计满后自动消失
						popChangeSSIDAndPassProgressBarDialog();

						//执行AsyncTask任务修改SSID和PASS
						new ChangeSSIDAndPassAsyncTask(LEDDeviceSettingActivity.this,
								new String[]{strSSID,strPass}).execute();

						// The AP popup closes only after the progress dialog and task have
						// started.
						DisppearChangeSSIDAndPassDialog();

					} else {
						// On bad input the popup stays open and cannot be cancelled; the back key
						// is already consumed by its key listener.
						AppearChangeSSIDAndPassDialog();
						// 输入信息错误,对话框不能取消
						Tools.showInfo(this,""+getString(R.string.txt_SSID_must_input));
					}
				} else{
					//密码小于8
					AppearChangeSSIDAndPassDialog();
					// 输入信息错误,对话框不能取消
					Tools.showInfo(this,""+getString(R.string.txt_password_8_more));
				}

			} else {// 不需要密码,只更换SSID
				if (checkStrFormate( strSSID )) {
					// Without a password the stored and sent password becomes an empty string.
					strPass = "";
					// 给配置列表list赋值
					MyApplication.listLEDDevice.get(ledDevId).setSsid(strSSID);
					MyApplication.listLEDDevice.get(ledDevId).setPass(strPass);
					// 给局部成员ledDevice赋值
					ledDevice = MyApplication.listLEDDevice.get(ledDevId);

					// 弹出进度对话框,进度计满后自动消失
					popChangeSSIDAndPassProgressBarDialog();

					//执行AsyncTask任务修改SSID和PASS-无密码模式
					new ChangeSSIDAndPassAsyncTask(LEDDeviceSettingActivity.this,
							new String[]{strSSID,strPass}).execute();

					DisppearChangeSSIDAndPassDialog();

				}
				else
				{
					AppearChangeSSIDAndPassDialog();
					// 输入信息错误,对话框不能取消
					Tools.showInfo(this,""+getString(R.string.txt_SSID_must_input));
				}
			}
			break;
		case R.id.btnCancel_uc_pop_leddevice:// 取消修改设备名称
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			break;
		case R.id.btnConfirm_uc_pop_leddevice:// 确认修改设备名称
			// checkStrFormate shows its own toast when the name is rejected, so no message is
			// needed here.
			if (checkStrFormate(editText.getText()
					.toString())) {
				ledDevice.setName("" + editText.getText().toString());//APP层设置设备名
				MyApplication.listLEDDevice.get(ledDevId).setName(""+editText.getText().toString());
				tvDevName.setText("" + ledDevice.getName());
				dialog.dismiss();
				// Saved under the bare MAC address, next to the MAC+"pass" password key.
				saveDevNamtToPreference(ledDevice.getMacAddress(), ledDevice.getName());
				LEDDeviceSettingActivity.this.sendBroadcast(new Intent(GlobalConsts.UPDATE_LEDDEVICE_LIST));
				// The list screen is told about the rename both by broadcast and by a direct
				// static call.
				LEDDeviceListActivity.updateLedName(ledDevId);//向系统发广播和直接调用方法进行更新设备名
			}

			break;
		default:
			break;
		}
	}

	/**
	 *  输入有误时保持对话框,不可取消
	 */
	private void AppearChangeSSIDAndPassDialog() {
		dialogAp.setCancelable(false);
	}

	/**
	 *  关闭修改SSID和PASS的对话框
	 */
	private void DisppearChangeSSIDAndPassDialog() {
		dialogAp.setCancelable(true);
		dialogAp.dismiss();
	}

	/**
	 * 保存当前设备新设置的名称到手机本地
	 */
	private void saveDevNamtToPreference(String macAddress, String name) {

		preferences = getSharedPreferences(GlobalConsts.CHANGE_LED_DEVICE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns only after the value is stored.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(macAddress, name);
		editor.commit();

	}

	// 恢复出厂设置确认框
	private void showResumeFactorySetting() {
		AlertDialog alertDialog = new AlertDialog.Builder(LEDDeviceSettingActivity.this)
				.setTitle(getString(R.string.str_Note))
				.setMessage(getString(R.string.java_Confirm_to_load_factory))
				.setPositiveButton(getString(R.string.str_Yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes only starts the progress dialog; what happens at completion depends
						// on recoverResult once the count reaches 18.
						popProgressBarDialog();
					}
				})
				.setNegativeButton(getString(R.string.str_No), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		alertDialog.show();

	}

	/**
	 * 弹出进度对话框,进度计满后自动消失
	 */
	private void popProgressBarDialog() {
		// Built once and reused; the progress is reset to 0 before each show. With a maximum of 18
		// and 1 s ticks, completion takes about 18 s.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("" + getString(R.string.java_reseting_wait));
			progressDialog.setMax(18);
			progressDialog.setIndeterminate(false);//设置是否为不明进度 ProgressDialog的不确定模式
			progressDialog.setCancelable(true);
		}
		progressDialog.setProgress(0);
		progressDialog.show();
		// Starts the tick loop, which keeps rescheduling itself until updateProgressDialog removes
		// it.
		handler.post(runnable);
	}

	/**
	 * 弹出修改SSID和PASS的进度对话框,进度计满后自动消失
	 */
	private void popChangeSSIDAndPassProgressBarDialog() {
		if (pdChangeSSIDAndPass == null) {
			pdChangeSSIDAndPass = new ProgressDialog(this);
			pdChangeSSIDAndPass.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdChangeSSIDAndPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pdChangeSSIDAndPass.setMessage("" + getString(R.string.java_reseting_wait));
			pdChangeSSIDAndPass.setMax(18);
			pdChangeSSIDAndPass.setIndeterminate(false);//设置是否为不明进度 ProgressDialog的不确定模式
			pdChangeSSIDAndPass.setCancelable(true);
		}
		pdChangeSSIDAndPass.setProgress(0);
		pdChangeSSIDAndPass.show();
		handler.post(rbChangeSSID);
	}

	public int changeSsidAndPass = -1;
	/**
	 * Tick counter for the SSID-change dialog, advanced every 100 ms by rbChangeSSID.
	 */
	private int changeSSidProgress = 0;
	/**
	 * 更新恢复出厂设置进度滚动条
	 */
	public void updateProgressDialog(int progress) {
		progressDialog.setProgress(progress);
		// At the maximum the dialog is cancelled, the pending tick removed and the counter reset,
		// so the next reset attempt starts again from 0.
		if (progress == progressDialog.getMax()) {
			progressDialog.cancel();
			LEDDeviceSettingActivity.this.handler.removeCallbacks(runnable);
			recoverProgress = 0;

			switch (recoverResult) {
			case RECOVER_SUCCESS:// 恢复出厂设置成功
				//恢复设置成功后 移除主列表
				MyApplication.listLEDDevice.remove(ledDevice);
				this.sendBroadcast(new Intent(GlobalConsts.UPDATE_LEDDEVICE_LIST));
				LEDDeviceSettingActivity.this.finish();
				break;
			case RECOVER_FAIL:// 恢复出厂设置失败
				Tools.showInfo(this, "" + getString(R.string.java_SetDef_failed_try_again));
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 更新修改SSID和PASS的进度滚动条
	 */
	public void updateChagneSsidProgressDialog(int progress) {
		pdChangeSSIDAndPass.setProgress(progress);
		// The same completion pattern as updateProgressDialog, applied to the SSID-change dialog
		// and its runnable.
		if (progress == pdChangeSSIDAndPass.getMax()) {
			pdChangeSSIDAndPass.cancel();
			changeSSidProgress = 0;
			LEDDeviceSettingActivity.this.handler.removeCallbacks(rbChangeSSID);

			// 修改连接设置文本框
			tvLEDDevName.setText("" + ledDevice.getSsid());
			tvLEDDevPass.setText("" + ledDevice.getPass());

			// AP模式下清空设备列表并关闭设置界面
			if(!ledDevice.isRouted()){
				// In AP mode the whole device list is cleared, and the FINISH broadcast also
				// reaches this activity's own receiver.
				MyApplication.listLEDDevice.clear();
				LEDDeviceSettingActivity.this.sendBroadcast(new Intent(GlobalConsts.FINISH_LED_SETTING_ACTIVITY));
			}

			Tools.showInfo(this, "" + getString(R.string.java_ModifySuccessfuly_Restarted));// 修改SSID和PASS成功后提示-重启中
			// Uses preferences assigned in initView's non-routed branch; the AP popup that leads
			// here opens only when the device is not routed.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(ledDevice.getMacAddress()+"pass", strPass);
			editor.commit();
			LEDDeviceSettingActivity.this.finish();
		}
	}

	/**
	 * 重启设备确认框
	 */
	private void showRestartLedDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(LEDDeviceSettingActivity.this)
				.setTitle(getString(R.string.str_Note))
				.setMessage(getString(R.string.java_Confirm_restart_device))
				.setPositiveButton(getString(R.string.str_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton(getString(R.string.str_No), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		alertDialog.show();
	}

	/**
	 * 更新进度条
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_RECOVER_PROGRESS:
				updateProgressDialog(msg.arg1);

				break;
			case CHANGE_SSID:
				updateChagneSsidProgressDialog(msg.arg1);
				break;
			default:
				break;
			}
		};
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Sends the current count and then increments it, so the messages carry 0, 1, 2, and
			// so on, one second apart.
			message = handler.obtainMessage();
			message.what = UPDATE_RECOVER_PROGRESS;
			message.arg1 = recoverProgress;
			handler.sendMessage(message);
			recoverProgress++;
			// Reposts itself every 1000 ms until removeCallbacks stops it at progress 18.
			handler.postDelayed(runnable, 1000);
		}
	};
	Runnable rbChangeSSID = new Runnable() {
		@Override
		public void run() {
			message = handler.obtainMessage();
			message.what = CHANGE_SSID;
			message.arg1 = changeSSidProgress;
			handler.sendMessage(message);
			changeSSidProgress++;
			// Reposts every 100 ms, so the SSID-change dialog fills about ten times faster than
			// the reset dialog.
			handler.postDelayed(rbChangeSSID, 100);
		}
	};

	/**
	 * 验证密码格式
	 */
	private boolean checkPassFormat(String password) {
		boolean flag = false;
		// Counts length after trimming; for example, "  abcdefg " trims to 7 characters and is
		// rejected.
		if (password.trim().length()>=8) {
			flag =  true;

		} else {

		}
		return flag;
	}

	/**
	 * AP模式选择-弹出窗口
	 */
	private void popApWindow() {

		// Built once, so later opens show the fields as last edited instead of reloading them from
		// ledDevice.
		if (dialogAp == null) {
			dialogAp = new Dialog(this);
			dialogAp.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialogAp.getWindow();
			window.setContentView(R.layout.uc_pop_apwifi_info);//设置提示框显示内容


			etSSID = (EditText) window.findViewById(R.id.uc_pop_apwifi_info_txtSSID);
			cbNeedPass = (CheckBox) window.findViewById(R.id.uc_pop_apwifi_info_chkRequestPWD);
			// 密码输入布局
			final LinearLayout layoutPassword = (LinearLayout) window.findViewById(R.id.uc_pop_apwifi_info_layoutPassword);
			etPass = (EditText) window.findViewById(R.id.uc_pop_apwifi_info_txtPassword);
			Button btnCancel = (Button) window.findViewById(R.id.uc_pop_apwifi_info_btnCancel);
			Button btnConfirm = (Button) window.findViewById(R.id.uc_pop_apwifi_info_btnConfirm);

			btnCancel.setOnClickListener(this);
			btnConfirm.setOnClickListener(this);

			cbNeedPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						layoutPassword.setVisibility(View.VISIBLE);
						// Checking restores the device's current password, and unchecking clears
						// the field, so the confirm step reads an empty password.
						etPass.setText("" + ledDevice.getPass());
					} else {
						layoutPassword.setVisibility(View.GONE);
						etPass.setText("");
					}
				}
			});

			etSSID.setText("" + ledDevice.getSsid());// 显示当前SSID
			// The initial checkbox state follows whether the device has a non-empty password.
			if (ledDevice.getPass() == null || ledDevice.getPass().length() == 0) {
				layoutPassword.setVisibility(View.GONE);
			} else {
				layoutPassword.setVisibility(View.VISIBLE);
				cbNeedPass.setChecked(true);
				etPass.setText("" + ledDevice.getPass());
			}

			// 屏蔽返回键
			dialogAp.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isBack = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						isBack = true;
						break;

					default:
						isBack = false;
						break;
					}
					return isBack;
				}
			});
		}
		dialogAp.show();
	}

	/**
	 * 弹出修改设备名称的编辑框（点击名称）
	 */
	private void popChangeNameWindow() {
			// A new dialog is created on every open, and editText is replaced, so confirm always
			// reads the latest popup.
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.uc_pop_setting_leddevice_name);

			Button btnCancel = (Button) window.findViewById(R.id.btnCancel_uc_pop_leddevice);
			Button btnConfirm = (Button) window.findViewById(R.id.btnConfirm_uc_pop_leddevice);
			editText = (EditText) window.findViewById(R.id.tv_changge_name_uc_pop_leddevice);
			btnCancel.setOnClickListener(this);
			btnConfirm.setOnClickListener(this);
	}

	/**
	 * 验证字符串是否合法(包括非空或者长度是否大于20)
	 */
	public boolean checkStrFormate(String str) {
		boolean flag = false;
		// Accepts 1 to 20 characters after trimming; an empty or whitespace-only string or a
		// 21-character name gets a toast and false.
		if (str.trim().equals("")) {
			Tools.showInfo(this, "" + getString(R.string.name_cannot_be_empty));
		} else if (str.trim().equals(" ")) {
			Tools.showInfo(this, "" + getString(R.string.name_cannot_be_empty));
		} else if (str.trim().equals("\t")) {
			Tools.showInfo(this, "" + getString(R.string.name_cannot_be_empty));
		} else if (str.trim().length() > 20) {
			Tools.showInfo(this, "" + getString(R.string.name_length_beyond));// 名称长度不能大于20
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in preparedData.
		unregisterReceiver(broadcastReceiver);

		try{
			// The catch also covers a null socket left behind when preparedSocket failed before
			// creating it.
			socket.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void DisconnectRouter() {
		// An int argument calls List.remove(int), so the entry is removed by position rather than
		// by object.
		MyApplication.listLEDDevice.remove(ledDevId);// 断开路由之后,发个广播给List界面,销毁之前的设备
		LEDDeviceSettingActivity.this.sendBroadcast(new Intent(GlobalConsts.DISCONNECTED_ROUTER_BROADCAST));
		LEDDeviceSettingActivity.this.finish();

	}

	/**
	 * 收到广播后关闭本界面
	 */
	class FinishSettingActivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalConsts.FINISH_LED_SETTING_ACTIVITY.equals(intent.getAction())) {
				//关掉自己
				LEDDeviceSettingActivity.this.finish();
			}
		}
	}

	/**
	 * 断开路由后从列表删除本设备并关闭本界面
	 */
	class DisconnectRouterBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalConsts.DISCONNECTED_ROUTER_BROADCAST.equals(intent.getAction())) {
				//删除list中idx=本设备-idx
				MyApplication.listLEDDevice.remove(ledDevId);
				LEDDeviceSettingActivity.this.finish();
			}
		}
	}
}
