/*
 * Sends one round of UDP packets on its own thread, pairing the socket and the packet that share
 * the same index.
 */
package com.fenbetia.ledmagiccolor.bll;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

public class SendColorPackToLedDevice extends Thread {

	private List<DatagramSocket> listSockets;
	private List<DatagramPacket> listPacks;

	/**
	 * 向多个设备发送包
	 * 
	 * @param udpSockets
	 *            要发送的sockets
	 * @param packets
	 *            响应的packets
	 */
	public SendColorPackToLedDevice(List<DatagramSocket> udpSockets,
			List<DatagramPacket> packets) {

		this.listSockets = udpSockets;
		this.listPacks = packets;
	}

	@Override
	public void run() {
		// Nothing is sent when either list is null or empty. A failed send, including a missing
		// packet for an index, is printed, and the loop moves on to the next socket.
		if (listSockets != null && listSockets.size() != 0 && listPacks != null
				&& listPacks.size() != 0) {
			for (int i = 0; i < listSockets.size(); i++) {

				try {
					listSockets.get(i).send(listPacks.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
