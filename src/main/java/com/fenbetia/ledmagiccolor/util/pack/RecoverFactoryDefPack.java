/*
 * Builds a two-byte packet without payload, holding the head given at byte 0 and the end tag at
 * byte 1.
 */
package com.fenbetia.ledmagiccolor.util.pack;

public class RecoverFactoryDefPack implements UDPPack {

	byte[] buff;
	public RecoverFactoryDefPack() {
		buff = new byte[2];
	}
	
	public void setPackHead(byte head) {
		buff[0] = head;
	}

	public void setPackEndTag(byte endTag) {
		buff[1] = endTag;
	}
	
	public byte[] getRecoverFactoryDefPackData(){
		return buff;
	}
	
}
