package com.privefen.tienalmusic.tools;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public class AttrUtils {
	/**
	 * Text attributes of the image buttons, read by index: 0 textSize, 1 textColor, 2 text. The ids
	 * are in ascending order, as obtainStyledAttributes requires.
	 */
	public static final int[] IMAGE_TEXT_ATTRS = new int[] {
			android.R.attr.textSize,
			android.R.attr.textColor,
			android.R.attr.text
	};
}
