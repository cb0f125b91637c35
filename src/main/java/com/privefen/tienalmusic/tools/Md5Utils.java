package com.privefen.tienalmusic.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as 32 hex digits, for the sign sent with share records.
 */
public class Md5Utils {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * MD5 of origin encoded in charsetname (the platform charset when null or empty), as hex in
	 * upper or lower case.
	 */
	public static String MD5Encode(String origin, String charsetname, boolean upperCase) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = (charsetname == null || charsetname.length() == 0)
					? origin.getBytes() : origin.getBytes(Charset.forName(charsetname));
			byte[] digest = md.digest(bytes);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
			}
			String result = sb.toString();
			return upperCase ? result.toUpperCase() : result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
