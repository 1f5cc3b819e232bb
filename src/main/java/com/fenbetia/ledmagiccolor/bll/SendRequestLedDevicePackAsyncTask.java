/*
 * Broadcasts a request pack asking LED devices on the local subnet to answer. The constructor only
 * prepares a Wi-Fi multicast lock. doInBackground opens a fresh socket, derives the broadcast
 * address by replacing the last octet of the local IP with 255, and builds the request pack. It
 * then sends the pack five times, one second apart, to the server broadcast port while the lock is
 * held. Without a local IP nothing is sent, and afterwards the lock is released if held and the
 * socket is closed.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.util.GetLocalIpAddress;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.RequestLedDevicePack;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 发送请求led包
 *
 */
public class SendRequestLedDevicePackAsyncTask extends
		AsyncTask<Void, Void, Void> {

	private Activity activity;
	// UDP发时的端口
	private DatagramSocket sendSocket;
	// UDP发时的地址类
	private InetAddress sendAddress;
	// UDP发时的包类
	private DatagramPacket packetSend;

	private String ipSend;
	private WifiManager manager;
	private WifiManager.MulticastLock lock;

	public SendRequestLedDevicePackAsyncTask(Activity activity) {
		this.activity = activity;
		manager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		// The lock is not held until doInBackground acquires it, and it is released there as well.
		lock = manager.createMulticastLock("wifi.send");
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			sendSocket = new DatagramSocket();

			// 本机IP地址
			ipSend = GetLocalIpAddress.getInstance().getlocalip(activity);
			LogUtil.i(GlobalConsts.LOG_TAG, "本机IP地址:" + ipSend);

			if (ipSend != null && ipSend.length() != 0) {
				ipSend = ipSend.substring(0, ipSend.lastIndexOf(".") + 1)
						+ 255;
				LogUtil.i(GlobalConsts.LOG_TAG, "发送广播地址:" + ipSend);

				sendAddress = InetAddress.getByName(ipSend);

				// 创建请求灯回复的包
				RequestLedDevicePack pack = (RequestLedDevicePack) ColorPackManager
						.createColorPack(GlobalConsts.REQUEST_LED_DEVICE);

				// 设置
				pack.setPackHead((byte) GlobalConsts.PACK_REQUEST_LED_DEVICE_HEAD);
				pack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);

				// UDP包数据数组
				byte[] udpData = pack.getRequestLedDevicePackData();

				packetSend = new DatagramPacket(udpData, udpData.length,
						sendAddress, GlobalConsts.SERVER_BROADCAST_PORT);

				// The lock is held only for the five sends, which take about five seconds
				// including the one-second pauses.
				lock.acquire();

				// 发5次
				int sendNum = 5;
				while (sendNum > 0) {
					sendSocket.send(packetSend);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendNum--;
					LogUtil.i(GlobalConsts.LOG_TAG, "发送请求led包：+++++++++++++++++");
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Runs on every path, and its catch also covers a socket that was never created.
		try {
			if (lock.isHeld()) {
				lock.release();
			}
			sendSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
