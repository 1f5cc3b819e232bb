/*
 * Builds the 52-byte custom-mode packet: fixed head at byte 0, frequency at 1, mode at 2, then
 * three RGB bytes per color from index 3, and a fixed end tag at 51.
 */
package com.fenbetia.ledmagiccolor.util.pack;

import android.graphics.Color;

import com.fenbetia.ledmagiccolor.entity.LedColor;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

import java.util.List;

/**
 * 发送UDP自定义模式包
 *
 */
public class CustomColorPack implements UDPPack {

    private byte[] buff;

    public CustomColorPack() {
        buff = new byte[52];   //自定义颜色包 由0XCC 开始，0XFF 结束
    }

    public void setPackHead(byte head) {
        buff[0] = (byte) GlobalConsts.PACK_CUSTOM_HEAD;
    }

    public void setPackEndTag(byte endTag) {
        buff[51] = (byte) GlobalConsts.PACK_END_TAG;
    }

    public void setCustomColor(List<LedColor> list) {
        // Color i fills bytes 3+3i to 5+3i, so indices 3 to 50 hold 16 colors; unused slots stay
        // zero, and a 17th color reaches index 52 and throws ArrayIndexOutOfBoundsException.
        for (int i = 0, x = 3; i < list.size(); i++, x += 3) {
            int r = Color.red(list.get(i).getColor());
            int g = Color.green(list.get(i).getColor());
            int b = Color.blue(list.get(i).getColor());
            buff[x] = (byte) (r);
            buff[x + 1] = (byte) (g);
            buff[x + 2] = (byte) (b);
        }
    }

    public void setFrequncy(int f) {
        buff[1] = (byte) (f);
    }

    // 设置模式
    public void setMode(int mode) {
        buff[2] = (byte) (mode);
    }

    public byte[] getCustomColorPack() {
        return buff;
    }
    
}
