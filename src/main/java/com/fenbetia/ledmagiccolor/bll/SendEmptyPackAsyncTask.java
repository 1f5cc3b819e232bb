/*
 * Repeatedly sends a 3-byte UDP packet to port 1118, once every 50 ms, for a given number of
 * milliseconds. The constructor picks the socket, using the caller's or a new one. It also picks
 * the destination: the given address, else the subnet broadcast derived from the local IP, else
 * loopback.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.content.Context;
import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.util.GetLocalIpAddress;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 发广播包
 *
 */
public class SendEmptyPackAsyncTask extends AsyncTask<Void, Void, Void> {

	// 服务器端口
	static final int PORT = 1118;
	private DatagramPacket datagramPacket;
	private DatagramSocket socket;
	private DatagramSocket udpSocket;
	// UDP地址类
	private InetAddress address;
	private int time;
	byte buff[] = new byte[3];

	public SendEmptyPackAsyncTask(Context context, DatagramSocket udpSocket,
			InetAddress inetAd, int time) {

		try {
			this.udpSocket = udpSocket;
			if (udpSocket != null) {
				this.socket = udpSocket;
			} else {
				this.socket = new DatagramSocket();
			}

			if (inetAd != null) {
				address = inetAd;
			} else {
				String ipSend = GetLocalIpAddress.getInstance()
						.getlocalip(context);

				if (ipSend != null && ipSend.length() != 0) {
					// Replaces the last octet with 255, so a.b.c.d becomes a.b.c.255.
					ipSend = ipSend.substring(0, ipSend.lastIndexOf(".") + 1)
							+ 255;
					address = InetAddress.getByName(ipSend);
				} else {
					address = InetAddress.getByName("127.0.0.1");
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		datagramPacket = new DatagramPacket(buff, buff.length, address, PORT);
		this.time = time;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			// The count drops by 50 before each send, so a time of 120 gives sends at 120, 70 and
			// 20, three packets in all; a time of zero or less sends nothing.
			while (time > 0) {
				time -= 50;
				try {
					socket.send(datagramPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A socket created here is closed here; a caller's socket stays open for the caller.
		if (udpSocket == null && socket != null) {
			socket.close();
		}
		return null;
	}
}
