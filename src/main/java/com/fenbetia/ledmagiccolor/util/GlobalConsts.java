/*
 * Gathers the app's shared constants: header bytes that open packets exchanged with LED devices,
 * mode and selection codes, activity request codes, device type codes, UDP ports, a multicast
 * address, and action strings for broadcasts. The int fields are compile-time constants, so code
 * that uses them gets the values inlined at compile time. The String fields are static but not
 * final, so they can be reassigned while the app runs.
 */
package com.fenbetia.ledmagiccolor.util;

public class GlobalConsts {
	
	//设备数据包定义
	public final static int PACK_RGB_HEAD = 0xC9;			//rgb单色数据包头
	public final static int PACK_RGB_RUN_HEAD = 0xCE;		//rgb流水灯数据包头
	public final static int PACK_BUILTIN_HEAD = 0xCB;		//单片机内置模式数据包头
	public final static int PACK_CUSTOM_HEAD = 0xCC;		//自定义模式数据包头
	public final static int PACK_BUILTIN_RUN_HEAD = 0xCF;	//单片机内置模式运行模式数据包头
	public final static int PACK_CUSTOM_RUN_HEAD = 0xD0;	//自定义模式运行数据包头
	public final static int PACK_PAUSE_HEAD = 0xD1;			//暂停当前设备控制数据包头
	public final static int PACK_MUSIC_HEAD = 0xCA;			//音乐模式数据包头
	public final static int PACK_ALL_ON_HEAD = 0xCD;		//所有LED灯全开
	public final static int PACK_CONNECT_ROUTER_HEAD = 0xC8;//LED设备连接路由器模式
	/**
	 * The confirm, broadcast and check headers all use values below 0x50, while the control
	 * headers use 0xC8 and higher.
	 */
	public final static int PACK_CONNECT_ROUTER_CONFIRM_HEAD = 0x49;//LED设备连接路由器确认数据包头,手机->LED设备
	
	public final static int PACK_BROADCAST_AP_MODE_HEAD = 0x4B;//LED设备广播数据包头-->AP模式;LED设备->手机
	public final static int PACK_BROADCAST_ROUTER_MODE_HEAD = 0x4A;//LED设备广播数据包头-->路由模式;LED设备->手机
	
	public final static int PACK_CHECKED_CHANGE_SSID_PASS = 0x47;//检测是否能更改路由密码数据包头;LED设备->手机
	
	public final static int PACK_CHANGE_SSID_PASS_HEAD = 0xD2;//更改LED设备SSID配置数据包头
	public final static int PACK_DISCONNECT_ROUTER_HEAD = 0xD3;//断开所有已接入路由
	public final static int PACK_RECOVER_FACTORY_PACK_HEAD = 0xD3;//恢复LED设备出厂设置数据包头
	public final static int PACK_REQUEST_LED_DEVICE_HEAD = 0xD4;//请求获取LED设备详细信息数据包头
	
	/**
	 * 0xFF is above every header value listed here, so the end marker can never be mistaken for a
	 * header byte.
	 */
	public final static int PACK_END_TAG = 0xFF;			//数据包结束标志
	
	//广播数据包头
	public final static int BROADCAST_PACK_HEAD = 0x46;
	
	//自定义模式参数
	public final static int CUSTOM_MODE_GRADATION = 0;	//渐变模式
	/**
	 * The custom mode codes form the unbroken range 0 to 4.
	 */
	public final static int CUSTOM_MODE_HOP = 1;		//跳变模式
	public final static int CUSTOM_MODE_STROBE_LIGHT = 2;//闪光灯模式
	public final static int CUSTOM_MODE_OCCULTING_LIGHT = 3; //明暗闪烁模式
	public final static int CUSTOM_MODE_FREQUNCY = 4;	//频率模式
	
	//设备选定状态定义
	public final static int DEVICE_SELETED = 0x03;		//当前设备处于选中状态
	public final static int DEVICE_DISSELECT = 0x04;	//当前设备处于不选中状态
	
