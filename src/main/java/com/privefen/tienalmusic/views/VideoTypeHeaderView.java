/*
 * Header view that inflates the video type layout and exposes the KeyValueSelectView inside it.
 * Every constructor runs init, so the select view is looked up once when the view is created.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;

public class VideoTypeHeaderView extends FrameLayout {
	
	/**
	 * Set once in init. getSelectView returns this same instance, or null if the layout has no
	 * view with that id.
	 */
	private KeyValueSelectView mSelectView = null;
	public VideoTypeHeaderView(Context context) {
		super(context);
		init();
	}
	
	public VideoTypeHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public VideoTypeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.video_type_header_view, this);
		mSelectView = (KeyValueSelectView) findViewById(R.id.video_type_header_select_view);
	}
	
	public KeyValueSelectView getSelectView() {
		return this.mSelectView;
	}
}
