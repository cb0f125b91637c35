/*
 * Makes a text view that always reports itself as focused, so a marquee that waits for focus keeps
 * scrolling even when another view holds real focus.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.util.AttributeSet;

public class VelvanorMarqueeTextView extends VelvanorTextView {
    public VelvanorMarqueeTextView(Context context) {
        super(context);
    }

    public VelvanorMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VelvanorMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
