/*
 * Turns byte arrays into hex text.
 */
package com.fenbetia.ledmagiccolor.util;

public class DataTypeConvert {

	/**
	 * Upper-case hex text of the bytes, two digits each: {0x5C, 0xCF, 0x7F} gives "5CCF7F".
	 */
	public static String byte2HexStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff passes a value from 0 to 255, so 0xCF is formatted from 207. An
			// empty array gives "", and a null array throws.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
