/*
 * Inflates a vertical footer that holds one intro TextView; setFootText writes the text into it.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

//互动详情界面底部简介
public class InteractPublishFootView extends LinearLayout{

	private TextView mFootText=null;
	
	public InteractPublishFootView(Context context) {
		super(context);
		init();
	}

	public InteractPublishFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public InteractPublishFootView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// Orientation is set before inflating so the inflated children are laid out top to bottom.
		setOrientation(VERTICAL);
		inflate(getContext(), R.layout.interact_publish_foot, this);
		mFootText=(TextView) findViewById(R.id.interact_publish_foot_intro);
	}
	
	/**
	 * The text is passed straight through, with no formatting or prefix.
	 */
	public void setFootText(String text){
		mFootText.setText(text);
	}
}
