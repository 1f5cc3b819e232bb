/*
 * Waits, after a network has been chosen, for the phone to join it, with one button into the
 * system Wi-Fi settings and one to leave. The chosen name arrives as an intent extra and is
 * wrapped in quotes in preparedData. A receiver, registered there and released in onDestroy,
 * compares it against every CONNECTED network-state broadcast. A match closes this screen and
 * broadcasts a finish action. onResume shows a hint only on resumes after the first.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.Tools;

/**
 * This is the activity which is used to set the WIFI
 */
public class SettingWifiRouterFinishActivity extends Activity implements View.OnClickListener {

    private WifiManager wifiManager;
    private String SSID;
    private Button btnSettingRouter;
    private Button btnSkip;
    private boolean firstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_wifi_router_finish);

        preparedData();
        initView();
        addLisetner();

    }

    private void preparedData() {
        SSID = getIntent().getStringExtra(SettingWIFIActivity.SELECTED_SSID);
        // Quotes are added so the value can be compared by exact string equality with
        // networkInfo.getExtraInfo() in the receiver. For example, Home becomes "Home". A missing
        // extra becomes the text null inside quotes, by string concatenation.
        SSID = "\"" + SSID + "\"";
        LogUtil.i(GlobalConsts.LOG_TAG, "SSID:" + SSID);
        wifiManager = SettingWIFIActivity.wifiManager;
        //listen the WiFi connection is change?
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver stays registered from here until onDestroy, so it keeps listening while the
        // settings screen is in front of this one.
        registerReceiver(mIntentReceiver, mFilter);
    }

    private void initView() {
        btnSettingRouter = (Button) findViewById(R.id.activity_settingwifi_router_btnSettingWifi);
        btnSkip = (Button) findViewById(R.id.activity_settingwifi_router_btnOK);
    }

    private void addLisetner() {
        btnSettingRouter.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_wifi_router_finish, menu);
        return true;
    }

    /**
     * When the phone connects to the selected network, finish this activity
     * and send a broadcast to finish LEDSettingActivity.
     */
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
                            LogUtil.i(GlobalConsts.LOG_TAG, "ssid:" + SSID);
                            LogUtil.i(GlobalConsts.LOG_TAG, "info:" + networkInfo.getExtraInfo());
                            // Only the chosen network counts. Joining another network, or states
                            // other than CONNECTED, leave the screen open. A null extra info makes
                            // equals return false.
                            if (SSID.equals(networkInfo.getExtraInfo())) {
                                // finish() only schedules the close, so the broadcast below is
                                // still sent from this same callback.
                                finish();
                                //send finish activity broadcast.
                                sendBroadcast(new Intent(GlobalConsts.FINISH_LED_SETTING_ACTIVITY));

                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //the broadcast has been registered and must unregister it before exit the program ,
        // or the exception of "receiver not registered" will be reported.
        unregisterReceiver(mIntentReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. The flag swallows that first call, so the hint
        // appears only when the user comes back, for example from the Wi-Fi settings opened below.
        if (firstStart) {
            firstStart = false;
        } else
            Tools.showInfo(this, getString(R.string.txt_Setting_To_Router));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_settingwifi_router_btnSettingWifi:
                // This activity stays underneath the settings screen, and its receiver keeps
                // watching for the connection.
                Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSettingsIntent);
                break;

            case R.id.activity_settingwifi_router_btnOK:
                //finish the setting activity.
                finish();
                break;
        }

    }

}
