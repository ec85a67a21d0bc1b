package com.brivavex.tools.text;

public class StringUtil {

	/**
	 * Joins the items with the separator, e.g. {"a","b"} and "," give "a,b".
	 */
	public static String arrayToString(String[] array, String separator) {
		StringBuffer sb = new StringBuffer();
		// An empty array gives an empty string. A null item is appended as "null".
		for (int i = 0; i < array.length; i++) {
			if (i > 0) sb.append(separator);
			sb.append(array[i]);
		}
		return sb.toString();
	}

	/**
	 * Two lowercase hex digits a byte, e.g. {0x0f, (byte)0xa0} gives "0fa0".
	 */
	public static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (byte b : bytes) {
			// b & 0xFF turns (byte)0xa0, which is -96, into 160, so it prints as a0.
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

}
