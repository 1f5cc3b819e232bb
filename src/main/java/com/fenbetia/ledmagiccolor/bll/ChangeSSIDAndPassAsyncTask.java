/*
 * Sends a device a new SSID and password over UDP in the background. The constructor takes an
 * array holding {ssid, password}. doInBackground builds a change-SSID pack and sends it twice
 * through the socket and address held statically by LEDDeviceSettingActivity, so both must be set
 * before execute. No reply is read, and the task returns the initial value of result.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.pack.ChangeSSIDPassPack;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.view.LEDDeviceSettingActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ChangeSSIDAndPassAsyncTask extends AsyncTask<Void, Integer, Integer> {


    private WifiManager manager;
    private LEDDeviceSettingActivity activity;
    private DatagramSocket datagramSocket;
    private DatagramPacket datagramPacket;
    private WifiManager.MulticastLock lock;
    private String pass;
    private String ssid;
    private String[] strs;
    private byte[] data = new byte[2];
    /**
     * Nothing in this class assigns it again, so doInBackground always returns 2.
     */
    private int result = 2;

    public ChangeSSIDAndPassAsyncTask(LEDDeviceSettingActivity activity,String[] strs) {
        this.activity = activity;
        this.strs = strs;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        this.sendChangeSSIDAndPassPack();
        return result;
    }

    /**
     * 方法名：sendChangeSSIDAndPassPack
     * 功 能：发送更改无线模块的SSID和PASS包
     * 参 数：[]
     * 返回值：void
     */
    private void sendChangeSSIDAndPassPack() {
        try {
            ChangeSSIDPassPack managerPack = (ChangeSSIDPassPack)ColorPackManager.createColorPack(GlobalConsts.CHANGE_SSID_PASS);

            // strs must hold at least two elements: index 0 is the SSID and index 1 is the
            // password.
            ssid = strs[0];
            pass = strs[1];
            //双引号包括起来
            ssid = "\""+ssid+"\"";
            pass = "\""+pass+"\"";

            byte[] ssidBytes = (ssid+","+pass).getBytes("utf-8");

            // The buffer length is taken from the encoded byte count, not the character count, so
            // non-ASCII names are sized correctly. The head, end tag and data are set before the
            // frame bytes are read back.
            managerPack.setPackBuffLength(ssidBytes.length);
            managerPack.setPackHead((byte) GlobalConsts.PACK_CHANGE_SSID_PASS_HEAD);
            managerPack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
            managerPack.setPackData(ssidBytes);
            byte[] mangerPackData = managerPack.getChangeSSIDPassPackData();

            //发送更改SSID和密码数据包
            InetAddress serverAddress = LEDDeviceSettingActivity.serverAddr;
            DatagramPacket packet = new DatagramPacket(mangerPackData, mangerPackData.length,
                    serverAddress, GlobalConsts.LEDDEVICE_PORT);
            // The packet is sent twice. An IOException on either send abandons the rest, so the
            // log line below is skipped.
            for(int i = 2;i>0;i--) {
                try {
                    LEDDeviceSettingActivity.socket.send(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            LogUtil.i(GlobalConsts.LOG_TAG,"send change ssid and pass message");
        }catch(UnsupportedEncodingException e1){
            e1.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
    }
}
