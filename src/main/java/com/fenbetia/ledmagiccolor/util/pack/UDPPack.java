package com.fenbetia.ledmagiccolor.util.pack;

/**
 * UDPPack 接口
 */
public interface UDPPack {

	// 设置UDP包头
	void setPackHead(byte head);

	// 设置UDP包尾
	void setPackEndTag(byte endTag);
}
