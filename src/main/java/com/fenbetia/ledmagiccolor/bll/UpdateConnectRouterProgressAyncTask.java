/*
 * Drives the connect-router progress dialog: the background loop ticks once per second, and each
 * tick is passed to SettingWIFIActivity.updateProgressDialog on the UI thread.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.view.SettingWIFIActivity;

/**
 * 更新连接路由器进度
 *
 */
public class UpdateConnectRouterProgressAyncTask extends
		AsyncTask<Integer, Integer, Void> {

	private int maxProgress;
	private int progress = 0;
	private SettingWIFIActivity activity;

	public UpdateConnectRouterProgressAyncTask(Activity activity) {
		// The activity must be a SettingWIFIActivity, or this cast throws ClassCastException.
		this.activity = (SettingWIFIActivity) activity;
	}

	@Override
	protected Void doInBackground(Integer... params) {

		try {
			maxProgress = params[0];
			// The check runs before the increment, so a maximum of 3 publishes 1, 2, 3 and 4 over
			// about four seconds.
			while (progress <= maxProgress) {
				progress++;
				Thread.sleep(1000);
				publishProgress(progress);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		activity.updateProgressDialog(values[0]);
	}

}
