package com.fenbetia.ledmagiccolor.util.pack;

/**
 * Four bytes: head, mode, speed, end tag.
 */
public class BuiltInColorPack implements UDPPack {
	
	private byte[] buff;
	public BuiltInColorPack() {
		buff = new byte[4];
	}
	
	/**
	 * Always writes -53, whatever head is passed.
	 */
	public void setPackHead(byte head) {
		//通过下面代码看出，帧的头和帧的尾才是最重要的  区分包是什么类型
		buff[0] = -53;
	}

	public void setPackEndTag(byte endTag) {
		buff[3] = -1;
	}
	
	public void setBuiltInMode(int mode, int speed){
		buff[1] = (byte)(mode);
		buff[2] = (byte)(speed);
	}
	
	public byte[] getBuiltInModePack(){
		return buff;
	}

}
