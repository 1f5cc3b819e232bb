/*
 * Finds LED devices by listening for their UDP broadcasts for 40 rounds and fills the shared
 * MyApplication.listLEDDevice. A packet counts only if its head marks router mode or AP mode. Byte
 * 1 gives the product type and bytes 2–7 give the MAC, while the IP comes from the sender address.
 * MyApplication.isScanning is set while listening and cleared in onPostExecute, which then
 * broadcasts GET_DEVICE_LIST_COMPLETE. If binding the socket fails, SOCKET_PORT_ERRO is broadcast
 * and the rounds pass without receiving anything.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.DataTypeConvert;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;

public class GetLEDDeviceListAsyncTask extends AsyncTask<Void, Void, List<LEDDevice>> {

	private WifiManager manager;
	private WifiManager.MulticastLock lock;
	private DatagramSocket receiveSocket;
	/**
	 * udpPacket wraps this array, so the received bytes, recBytes and data are the same buffer.
	 */
	private byte data[] = new byte[9];
	private DatagramPacket udpPacket = new DatagramPacket(data, data.length);
	private InetAddress receiveAddress;
	private Activity activity;
	private boolean isRouted;
    private LEDDevice device;
	/**
	 * Refers to the same list object as MyApplication.listLEDDevice, so the duplicate check and
	 * the adds below act on the shared list.
	 */
	private List<LEDDevice> list;
    private static final int UN_ROUTED = 1;
    private static final int ROUTED = 2;
    private static final int RGB = 1;
    private static final int RGBW = 2;
    private static final int CT = 3;
    private static final int DIM = 4;

	public GetLEDDeviceListAsyncTask(Activity activity) {
		this.activity = activity;
		list = MyApplication.listLEDDevice;
		manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		lock = manager.createMulticastLock("wifi");
	}

	@Override
	protected List<LEDDevice> doInBackground(Void... voids) {
		try {
			receiveSocket = new DatagramSocket(GlobalConsts.RECEIVE_LEDDEVICE_PORT);
			receiveSocket.setReuseAddress(true);
			// With 40 rounds of up to 200 ms each, a scan with no traffic lasts about 8 s.
			receiveSocket.setSoTimeout(200);
		} catch (SocketException e) {
            activity.sendBroadcast(new Intent(GlobalConsts.SOCKET_PORT_ERRO));
            e.printStackTrace();
		}
        int count = 40;
		lock.acquire();
		// The shared list is emptied first, so each scan reports only the devices heard during
		// that scan.
		MyApplication.listLEDDevice.clear();
        // The pre-decrement runs the loop for count values 39 down to 0, which is 40 rounds.
        while ((--count)>=0) {
			try {
				MyApplication.isScanning = true;
				if (receiveSocket != null) {
					// A timeout raises SocketTimeoutException, an IOException. It is caught below
					// and that round is used up.
					receiveSocket.receive(udpPacket);
					byte[] recBytes = udpPacket.getData();
                    // The router-mode head marks a device joined to a router and the AP-mode head
                    // one that is not. Other packets are ignored but still use up a round.
                    if ((GlobalConsts.PACK_BROADCAST_ROUTER_MODE_HEAD==recBytes[0]) || (GlobalConsts.PACK_BROADCAST_AP_MODE_HEAD==recBytes[0])) {
                        switch (recBytes[0]){
                            case GlobalConsts.PACK_BROADCAST_ROUTER_MODE_HEAD:
                                isRouted = true;
                                break;
                            case GlobalConsts.PACK_BROADCAST_AP_MODE_HEAD:
                                isRouted = false;
                                break;
                        }
						LogUtil.i(GlobalConsts.LOG_TAG, "LED包头:"+data[0]+",产品类型:"+data[1]+",结尾:"+data[8]);
						if (recBytes.length >= 9) {
							boolean isExsits = false;
							//获取接收到的ID，并格式化
							byte[] macAddress = new byte[6];
							// The six MAC bytes are formatted as a hex string and used as the
							// duplicate key. A device that broadcasts many times during the scan
							// is added only once.
							System.arraycopy(data,2,macAddress,0,macAddress.length);
							String ID = DataTypeConvert.byte2HexStr(macAddress);
                            for (int i=0;i<list.size();i++) {
                                if ((list.get(i).getMacAddress()).equals(ID)) {
									isExsits = true;
                                    break;
                                }
                            }

							if (!isExsits) {
								//获取灯的IP
								receiveAddress = udpPacket.getAddress();
								String ip = receiveAddress.getHostAddress();
								device = new LEDDevice();
								device.setIpAddress(ip);
								device.setMacAddress(ID);
								device.setType(data[1]);
								device.setRouted(isRouted);
                                MyApplication.listLEDDevice.add(device);
                                LogUtil.i(GlobalConsts.LOG_TAG,device.toString());
							}
						}
					}
				}
			} catch (SocketException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			lock.release();
			// If binding failed, receiveSocket is null. The resulting exception is caught here,
			// after the lock has already been released.
			receiveSocket.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(List<LEDDevice> v) {
		super.onPostExecute(v);
        // Runs on the UI thread after the loop ends, so listeners that get the broadcast see the
        // flag already false.
        MyApplication.isScanning = false;
		activity.sendBroadcast(new Intent(GlobalConsts.GET_DEVICE_LIST_COMPLETE));
        LogUtil.i(GlobalConsts.LOG_TAG,"send get device list complete broadcast");
	}
}
