package com.brivavex.tools.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat each call, because one instance must not be used by two threads
		// at once.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Returns null when the text does not parse with the pattern.
	 */
	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

}
