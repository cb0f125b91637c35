package com.privefen.tienalmusic.tools;

/**
 * Which script a character belongs to.
 */
public class CharTools {

	/** True for a character of the Tibetan block, U+0F00 to U+0FFF. */
	public static boolean isTibetan(char c) {
		return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.TIBETAN;
	}

	/** True for a Chinese character (CJK ideograph). */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
	}
}
