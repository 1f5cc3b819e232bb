/*
 * Builds a five-byte music packet, placing three scaled color bytes between a fixed head and end
 * tag that ignore their arguments.
 */
package com.fenbetia.ledmagiccolor.util.pack;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;

/**
 * 音乐模式
 *
 */
public class MusicColorPack implements UDPPack {
	
	private byte[] buff;
	
	public MusicColorPack() {
		buff = new byte[5];
	}
	
	public void setPackHead(byte head) {
		//通过下面代码看出，帧的头和帧的尾才是最重要的  区分包是什么类型
		buff[0] = (byte) GlobalConsts.PACK_MUSIC_HEAD;
	}

	public void setPackEndTag(byte endTag) {
		buff[4] = (byte) GlobalConsts.PACK_END_TAG;
	}
	
	public void setMusicRGBColor(int r, int g, int b, int grade){
		// Each channel is scaled by grade/127 and truncated: r 200 with grade 64 gives 200 * 0.504
		// = 100.8, stored as 100; grade 127 leaves it at 200.
		buff[1] = (byte)((r * (grade * 1.0f / 127)));
		buff[2] = (byte)(g * (grade * 1.0f / 127));
		buff[3] = (byte)(b * (grade * 1.0f / 127));
	}
	
	public byte[] getMusicRGBColorPack(){
		return buff;
	}

}
