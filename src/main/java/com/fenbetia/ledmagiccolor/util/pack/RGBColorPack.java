/*
 * Builds a five-byte packet of head, red, green, blue and end tag, all supplied by the caller.
 */
package com.fenbetia.ledmagiccolor.util.pack;

/**
 * UDP获取RGB颜色数据包
 *
 */
public class RGBColorPack implements UDPPack {

    private byte[] buff;

    public RGBColorPack() {
        buff = new byte[5];
    }

    public void setPackHead(byte head) {
        // 通过下面代码看出，帧的头和帧的尾才是最重要的 区分包是什么类型
        buff[0] = head;
    }

    public void setPackEndTag(byte endTag) {
        buff[4] = endTag;
    }

    /**
     * Each cast keeps the low eight bits, so 255 is stored as -1, which is still 0xFF on the wire.
     */
    public void setRGBColor(int r, int g, int b) {
        buff[1] = (byte) (r);
        buff[2] = (byte) (g);
        buff[3] = (byte) (b);
    }

    public byte[] getRGBColorPack() {
        return buff;
    }

}