	//控制模式定义
	public final static int RGB_MOD = 0x00;				//rgb手动调节模式
	/**
	 * Together with RGB_MOD, the control mode codes take 0, 1, 2, 5 and 6. Values 3 and 4 belong
	 * to the selection states above, so no control mode code equals a selection state code.
	 */
	public final static int MUSIC_MOD = 0x01;			//音乐模式
	public final static int SEL_MOD = 0x02; 			//内置模式
	public final static int RUN_MODE = 0x05;			//自运行模式
	public final static int PAUSE_MODE = 0x06;			//暂停模式
	
	
	//Activity请求码
	public final static int CONNECT_ROUTER = 7;			//连接wifi页面请求码
	/**
	 * The request codes run from 7 to 12 and are all distinct, though they are not declared in
	 * numeric order.
	 */
	public final static int CHANGE_SSID_PASS = 8;		//修改ssid密码页面请求码
	public final static int  DISCONNECT_ROUTER = 11;	//断开路由连接
	public final static int RECOVER_FACTORY = 9;		//恢复出厂设置
	public final static int REQUEST_LED_DEVICE = 10;	//查询LED设备详细信息
	public final static int ALL_ON = 12;				//所有LED设备开灯
	
	
	
	/**
	 * Start modes use 0 and 2; no start mode has the code 1.
	 */
	public final static int APK_START_MODE_NOMAL = 0;	//正常启动模式
	public final static int APK_START_MODE_QUICKLY = 2;	//快速启动模式
	
	public final static int  LED_TYPE_RGB = 1;//rgb彩光灯
	public final static int LED_TYPE_RGBW = 2;//rgb彩光灯带白光设备
	public final static int LED_TYPE_SINGLE_COLOR = 3;//单色
	public final static int LED_TYPE_BICOLOR = 4;//双色
	
//	Activity action定义
	public final static int LEDDEVICE_PORT = 1112;
	/**
	 * Receiving uses 1113, one above LEDDEVICE_PORT; SERVER_BROADCAST_PORT below holds the same
	 * 1112 as LEDDEVICE_PORT.
	 */
	public final static int RECEIVE_LEDDEVICE_PORT = 1113;
	public static String DISCONNECTED_ROUTER_BROADCAST = "disconnect.boradcast";
	public static String SOCKET_PORT_ERRO = "port.error";
	public static String UPDATE_LEDDEVICE_LIST = "update";//广播action 刷新LEDDeviceFragment数据
	public static String CUSTOM_MODE_ADD_SAVE_BROADCAST = "save.broadcast";//ledDeviceCustomMode
	public static String CUSTOM_MODE_ADD = "rgb16color.add";//添加
	public static String LED_DEVICE_ID_RGB_CONTROL = "rgb.control";//获取当前控制设备rgb信息
	public static String LED_DEVICE_CHANGE_RGB_COLOR = "rgb.change";//改变LED color
	public static String LED_DEVICE_SETTING = "led.dev.setting";//进入LED 设备setting page
	public static String QUICKLY_START_APP = "start.quicly"; // adbconnecteddeviceid广播 添加设备添加成功后启动application
	public static String LOG_TAG = "ledmagiccolor.log";//log 标签
	public static String APK_START_MODE_SELETE = "start.mode";//handler 选择启动模式
	public static String GET_DEVICE_LIST_COMPLETE = "success";//array list 初始化完成标志
	public final static int SERVER_BROADCAST_PORT = 1112;//UDP广播端口 
	public static String BROADCAST_DEVICE_SELETED = "select";//广播LED设备被选中
	public static String BROADCAST_DEVICE_DISSELET = "disselect";//广播LED设备没被选中
	
	public static String BROADCAST_IP_ADDRESS = "224.0.0.1";//组播地址
	
	public static String SETTING_INIT = "setting.init";//启动setting activity
	public static String SETTING_INIT_NEXT = "next";//启动setting activity 执行find be连接路由,配置路由密码和AP模式配置SSID密码
	public static String SETTING_INIT_NO_ROUTER = "norouter";//启动setting activity当前处于AP热点模式，发现可接入路由加入,执行find be连接路由,配置路由密码和AP模式配置SSID密码
	public static String SETTING_INIT_SETED = "seted";//启动setting activity当前处于路由模式，执行恢复出厂设置
	public static String FINISH_LED_SETTING_ACTIVITY = "finish.setting";//finish LEDDeviceSettingActivity 
	
	public static String CHANGE_LED_DEVICE_NAME = "change.name";//LEDDeviceSettingActivity 改变ledDevice设备名，更新ledssid和ledname控件广播为
}
