package com.fenbetia.ledmagiccolor.util.pack;

/**
 * UDPPack 接口
 */
public abstract interface UDPPack {

	// 设置UDP包头
	public abstract void setPackHead(byte head);

	// 设置UDP包尾
	public abstract void setPackEndTag(byte endTag);
}
