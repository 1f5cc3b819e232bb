/*
 * Asks an LED device to restore its factory defaults and waits for its acknowledgement. The
 * constructor binds a UDP socket on the device port before the task runs. doInBackground sends the
 * recover-factory pack through the activity's shared sendPack, waits up to 18 seconds for a 2-byte
 * reply on that socket, and turns the reply into a result code. onPostExecute stores that code in
 * LEDDeviceSettingActivity.recoverResult on the UI thread.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.RecoverFactoryDefPack;
import com.fenbetia.ledmagiccolor.view.LEDDeviceSettingActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class RecoverFactoryInfoAsyncTask extends AsyncTask<Void, Integer, Integer> {

	public DatagramSocket socket;
	public DatagramPacket packet;

	// 保存接收返回数据的
	private byte[] data = new byte[2];
	private LEDDeviceSettingActivity activity;
	private LEDDevice device;
	/**
	 * Stays 0 when no reply arrives, because a timeout is a SocketTimeoutException, which is an
	 * IOException. It is 1 for a matching acknowledgement and 2 for any other reply.
	 */
	private int result;

	public RecoverFactoryInfoAsyncTask(LEDDeviceSettingActivity activity,
			LEDDevice ledDevice) {

		this.activity = activity;
		this.device = ledDevice;
		try {
			socket = new DatagramSocket(GlobalConsts.LEDDEVICE_PORT);
			packet = new DatagramPacket(data, data.length);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {

		try {
			RecoverFactoryDefPack pack = (RecoverFactoryDefPack) ColorPackManager
					.createColorPack(GlobalConsts.RECOVER_FACTORY);

			pack.setPackHead((byte) GlobalConsts.PACK_RECOVER_FACTORY_PACK_HEAD);
			pack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);

			LEDDeviceSettingActivity.sendPack(pack.getRecoverFactoryDefPackData());
			// No reply can be awaited when port 1112 could not be bound.
			if (socket == null) {
				return result;
			}

			socket.setSoTimeout(1000 * 18);
			socket.receive(packet);
			data = packet.getData();
			// Masking with 0xff turns each signed byte into the range 0..255, so it can equal the
			// int constants.
			if ((GlobalConsts.PACK_RECOVER_FACTORY_PACK_HEAD == (data[0] & 0xff))
					&& (GlobalConsts.PACK_END_TAG == (data[1] & 0xff))) {
				result = 1;
				 
			} else {
				result = 2;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		socket.close();
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		LEDDeviceSettingActivity.recoverResult=result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		LEDDeviceSettingActivity.recoverResult=result;
	}
}
