/*
 * Shows a title line and a name line. init inflates the header layout and looks up both text
 * views, and setTitleAndName writes both strings in one call.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

public class VideoPollHeaderItemView extends LinearLayout {
	private TextView mTitleView;
	private TextView mNameView;
	
    public VideoPollHeaderItemView(Context context) {
		super(context);
		mTitleView = null;
		mNameView = null;
        init();
	}
	
	public VideoPollHeaderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		mTitleView = null;
		mNameView = null;
        init();
	}

	public VideoPollHeaderItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTitleView = null;
		mNameView = null;
        init();
	}
    
    private void init() {
    	inflate(getContext(), R.layout.kangba_poll_header, this);
    	setOrientation(LinearLayout.VERTICAL);
    	mTitleView = (TextView) findViewById(R.id.video_poll_header_title);
    	mNameView = (TextView) findViewById(R.id.video_poll_header_name);
    }
    
    /**
     * Relies on init having found both text views. Each string replaces the previous text.
     */
    public void setTitleAndName(String title, String name) {
    	mTitleView.setText(title);
    	mNameView.setText(name);
    }
}
