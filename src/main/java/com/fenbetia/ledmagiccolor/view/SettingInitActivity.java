/*
 * First-run choice screen that records the user's answer under the SETTING_INIT key in the
 * SETTING_INIT preferences file and then closes. Each of the three buttons commits a different
 * marker value; only the setup button also opens SettingWIFIActivity.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

public class SettingInitActivity extends Activity {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_init);
		
		preparedData();
	}

	private void preparedData() {
		// Opened once in onCreate; doClick reuses this object for every button.
		preferences = getSharedPreferences(GlobalConsts.SETTING_INIT, MODE_PRIVATE);
	}
	
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btnSetting_activity_settinginit:
			editor = preferences.edit();
			// Committed synchronously before the Wi-Fi screen starts, so the choice is stored even
			// though this screen finishes right after.
			editor.putString(GlobalConsts.SETTING_INIT, GlobalConsts.SETTING_INIT_SETED);
			editor.commit();
			
			Intent intent = new Intent(SettingInitActivity.this, SettingWIFIActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.btnNoRoute_activity_settinginit:
			editor = preferences.edit();
			editor.putString(GlobalConsts.SETTING_INIT, GlobalConsts.SETTING_INIT_NO_ROUTER);
			editor.commit();
			
			finish();
			break;
			
		case R.id.btnAskNextTime_activity_settinginit:
			editor = preferences.edit();
			editor.putString(GlobalConsts.SETTING_INIT, GlobalConsts.SETTING_INIT_NEXT);
			editor.commit();
			
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setting_init, menu);
		return true;
	}

}
