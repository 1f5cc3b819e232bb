package com.fenbetia.ledmagiccolor.util.pack;

/***
 *  工厂模式， 根据字段来决定产生那个类型的数据包
 */
public class ColorPackManager {
	
	/**
	 * Returns null for 4 and any unlisted category. Callers cast the result to the class picked
	 * here, so these numbers must stay in step with them.
	 */
	public static UDPPack createColorPack(int packCategory){
		UDPPack pack = null;
		switch(packCategory)
		{
		//颜色类型
		case 0:
			pack = new RGBColorPack();
			break;
		case 1:
			pack = new MusicColorPack();
			break;
		case 2:
			pack = new BuiltInColorPack();
			break;
		case 3:
			pack = new CustomColorPack();
			break;
			
			//设备控制类型
		case 5:
			pack = new RunLedDevicePack();
			break;
		case 6:
			pack = new PauseLedDevicePack();
			break;
			
		case 7: // connect router
			pack = new ConnectRouterPack();
			break;
		case 8:
			pack = new ChangeSSIDPassPack();
			break;
		case 9: // 回复出厂设置包
			pack = new RecoverFactoryDefPack();
			break;
		case 10:
			pack = new RequestLedDevicePack();
			break;
			
		case 11: // disConnect router
			pack = new DisconnectRouterPack();
			break;
		case 12:
			pack = new RunAllLedDevicePack();
			break;
			
		}
		
		return pack;
	}

	
}
