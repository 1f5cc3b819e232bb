/*
 * Holds what the app knows about one LED device (network addresses, router and hotspot
 * credentials, display name and type) as plain fields, each with a getter and setter. Nothing is
 * checked or derived. The no-argument constructor leaves strings null, booleans false and type 0,
 * and the full constructor copies its ten arguments exactly as given.
 */
package com.fenbetia.ledmagiccolor.entity;

public class LEDDevice {

	private String ipAddress;	//设备IP地址
	
	private String macAddress;	//mac地址
	
	private boolean isRouted;	//是否已连接路由标志
	
	private String routeName;	//路由名称
	
	private String routePass;	//路由密码
	
	private String ssid;		//热点名称
	
	private boolean isRquirePass; //是否需要密码标志
	
	private String pass;		//密码
	
	private String name;	//设备名称
	
	private int type;		//设备类型
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LEDDevice() {
		super();
	}

	/**
	 * Arguments follow the field declaration order, so callers must pass router name and password
	 * before ssid, and the hotspot password flag before the hotspot password itself.
	 */
	public LEDDevice(String ipAddress, String macAddress, boolean isRouted,
			String routeName, String routePass, String ssid,
			boolean isRquirePass, String pass, String name , int type ) {
		super();
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
		this.isRouted = isRouted;
		this.routeName = routeName;
		this.routePass = routePass;
		this.ssid = ssid;
		this.isRquirePass = isRquirePass;
		this.pass = pass;
		this.name = name;
		this.type = type;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public boolean isRouted() {
		return isRouted;
	}

	public void setRouted(boolean isRouted) {
		this.isRouted = isRouted;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getRoutePass() {
		return routePass;
	}

	public void setRoutePass(String routePass) {
		this.routePass = routePass;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public boolean isRquirePass() {
		return isRquirePass;
	}

	public void setRquirePass(boolean isRquirePass) {
		this.isRquirePass = isRquirePass;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	/**
	 * Builds a debug string of all ten fields with a line break before ssid; any null string field
	 * shows up as the text null.
	 */
	@Override
	public String toString() {
		return "ipAdd:"+ipAddress+",mac:"+macAddress+",isRouted:"+isRouted+",routeName:"+routeName+",routePass:"+
					routePass+"\n ssid:"+ssid+",isRquirePass:"+isRquirePass+",pass:"+pass+",name:"+name+",type:"+type;
	}
}
