/*
 * Shows the app-wide LED device list, opens LEDDeviceSettingActivity for a tapped row and keeps a
 * quick-start flag in private SharedPreferences. The flag is read in preparedData, mirrored by the
 * checkbox and written back in onDestroy. preparedData must run before initView, because initView
 * builds the adapter from list and reads isQuicklyStart. Three receivers are registered in
 * preparedData and unregistered in onDestroy: one finishes the screen, one reloads the list and
 * the empty text, and one only redraws the rows.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.adapter.SettingListViewAdapter;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener {
	private Button btnBack;
	private ListView listView;
	private SettingListViewAdapter adapter;
	private List<LEDDevice> list;
	private SharedPreferences preferences;
	private boolean isQuicklyStart;
	private CheckBox checkBox;
	private TextView tvShowListEmpty; // Shown when the list is empty

	private FinishSettingActivityBroadcastReceiver broadcastReceiver;
	private UpdateLedDeviceListBroadcastReceiver updateListBroadcastReceiver;
	private DisconnectRouterBroadcastReceiver routerBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		preparedData();
		initView();
		addListener();
	}

	/**
	 * Must run after initView, since checkBox and listView are only assigned there.
	 */
	private void addListener() {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean check) {
				// Only the in-memory flag changes here; it reaches SharedPreferences only in
				// onDestroy.
				if (check) {
					isQuicklyStart = true;
				} else {
					isQuicklyStart = false;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(SettingActivity.this, LEDDeviceSettingActivity.class);
					// Only the row index travels in the extra, not the device object.
					intent.putExtra(GlobalConsts.LED_DEVICE_SETTING, position);
					startActivity(intent);
			}
		});
	}

	/**
	 * Desc: prepared the data need.
	 * 
	 */
	private void preparedData() {
		// This keeps a reference to the shared application list, so changes made elsewhere show up
		// once the adapter is notified.
		list = MyApplication.listLEDDevice;
		preferences = getSharedPreferences(GlobalConsts.QUICKLY_START_APP, MODE_PRIVATE);
		// A missing key reads as false, so quick start is off on first launch.
		if (preferences != null) {
			isQuicklyStart = preferences.getBoolean(
					GlobalConsts.QUICKLY_START_APP, false);
		}
		
		broadcastReceiver = new FinishSettingActivityBroadcastReceiver();
		// Each of the three receivers registered here has a matching unregisterReceiver call in
		// onDestroy.
		registerReceiver(broadcastReceiver, new IntentFilter(GlobalConsts.FINISH_LED_SETTING_ACTIVITY));
		
		updateListBroadcastReceiver = new UpdateLedDeviceListBroadcastReceiver();
		registerReceiver(updateListBroadcastReceiver, new IntentFilter(GlobalConsts.UPDATE_LEDDEVICE_LIST));
		
		routerBroadcastReceiver = new DisconnectRouterBroadcastReceiver();
		registerReceiver(routerBroadcastReceiver, new IntentFilter(GlobalConsts.DISCONNECTED_ROUTER_BROADCAST));
	}

	/**
	 * Desc: initialize all the itemview for activity.
	 * 
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack_activity_settging);
		btnBack.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lv_activity_setting);
		adapter = new SettingListViewAdapter(this, list);
		listView.setAdapter(adapter);

		checkBox = (CheckBox) findViewById(R.id.chkQuickStart_activity_settging);

		tvShowListEmpty = (TextView) findViewById(R.id.empty_activity_setting);

		// The empty text is hidden here for a filled list, and set again on each list update.
		if (list != null && list.size() != 0) {
			tvShowListEmpty.setVisibility(View.GONE);
		}

		// The tick is posted 300 ms later on the main thread, after addListener has attached the
		// listener. The listener therefore fires and sets isQuicklyStart to true again.
		if (isQuicklyStart) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					checkBox.setChecked(true);
				}
			}, 300);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Saved with commit, which writes synchronously, so the flag is stored before the
		// receivers are torn down.
		saveQuickStartModeSetting();
		
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(updateListBroadcastReceiver);
		unregisterReceiver(routerBroadcastReceiver);
	}

	/**
	 * Desc: save quick start mode setting.
	 * 
	 */
	private void saveQuickStartModeSetting() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(GlobalConsts.QUICKLY_START_APP, isQuicklyStart);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack_activity_settging: 
			finish();
			break;
		default:
			break;
		}
	}
	
	class DisconnectRouterBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalConsts.DISCONNECTED_ROUTER_BROADCAST.equals(intent.getAction())) {
				// Only redraws the rows from the current list; no data is reloaded here.
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	class FinishSettingActivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalConsts.FINISH_LED_SETTING_ACTIVITY.equals(intent.getAction())) {
				finish();
			}
		}
		
	}
	
	class UpdateLedDeviceListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalConsts.UPDATE_LEDDEVICE_LIST.equals(intent.getAction())) {
				// The static field is read again, so a list object that replaced the old one is
				// picked up before the adapter is given it.
				list = MyApplication.listLEDDevice;
				adapter.updateList(list);
				// An update to zero devices shows the empty text again; any other size hides it.
				tvShowListEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
		
	}
}
