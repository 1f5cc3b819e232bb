package com.fenbetia.ledmagiccolor.util.pack;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;

/***
 *  工厂模式， 根据字段来决定产生那个类型的数据包
 */
public class ColorPackManager {
	
	/**
	 * Returns null for 4 and any unlisted category. Callers cast the result to the class picked
	 * here, so these categories must stay in step with them.
	 */
	public static UDPPack createColorPack(int packCategory){
		UDPPack pack = null;
		switch(packCategory)
		{
		//颜色类型
		case GlobalConsts.RGB_MOD:
			pack = new RGBColorPack();
			break;
		case GlobalConsts.MUSIC_MOD:
			pack = new MusicColorPack();
			break;
		case GlobalConsts.SEL_MOD:
			pack = new BuiltInColorPack();
			break;
		case 3:
			pack = new CustomColorPack();
			break;
			
			//设备控制类型
		case GlobalConsts.RUN_MODE:
			pack = new RunLedDevicePack();
			break;
		case GlobalConsts.PAUSE_MODE:
			pack = new PauseLedDevicePack();
			break;
			
		case GlobalConsts.CONNECT_ROUTER:
			pack = new ConnectRouterPack();
			break;
		case GlobalConsts.CHANGE_SSID_PASS:
			pack = new ChangeSSIDPassPack();
			break;
		case GlobalConsts.RECOVER_FACTORY: // 回复出厂设置包
			pack = new RecoverFactoryDefPack();
			break;
		case GlobalConsts.REQUEST_LED_DEVICE:
			pack = new RequestLedDevicePack();
			break;
			
		case GlobalConsts.DISCONNECT_ROUTER:
			pack = new DisconnectRouterPack();
			break;
		case GlobalConsts.ALL_ON:
			pack = new RunAllLedDevicePack();
			break;
			
		}
		
		return pack;
	}

	
}
