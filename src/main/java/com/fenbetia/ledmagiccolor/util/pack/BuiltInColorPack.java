/*
 * Builds the four-byte built-in mode packet: fixed head and end tag constants frame a mode byte
 * and a speed byte set by setBuiltInMode, each keeping its value's low eight bits.
 */
package com.fenbetia.ledmagiccolor.util.pack;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;

public class BuiltInColorPack implements UDPPack {
	
	private byte[] buff;
	public BuiltInColorPack() {
		buff = new byte[4];
	}
	
	/**
	 * Always writes the built-in head, whatever head is passed.
	 */
	public void setPackHead(byte head) {
		//通过下面代码看出，帧的头和帧的尾才是最重要的  区分包是什么类型
		buff[0] = (byte) GlobalConsts.PACK_BUILTIN_HEAD;
	}

	public void setPackEndTag(byte endTag) {
		buff[3] = (byte) GlobalConsts.PACK_END_TAG;
	}
	
	public void setBuiltInMode(int mode, int speed){
		buff[1] = (byte)(mode);
		buff[2] = (byte)(speed);
	}
	
	public byte[] getBuiltInModePack(){
		return buff;
	}

}
