package com.privefen.tienalmusic.views.wheelview;

/**
 * Numbers from minValue to maxValue as the items of a WheelView, each formatted with the given
 * format (plain numbers when none is given).
 */
public class NumericWheelAdapter {
	private int mMinValue;
	private int mMaxValue;
	private String mFormat;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	public String getItem(int index) {
		// Out of range gives null, which WheelView skips when drawing.
		if (index >= 0 && index < getItemsCount()) {
			int value = mMinValue + index;
			return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
		}
		return null;
	}

	public int getItemsCount() {
		// Both ends are counted: 1 to 12 gives 12 items.
		return mMaxValue - mMinValue + 1;
	}

	/**
	 * Length of the longest item text, which sets the wheel's width.
	 */
	public int getMaximumLength() {
		int max = Math.max(Math.abs(mMaxValue), Math.abs(mMinValue));
		int maxLen = Integer.toString(max).length();
		if (mMinValue < 0) {
			// Adds one for the minus sign: -5 to 10 gives 2 digits + 1 = 3.
			maxLen++;
		}
		if (mFormat != null) {
			// The format is tried on the largest value only, e.g. "%02d" over 1 to 9 gives "09",
			// length 2.
			maxLen = Math.max(maxLen, String.format(mFormat, mMaxValue).length());
		}
		return maxLen;
	}
}
