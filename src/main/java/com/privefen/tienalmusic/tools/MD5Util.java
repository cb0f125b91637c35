/*
 * Computes the MD5 digest of a string's bytes in the platform default charset. The result comes
 * back either as a 32-character lowercase hex string or as the raw 16-byte array, and encrypt is
 * the hex form under another name.
 */
package com.privefen.tienalmusic.tools;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	
	public static String MD5(String sourceStr) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");  
			md.reset();  
			md.update(sourceStr.getBytes());  
			byte[] digest = md.digest();
			// Signum 1 reads the digest as unsigned, so no minus sign appears; toString(16) drops
			// leading zero digits, which the loop below restores.
			BigInteger bigInt = new BigInteger(1,digest);  
			result = bigInt.toString(16);
			// left-pad with zeros to a full 32-character hex string
			while(result.length() < 32) {
				result = "0" + result;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] MD5_16byte(String sourceStr) {
		byte[] bt = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");  
			md.reset();  
			md.update(sourceStr.getBytes());  
			bt = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return bt;
	}
	
	public static String encrypt(String content) {
		return MD5(content);
	}
}
