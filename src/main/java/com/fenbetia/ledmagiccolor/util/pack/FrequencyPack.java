/*
 * Builds a three-byte packet: head, one frequency byte keeping the low eight bits of f, end tag;
 * getRGBColorPack returns it.
 */
package com.fenbetia.ledmagiccolor.util.pack;

public class FrequencyPack implements UDPPack {
	
	private byte[] buff;
	public FrequencyPack() {
		buff = new byte[3];
	}
	
	public void setPackHead(byte head) {
		//通过下面代码看出，帧的头和帧的尾才是最重要的  区分包是什么类型
		buff[0] = head;
	}

	public void setPackEndTag(byte endTag) {
		buff[2] = endTag;
	}
	
	public void setFrequency(int f){
		buff[1] = (byte)(f);
	}
	
	public byte[] getRGBColorPack(){
		return buff;
	}

}
