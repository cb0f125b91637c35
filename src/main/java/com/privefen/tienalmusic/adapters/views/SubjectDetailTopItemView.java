/*
 * A header for a subject detail page that shows an introduction through TextInfoItemView and, when
 * a news item is given, a news block with title, date and image. setInfo binds the data and
 * toggles visibility; loadImage fetches the news image later, only if a URL exists. Taps on the
 * news button and the news item reach the OnDataClickListener with code 1 and no data, or code 0
 * and the NewsInfo. onSizeChanged records the laid-out height for getItemHeight.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class SubjectDetailTopItemView extends FrameLayout implements IImageLoad, View.OnClickListener {

	private VelvanorImageView mNewsImageView = null;
	private TextView mNewsTitleTextView = null;
	private TextView mNewsDateTextView = null;
	private NewsInfo mNewsInfo = null;
	private View mNewsContainer = null;
	private TextInfoItemView mTextInfoItemView = null;
	private OnDataClickListener mDataClickListener = null;
	
	public SubjectDetailTopItemView(Context context) {
		super(context);
		init();
	}
	
	public SubjectDetailTopItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SubjectDetailTopItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.subject_detail_top_item_view, this);
		mTextInfoItemView = (TextInfoItemView)findViewById(R.id.subject_detail_top_intro_tv);
		mNewsContainer = findViewById(R.id.subject_detail_top_news_container);
		mNewsImageView = (VelvanorImageView)findViewById(R.id.subject_detail_top_news_iv);
		mNewsTitleTextView = (TextView)findViewById(R.id.subject_detail_top_news_title_tv);
		mNewsDateTextView = (TextView)findViewById(R.id.subject_detail_top_news_date_tv);
		findViewById(R.id.subject_detail_top_news_btn).setOnClickListener(this);
		findViewById(R.id.subject_detail_top_news_item).setOnClickListener(this);
		
		setDefaultImage();
	}
	
	/**
	 * The introduction is always set; a null newsInfo hides the whole news container.
	 */
	public void setInfo(String introduction, NewsInfo newsInfo) {
		mNewsInfo = newsInfo;
		mTextInfoItemView.setText(introduction);
		if (newsInfo != null) {
			mNewsContainer.setVisibility(View.VISIBLE);
			mNewsTitleTextView.setText(newsInfo.title);
			mNewsDateTextView.setText(newsInfo.date);
			// With no image URL the image view is hidden, and loadImage will not show it again.
			if (TextUtils.isEmpty(newsInfo.listImgUrl)) {
				mNewsImageView.setVisibility(View.GONE);
			} else {
				mNewsImageView.setVisibility(View.VISIBLE);
			}
		} else {
			mNewsContainer.setVisibility(View.GONE);
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener clickListener) {
		mDataClickListener = clickListener;
	}
	
	public NewsInfo getNewsInfo() {
		return mNewsInfo;
	}
	
	@Override
	public void loadImage() {
		// Same empty-URL check as setInfo, so the image is only made visible when there is
		// something to load.
		if (mNewsInfo != null && !TextUtils.isEmpty(mNewsInfo.listImgUrl)) {
			mNewsImageView.setImagePath(mNewsInfo.listImgUrl);
			mNewsImageView.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setDefaultImage() {
		if (mNewsImageView != null) {
			mNewsImageView.clearImage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_detail_top_news_btn:
			if (mDataClickListener != null) {
				// Code 1 carries no payload; code 0 below passes the bound NewsInfo, which may be
				// null.
				mDataClickListener.onDataClick(this, 1, null);
			}
			break;
		case R.id.subject_detail_top_news_item:
			if (mDataClickListener != null) {
				mDataClickListener.onDataClick(this, 0, mNewsInfo);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stays 0 until the first layout pass calls onSizeChanged.
	 */
	private int mHeight = 0;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = h;
	}
	
	public int getItemHeight(){
		return mHeight;
	}
	
}
