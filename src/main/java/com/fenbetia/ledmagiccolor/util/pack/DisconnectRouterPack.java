/*
 * Builds a two-byte packet with no payload: the caller-supplied head at byte 0 and end tag at byte
 * 1.
 */
package com.fenbetia.ledmagiccolor.util.pack;

public class DisconnectRouterPack implements UDPPack {
	
	private byte[] buff;
	public DisconnectRouterPack() {
		buff = new byte[2];
	}
	
	public void setPackHead(byte head) {
		//通过下面代码看出，帧的头和帧的尾才是最重要的  区分包是什么类型
		buff[0] = head;
	}

	public void setPackEndTag(byte endTag) {
		buff[1] = endTag;
	}
	
	public byte[] getDisconnectRouterPackData(){
		return buff;
	}

}
