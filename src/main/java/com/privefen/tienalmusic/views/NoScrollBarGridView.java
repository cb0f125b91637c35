/*
 * A GridView that measures itself tall enough to lay out every row, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollBarGridView extends GridView {

	public NoScrollBarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollBarGridView(Context context) {
		super(context);
	}
	
	public NoScrollBarGridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
    // Measure with an unbounded height so every item is laid out without scrolling
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits. With AT_MOST, the grid reports its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
