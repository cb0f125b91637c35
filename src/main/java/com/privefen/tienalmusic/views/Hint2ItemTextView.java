/*
 * Shows a hint line and a text line inflated from one layout, and lets callers set each of the two
 * texts separately.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

public class Hint2ItemTextView extends FrameLayout {
    private TextView mHintTextView = null;
    private TextView mTextView = null;

    public Hint2ItemTextView(Context context) {
        super(context);
        init(context);
    }

    public Hint2ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Hint2ItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both text views are looked up right after inflating, so the setters rely on the layout
     * containing both ids.
     */
    private void init(Context context) {
        inflate(context, R.layout.hint_2text_item, this);

        mHintTextView = (TextView) findViewById(R.id.hint_2item_hint_item_text);
        mTextView = (TextView) findViewById(R.id.hint_2item_item_text);
    }

    /**
     * Sets only the hint line; the item text is left unchanged.
     */
    public void setHint(String hintText) {
        this.mHintTextView.setText(hintText);
    }

    public void setItemText(String text) {
        this.mTextView.setText(text);
    }
}
