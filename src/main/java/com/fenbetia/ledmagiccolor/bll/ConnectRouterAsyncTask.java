/*
 * Asks a device to join a router and waits for its confirmation over UDP. doInBackground takes
 * {ssid, password} and binds a reusable socket on the receive port. It then sends the connect pack
 * through LEDDeviceSettingActivity's static socket and waits for up to three confirm packets.
 * onPostExecute writes the outcome into the activity's connectState on the UI thread. A multicast
 * lock created in the constructor is held while the task waits for replies.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.ConnectRouterPack;
import com.fenbetia.ledmagiccolor.view.LEDDeviceSettingActivity;
import com.fenbetia.ledmagiccolor.view.SettingWIFIActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/***************************************************************
 * <p>文件名：ConnectRouterAsyncTask.java</p>
 * <p>功 能：异步连接设备与路由器</p>
 **************************************************************/
public class ConnectRouterAsyncTask extends AsyncTask<String[], Void, Integer> {
    private SettingWIFIActivity activity;
    private WifiManager manager;
    private DatagramSocket datagramSocket;
    private DatagramPacket datagramPacket;
    private WifiManager.MulticastLock lock;
    private String SSID;
    private String pass;
    /**
     * Only byte 0 (the head) and byte 1 (the status) of this buffer are read. The receive packet
     * refills the same array on each attempt.
     */
    private byte[] data = new byte[20];
    /**
     * Stays 0 if all three receives return packets that lack the confirm head. The activity can
     * therefore get 0 as well as 1 or 2.
     */
    private int result;
    public ConnectRouterAsyncTask(SettingWIFIActivity activity) {
        this.activity = activity;
        manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        this.lock = manager.createMulticastLock("router");
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // The result reaches the activity only through this field write.
        activity.connectState = integer;
    }

    /**
     * 方法名：sendConnectRouterToLEDDevice
     * 功能：指定发送数据
     */
    private void sendConnectRouterToLEDDevice(String ssid,String pass) {
        try {
            ConnectRouterPack connectRouterPack = (ConnectRouterPack) ColorPackManager.createColorPack(GlobalConsts.CONNECT_ROUTER);

            //双引号包括起来
            ssid = "\""+ssid+"\"";
            pass = "\""+pass+"\"";

            String loginInfo = ssid+","+pass;
            byte[] ssidBytes = loginInfo
                    .getBytes("utf-8");

            connectRouterPack.setPackBuffLength(ssidBytes.length);
            connectRouterPack.setPackHead((byte) GlobalConsts.PACK_CONNECT_ROUTER_HEAD);
            connectRouterPack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
            connectRouterPack.setPackData(ssidBytes);
            byte[] connectPackData = connectRouterPack.getConnectRouterPackData();

            //发送连接路由器数据包
            InetAddress serverAddress = LEDDeviceSettingActivity.serverAddr;
            DatagramPacket packet = new DatagramPacket(connectPackData, connectPackData.length,
                   serverAddress, GlobalConsts.LEDDEVICE_PORT);
            // A failed send is only logged. doInBackground still waits, its receives time out, and
            // the result becomes 2.
            try {
                LEDDeviceSettingActivity.socket.send(packet);
                LogUtil.i(GlobalConsts.LOG_TAG,"send connect router message");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected Integer doInBackground(String[]... strings) {
        try {
            SSID = strings[0][0];
            pass = strings[0][1];
            // Replies arrive on local port 1113, while the request goes to port 1112.
            // GetLEDDeviceListAsyncTask listens on the same port.
            // Reuse is set before binding, so the port can be shared with a running scan.
            datagramSocket = new DatagramSocket(null);
            datagramSocket.setReuseAddress(true);
            datagramSocket.bind(new InetSocketAddress(GlobalConsts.RECEIVE_LEDDEVICE_PORT));
            // Each receive waits at most 5.7 s, so three timed-out attempts take about 17.1 s
            // before the task gives up.
            datagramSocket.setSoTimeout(5700);
            datagramPacket = new DatagramPacket(data, data.length);
            LogUtil.i(GlobalConsts.LOG_TAG,"------------------start receive----");
            // A packet that lacks the confirm head still uses up one of the three attempts.
            int count = 3;
            lock.acquire();
            datagramSocket.setReceiveBufferSize(3);
            // Kept only to log how many seconds passed before a confirm arrived.
            long t = System.currentTimeMillis()/1000;
            //发送连接路由器数据包
            this.sendConnectRouterToLEDDevice(SSID, pass);
            while(count>0) {
                try {
                    LogUtil.i(GlobalConsts.LOG_TAG,"---receive time---"+count);
                    // The counter drops before receive, so a timeout still uses up an attempt and
                    // the loop ends after three.
                    --count;
                    datagramSocket.receive(datagramPacket);
                    byte[] rec = data;
                    LogUtil.i(GlobalConsts.LOG_TAG,"--------------包头---"+rec[0]+",1,success,2,fail:"+rec[1]);

                    // Only packets with the confirm head are replies. Byte 1 equal to 1 is success
                    // and ends the wait; any other value is failure.
                    if(GlobalConsts.PACK_CONNECT_ROUTER_CONFIRM_HEAD==rec[0]) {
                        LogUtil.i(GlobalConsts.LOG_TAG,"time:"+(System.currentTimeMillis()/1000-t));
                        int r = rec[1];
                        // A failure status sets 2 but the loop keeps going. A later confirm with
                        // status 1 can still turn the result into success.
                        result = 2;
                        if(1==r) {
                            result = 1;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A timeout marks the attempt as failed. The loop then moves on to the next
                    // attempt, if any are left.
                    result = 2;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
            result = 2;
        } catch (IOException e) {
            e.printStackTrace();
            result = 2;
        }
        LogUtil.i(GlobalConsts.LOG_TAG,"连接路由状态。…1,success,2fail……。"+result);
        try {
            // Release runs in its own try, so a failure to release does not stop the socket from
            // closing below.
            lock.release();
        }catch(Exception e){
            e.printStackTrace();
        }
        // The socket can be null if its constructor threw before assignment.
        if (datagramSocket != null) {
            datagramSocket.close();
        }
        return result;
    }
}
