package com.hj.devices.utils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 数据转换类
 * 
 */
public class ValueConverter {

	/* byte数组转换 */
	private final static byte[] CONV_ARRAY = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * byte数组按无符号字节以2位大写16进制输出,高位在前
	 * 
	 * @param source
	 *            待转换的字节数组
	 * @return 转换后的字符串,字符为2位大写16进制
	 */
	public static String byte2HexStrHH(byte[] source) {

		StringBuilder strBuf = new StringBuilder();
		// A null array throws NullPointerException. An empty array gives "". Bytes are written in
		// array order, so {0x12, 0x34} gives "1234".
		for (int i = 0; i < source.length; i++) {
			// A byte sign-extends to int before the shift, so the 0x0F mask keeps only the high
			// nibble. For example, 0xA5 (-91) gives 'A' and then '5'.
			strBuf.append((char) CONV_ARRAY[source[i] >>> 4 & 0x0F]);
			strBuf.append((char) CONV_ARRAY[source[i] & 0x0F]);
		}

		return strBuf.toString();
	}

	/**
	 * byte数组转为utf8的字符串
	 *
	 * @param bytes
	 * @return
     */
	public static String byteToString(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			try {
				// Surrounding whitespace is trimmed. A null or empty array, or a failed decode,
				// returns null.
				String result = new String(bytes, "UTF-8").trim();
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * utf字符串转Byte数组
	 *
	 * @param str
	 * @return
	 */
	public static byte[] StrToBytes(String str) {
		try {
			// A null string throws NullPointerException. Null is returned only if UTF-8 decoding
			// fails.
			return str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * byte数组按无符号字节以2位大写16进制输出,低位在前
	 * 
	 * @param source
	 *            待转换的字节数组
	 * @return 转换后的字符串,字符为2位大写16进制
	 */
	public static String byte2HexStrLH(byte[] source) {
		StringBuilder strBuf = new StringBuilder();
		// Walks from the last byte to the first, so {0x12, 0x34} gives "3412".
		for (int i = source.length - 1; i >= 0; i--) {
			strBuf.append((char) CONV_ARRAY[source[i] >>> 4 & 0x0F]);
			strBuf.append((char) CONV_ARRAY[source[i] & 0x0F]);
		}
		return strBuf.toString();
	}

	/**
	 * 8位16进制字符串转整型
	 * 
	 * @param hexStr
	 *            8位16进制字符串
	 * @return 整型
	 */
	public static int hexStr2Int(String hexStr) {
		// The "0x" prefix is matched in any case. A string left empty afterwards makes parseLong
		// throw NumberFormatException.
		if (hexStr.toLowerCase(Locale.getDefault()).startsWith("0x")) {
			hexStr = hexStr.substring(2);
		}

		String subStr = hexStr;
		if (hexStr.length() > 8) {
			subStr = hexStr.substring(0, 8);
		}

		// Only the first 8 hex digits are read, parsed as a long, and cast to keep the low 32
		// bits. For example, "FFFFFFFF" becomes 4294967295L and then -1.
		return (int) (Long.parseLong(subStr, 16) & 0xFFFFFFFF);
	}

	/**
	 * 整型转字节数组(高位在前)
	 * 
	 * @param intValue
	 *            整型值
	 * @return 字节数组
	 */
	public static byte[] int2ByteHH(int intValue) {
		byte[] intBuf = new byte[4];
		intBuf[3] = (byte) (intValue & 0xFF);
		intBuf[2] = (byte) (intValue >>> 8 & 0xFF);
		intBuf[1] = (byte) (intValue >>> 16 & 0xFF);
		intBuf[0] = (byte) (intValue >>> 24 & 0xFF);
		return intBuf;
	}

	/**
	 * 整型转字节数组(低位在前)
	 * 
	 * @param intValue
	 *            整型值
	 * @return 字节数组
	 */
	public static byte[] int2ByteLH(int intValue) {
		byte[] intBuf = new byte[4];
		intBuf[0] = (byte) (intValue & 0xFF);
		intBuf[1] = (byte) (intValue >>> 8 & 0xFF);
		intBuf[2] = (byte) (intValue >>> 16 & 0xFF);
		intBuf[3] = (byte) (intValue >>> 24 & 0xFF);
		return intBuf;
	}

	/**
	 * 字节数组转整型(高位在前)
	 * 
	 * @param intBuf
	 *            字节数组
	 * @return 整型值
	 */
	public static int byte2IntHH(byte[] intBuf) {

		// Input shorter than 4 bytes is zero-padded at the front. Index 0 is the most significant
		// byte: {01,02,03,04} gives 0x01020304, and {01} gives 1.
		if (intBuf.length < 4) {
			byte[] tmp = new byte[4];
			for (int i = 0; i < intBuf.length; i++) {
				tmp[4 - intBuf.length + i] = intBuf[i];
			}
			intBuf = tmp;
		}

		int intDst = 0;
		intDst |= intBuf[3] & 0xFF;
		intDst |= intBuf[2] << 8 & 0xFF00;
		intDst |= intBuf[1] << 16 & 0xFF0000;
		intDst |= intBuf[0] << 24 & 0xFF000000;
		return intDst;
	}

	/**
	 * 字节数组转整型(低位在前)
	 * 
	 * @param intBuf
	 *            字节数组
	 * @return 整型值
	 */
	public static int byte2IntLH(byte[] intBuf) {

		// Input shorter than 4 bytes is zero-padded at the end. Index 0 is the least significant
		// byte, so {01} gives 1.
		if (intBuf.length < 4) {
			byte[] tmp = new byte[4];
			for (int i = 0; i < intBuf.length; i++) {
				tmp[i] = intBuf[i];
			}
			intBuf = tmp;
		}

		int intDst = 0;
		intDst |= intBuf[0] & 0xFF;
		intDst |= intBuf[1] << 8 & 0xFF00;
		intDst |= intBuf[2] << 16 & 0xFF0000;
		intDst |= intBuf[3] << 24 & 0xFF000000;
		return intDst;
	}

	/**
	 * 短型转字节数组(高位在前)
	 * 
	 * @param shortValue
	 *            短型值
	 * @return 字节数组
	 */
	public static byte[] short2ByteHH(short shortValue) {
		byte[] shortBuf = new byte[2];
		shortBuf[1] = (byte) (shortValue & 0xFF);
		shortBuf[0] = (byte) (shortValue >>> 8 & 0xFF);
		return shortBuf;
	}

	/**
	 * 短型转字节数组(低位在前)
	 * 
	 * @param shortValue
	 *            短型值
	 * @return 字节数组
	 */
	public static byte[] short2ByteLH(short shortValue) {
		byte[] shortBuf = new byte[2];
		shortBuf[0] = (byte) (shortValue & 0xFF);
		shortBuf[1] = (byte) (shortValue >>> 8 & 0xFF);
		return shortBuf;
	}

	/**
	 * 字节数组转短型(高位在前)
	 * 
	 * @param shortBuf
	 *            字节数组
	 * @return 短型值
	 */
	public static short byte2ShortHH(byte[] shortBuf) {

		// Index 0 is the high byte. A single byte {05} is padded to {00,05} and gives 5. The
		// compound |= narrows the int back to short.
		if (shortBuf.length < 2) {
			byte[] tmp = new byte[2];
			for (int i = 0; i < shortBuf.length; i++) {
				tmp[2 - shortBuf.length + i] = shortBuf[i];
			}
			shortBuf = tmp;
		}

		short intDst = 0;
		intDst |= shortBuf[1] & 0xFF;
		intDst |= shortBuf[0] << 8 & 0xFF00;
		return intDst;
	}

	/**
	 * 字节数组转短型(低位在前)
	 * 
	 * @param shortBuf
	 *            字节数组
	 * @return 短型值
	 */
	public static short byte2ShortLH(byte[] shortBuf) {

		// Index 0 is the low byte, so {05} gives 5.
		if (shortBuf.length < 2) {
			byte[] tmp = new byte[2];
			for (int i = 0; i < shortBuf.length; i++) {
				tmp[i] = shortBuf[i];
			}
			shortBuf = tmp;
		}

		short intDst = 0;
		intDst |= shortBuf[0] & 0xFF;
		intDst |= shortBuf[1] << 8 & 0xFF00;
		return intDst;
	}

	/**
	 * 数字转大写的
	 * 
	 * @param i
	 * @return
	 */
	public static String numToUpper(int i) {
		String[] tNewC = { "〇", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		String val = "";
		// Each decimal digit maps to one character, so 105 gives "一〇五". A negative value throws
		// NumberFormatException, because '-' is not a digit.
		char[] strCh = String.valueOf(i).toCharArray();
		for (int j = 0; j < strCh.length; j++) {
			val = val + tNewC[Integer.parseInt(strCh[j] + "")];
		}
		return val;
	}
}
