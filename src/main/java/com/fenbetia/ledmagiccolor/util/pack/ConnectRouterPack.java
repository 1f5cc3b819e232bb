/*
 * Builds a variable-length packet of head, length byte, payload and end tag; buff is null until
 * setPackBuffLength runs, so that call must come first.
 */
package com.fenbetia.ledmagiccolor.util.pack;

public class ConnectRouterPack implements UDPPack {
	
	private byte[] buff;
	
	public void setPackHead(byte head) {
		//通过下面代码看出，帧的头和帧的尾才是最重要的  区分包是什么类型
		buff[0] = head;
	}

	public void setPackEndTag(byte endTag) {
		buff[buff.length - 1] = endTag;
	}
	
	public void setPackBuffLength(int len){
		buff = new byte[2 + len + 1];
	}
	
	public void setPackData(byte[] data){
		// The length byte is data.length rather than the allocated len, so data should be exactly
		// len bytes; a longer payload overwrites the end-tag slot or throws.
		buff[1] = (byte)(data.length);
		int index = 2;
		for (int i = 0; i < data.length; i++) {
			buff[index++] = data[i];
		}
	}
	
	public byte[] getConnectRouterPackData(){
		return buff;
	}

}
