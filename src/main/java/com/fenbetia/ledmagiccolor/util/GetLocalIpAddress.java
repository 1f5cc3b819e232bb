/*
 * Reads this phone's network identity in three ways: the Wi-Fi address from the Android Wi-Fi
 * service, the first non-loopback IPv4 address found across all network interfaces, and the SSID
 * of the current Wi-Fi connection. One shared instance is handed out through getInstance, and none
 * of the methods keep state between calls.
 */
package com.fenbetia.ledmagiccolor.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class GetLocalIpAddress {
	
	public static GetLocalIpAddress biz;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static GetLocalIpAddress getInstance(){
		
		if(biz == null){
			biz = new GetLocalIpAddress();
		}
		return biz;
	}
	//【获取本地ip地址】
	public String getlocalip(Context context)  
	{  
	        
	        //【获取Wifi连接的ip地址】  
	        WifiManager wifiManager = (WifiManager) context  
	                .getSystemService(Context.WIFI_SERVICE);  
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	        int ipAddress = wifiInfo.getIpAddress();  
	        //注意：IP为int型，可以使用Formatter将int类型的IP转换成xxx.xxx.xxx.xxx的字符串格式  
	        if (ipAddress == 0)  
	          return null;  
	        // The int keeps the first octet in its lowest byte, so octets are read from the low
	        // end up; for example, 0x0101A8C0 gives 192.168.1.1. Masking every shift with 0xff
	        // keeps sign extension out of the top octet.
	        return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));         
	}  
	
	/**
	 * Returns the first match in interface enumeration order, or an empty string when there is no
	 * match or listing the interfaces throws.
	 */
	public String getLocalHostIp(){
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			//遍历所用的网络接口 ,有些接口上绑定了多个ip地址
			while (en.hasMoreElements()) {
			  NetworkInterface nif = en.nextElement();//得到每一个网络接口绑定的所有ip
			  Enumeration<InetAddress> inet = nif.getInetAddresses();
			  //遍历每一个接口绑定的所有ip ，有的接口上绑定了多个ip地址
			  while (inet.hasMoreElements()) {
			    InetAddress ip = inet.nextElement();
			    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
			      ipaddress = ip.getHostAddress();
			      return ipaddress;
			    }
			  }
			}
		} catch (SocketException e) {
			Log.e("feige", "获取本地ip地址失败");
			e.printStackTrace();
		}
		return ipaddress;
	}
	
	
	//获取当前连接ssid；
	public String getConnectedSSID(Context context){
		
		  WifiManager wifiManager = (WifiManager) context  
			      .getSystemService(Context.WIFI_SERVICE);  
			    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			    LogUtil.i(GlobalConsts.LOG_TAG,"ssid:"+wifiInfo.getSSID());
			    return wifiInfo.getSSID();
	}
}
