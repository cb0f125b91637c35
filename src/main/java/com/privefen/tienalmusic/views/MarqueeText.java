/*
 * TextView subclass that answers true to every focus query, so TextView behaviour that waits on
 * focus, such as marquee scrolling, runs even when another view holds input focus.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView{
	
	private boolean isStop =false;
	private boolean isMeasure = false;
	private int currentScrollX;
	
	private int textWidth;
	
	public MarqueeText(Context context){
		super(context);
	}
	
	 public MarqueeText(Context context, AttributeSet attrs){
    	super(context, attrs);
    }
	 
	public MarqueeText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	// Always report focus so the marquee keeps scrolling
	@Override
	public boolean isFocused(){
		return true;
	}

}
