/*
 * Tells the LED device to disconnect from its router. The background step builds the disconnect
 * pack and sends it five times through the activity's shared sendPack, 20 ms apart. Then
 * onPostExecute, on the UI thread, calls the activity's DisconnectRouter and shows the
 * setup-completed message.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.Tools;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.DisconnectRouterPack;
import com.fenbetia.ledmagiccolor.view.LEDDeviceSettingActivity;

public class SendDisconnectRouterAsyncTask extends AsyncTask<Void, Void, Void> {

	private LEDDeviceSettingActivity activity;

	public SendDisconnectRouterAsyncTask(LEDDeviceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// 创建断开路由器的包
		DisconnectRouterPack disconnectRouterPack = (DisconnectRouterPack) ColorPackManager
				.createColorPack(GlobalConsts.DISCONNECT_ROUTER);

		// 设置
		disconnectRouterPack.setPackHead((byte) GlobalConsts.PACK_DISCONNECT_ROUTER_HEAD);
		disconnectRouterPack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);

		// UDP包数据数组
		byte[] udpData = disconnectRouterPack.getDisconnectRouterPackData();

		// 发5次
		int sendNum = 5;
		while (sendNum > 0) {
			// Decrementing before the send gives exactly five sends, with about 100 ms of pauses
			// in total.
			sendNum--;

			LEDDeviceSettingActivity.sendPack(udpData);

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.DisconnectRouter();
		Tools.showInfo(activity, "" + activity.getString(R.string.txt_Setup_Completed));
	}

}
