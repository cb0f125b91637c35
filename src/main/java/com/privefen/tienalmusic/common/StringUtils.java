package com.privefen.tienalmusic.common;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * True for null, "" and strings of blanks only.
	 */
	public static boolean isEmpty(String str) {
		// trim strips every char up to a space, so tabs and line breaks also count as blank.
		return str == null || str.trim().length() == 0;
	}
}
