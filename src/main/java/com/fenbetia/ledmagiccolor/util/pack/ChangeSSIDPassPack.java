/*
 * Builds a variable-length packet of head, length byte, payload and end tag; setPackBuffLength
 * must run before any other setter, since buff stays null until it allocates.
 */
package com.fenbetia.ledmagiccolor.util.pack;

public class ChangeSSIDPassPack implements UDPPack {

	private byte[] buff;
	
	public void setPackHead(byte head) {
		buff[0] = head;
	}

	public void setPackEndTag(byte endTag) {
		buff[buff.length - 1] = endTag;
	}
	
	public void setPackBuffLength(int len){
		// For len 5 the array is 8 bytes: head, length, five payload bytes, end tag.
		buff = new byte[2 + len + 1];
	}
	
	public void setPackData(byte[] data){
		buff[1] = (byte)(data.length);
		int index = 2;
		for (int i = 0; i < data.length; i++) {
			buff[index++] = data[i];
		}
	}
	
	public byte[] getChangeSSIDPassPackData(){
		return buff;
	}

}
