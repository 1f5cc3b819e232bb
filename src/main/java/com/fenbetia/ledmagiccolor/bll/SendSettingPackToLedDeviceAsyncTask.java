/*
 * Performs the same single send as SendSettingPackToLedDevice, but on an AsyncTask background
 * thread. One prepared packet goes out through the caller's socket, which is not closed here, and
 * a failed send is printed and not retried.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 发送数据 包到lED灯
 *
 */
public class SendSettingPackToLedDeviceAsyncTask extends AsyncTask<Void,Void,Void> {

	// UDP发时的包类
	private DatagramSocket socket;
	private DatagramPacket pack;

	public SendSettingPackToLedDeviceAsyncTask(DatagramSocket socket,
			DatagramPacket pack) {
		this.socket = socket;
		this.pack = pack;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			socket.send(pack);
			LogUtil.i(GlobalConsts.LOG_TAG, "send setting message + 1");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
