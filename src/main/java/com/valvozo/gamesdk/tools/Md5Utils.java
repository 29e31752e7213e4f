/*
 * Two MD5 encoders that turn a 16-byte digest into 32 hex characters. md5HexOfBytes hashes raw
 * bytes and writes lowercase digits. md5Hex hashes a string's default-charset bytes and writes
 * uppercase digits, returning null if anything throws, including a null input.
 */
package com.valvozo.gamesdk.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

	public static String md5HexOfBytes(byte[] bytes) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
		md5.update(bytes);
		byte[] md5bytes = md5.digest();
		StringBuffer md5str = new StringBuffer();
		int digital;
		for (int i = 0; i < md5bytes.length; i++) {
			// Java bytes are signed, so adding 256 maps them to 0..255, for example -1 becomes 255
			// and is written "ff".
			digital = md5bytes[i];
			if (digital < 0) {
				digital += 256;
			}
			// Single-digit values get a leading zero so each byte takes two characters, for
			// example 10 becomes "0a".
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toString(digital, 16));
		}
		return md5str.toString();
	}

	public static String md5Hex(String str) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		try {
			byte[] btInput = str.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char[] strChar = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The high nibble comes first, so byte 0xAB becomes 'A' then 'B'.
				strChar[k++] = hexDigits[byte0 >>> 4 & 0xf];
				strChar[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(strChar);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
