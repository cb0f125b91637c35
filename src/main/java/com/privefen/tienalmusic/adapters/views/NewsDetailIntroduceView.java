/*
 * Fills the introduction block of a news detail page: title, date, author line and an HTML body
 * rendered as styled text. Each field is written only when the news object supplies it, so a
 * missing field keeps whatever text the layout or an earlier call left there.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.NewsInfo;

/**
 * 新闻详情视图 -- 介绍部分
 */
public class NewsDetailIntroduceView extends FrameLayout{
	private TextView mContentTextView;
	private TextView mTitleTextView;
	private TextView mAuthorTextView;
	private TextView mDateTextView;
	/**
	 * Rendered body kept after the first conversion and reused by later calls.
	 */
	private Spanned mSpanned;
	public NewsDetailIntroduceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContentTextView = null;
		mTitleTextView = null;
		mAuthorTextView = null;
		mDateTextView = null;
		mSpanned = null;
		init();
	}
	public NewsDetailIntroduceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentTextView = null;
		mTitleTextView = null;
		mAuthorTextView = null;
		mDateTextView = null;
		mSpanned = null;
		init();
	}

	public NewsDetailIntroduceView(Context context) {
		super(context);
		mContentTextView = null;
		mTitleTextView = null;
		mAuthorTextView = null;
		mDateTextView = null;
		mSpanned = null;
		init();
	}
	private void init(){
		inflate(getContext(), R.layout.newsdetail_introduce_view, this);
		mContentTextView = (TextView)findViewById(R.id.newsintroduce_content_tv);
		mTitleTextView = (TextView)findViewById(R.id.newsintroduce_title_tv);
		mDateTextView = (TextView)findViewById(R.id.newsintroduce_date_tv);
		mAuthorTextView = (TextView)findViewById(R.id.newsintroduce_author_tv);
	}
	public void setNewsInfo(NewsInfo news){
		if(null != news){
			if(null != news.title){
				mTitleTextView.setText(news.title);
			}
			if(null != news.date){
				mDateTextView.setText(news.date);
			}
			if(null != news.author){
				// The author is shown after a fixed label; title and date are shown as given.
				mAuthorTextView.setText("作者：" + news.author);
			}
			if(null != news.introduce){
				// Only the first non-null introduce is parsed, so a later call with different HTML
				// still shows the first body.
				if(null == mSpanned){
					mSpanned = Html.fromHtml(news.introduce);
				}
				mContentTextView.setText(mSpanned);
			}
		}
		
	}
}
