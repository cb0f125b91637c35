/*
 * Shows the hint row above a news item's related videos, holding only a text view for the video
 * count.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

/**
 * 新闻详情视图 -- 相关的视频提示部分
 */
public class NewsDetailVideoHintView extends FrameLayout{
	private TextView mTextView;
	public NewsDetailVideoHintView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mTextView = null;
		init();
	}

	public NewsDetailVideoHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextView = null;
		init();
	}

	public NewsDetailVideoHintView(Context context) {
		super(context);
		mTextView = null;
		init();
	}
	private void init(){
		inflate(getContext(), R.layout.newsdetail_videohint_view, this);
		mTextView = (TextView)findViewById(R.id.newsvideohint_tv);
	}
	public void setVideoCount(int count){
		// Same pattern as the music hint: the count sits between fixed phrases, with a measure
		// word for videos instead of songs.
		mTextView.setText("共有" + count + "个相关视频");
	}

}
