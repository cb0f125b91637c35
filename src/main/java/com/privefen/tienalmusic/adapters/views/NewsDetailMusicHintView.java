/*
 * Shows the hint row above a news item's related songs: a sentence giving the count and a play
 * button whose click handling is supplied by the caller.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

/**
 * 新闻详情视图 -- 相关的音乐提示部分
 */
public class NewsDetailMusicHintView extends FrameLayout{
	private TextView mTextView;
	public NewsDetailMusicHintView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mTextView = null;
		init();
	}

	public NewsDetailMusicHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextView = null;
		init();
	}

	public NewsDetailMusicHintView(Context context) {
		super(context);
		mTextView = null;
		init();
	}
	private void init(){
		inflate(getContext(), R.layout.newsdetail_musichint_view, this);
		mTextView = (TextView)findViewById(R.id.newsmusichint_tv);
		
	}
	public void setMusicCount(int count){
		// The count sits between fixed phrases, so 5 reads as five related songs.
		mTextView.setText("共有" + count + "首相关歌曲");
	}
	public void setPlayBtnClickListener(View.OnClickListener l){
		// The button is looked up on each call instead of being kept in a field; passing null
		// removes the handler.
		findViewById(R.id.newsmusichint_play_btn).setOnClickListener(l);
	}

}
