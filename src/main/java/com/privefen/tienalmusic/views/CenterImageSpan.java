/*
 * An ImageSpan that makes room for its drawable in the text line and draws it centred vertically
 * there. getSize stretches the line's font metrics around the drawable's height, and draw then
 * shifts the canvas within the top and bottom the line gives it.
 */
package com.privefen.tienalmusic.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {


    public CenterImageSpan(Drawable drawable ) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // fm is null when only the width is asked for. Otherwise the line is stretched around the
        // drawable: a 40 px drawable with a 20 px font gives centerY 20 and fontCenter 5, so top
        // and ascent become -25 and bottom and descent become 15, relative to the baseline.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight/2;
            int fontCenter = fontHeight/4;
            int top = -(centerY + fontCenter);
            int bottom = centerY -fontCenter;
            fm.ascent = top;
            fm.top = top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        return  rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        //计算y方向的位移
        int transY = ((bottom - top - drawable.getBounds().bottom)/2+top);
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
