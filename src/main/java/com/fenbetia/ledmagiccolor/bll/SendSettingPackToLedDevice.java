/*
 * Sends one prepared UDP packet through the caller's socket on a new thread and logs each
 * successful send; the socket stays open for the caller.
 */
package com.fenbetia.ledmagiccolor.bll;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 发送数据 包到lED灯
 *
 */
public class SendSettingPackToLedDevice extends Thread {

	// UDP发时的包类
	private DatagramSocket socket;
	private DatagramPacket pack;

	public SendSettingPackToLedDevice(DatagramSocket socket,
			DatagramPacket pack) {
		this.socket = socket;
		this.pack = pack;
	}

	@Override
	public void run() {
		try {
			// A failed send is printed and not retried.
			socket.send(pack);
			LogUtil.i(GlobalConsts.LOG_TAG, "send setting message + 1");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
