package com.privefen.tienalmusic.views.signdatepicker;

/**
 * 日期选择模式 of the DatePicker. NONE: a tap on a day picks nothing; the calendar only shows the
 * month and its decorated days.
 */
public enum DPMode {
	/**
	 * The only mode there is, and the one DatePicker starts in.
	 */
	NONE
}
