package com.privefen.tienalmusic.views.signdatepicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日期装饰：draws the decoration of the days that DPCManager holds as decorated (signed-in days),
 * under the day number. rect is the day's cell.
 */
public abstract class DPDecor {

	/**
	 * By default nothing is drawn; subclasses override this.
	 */
	public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
	}
}
