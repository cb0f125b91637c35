/*
 * Renders one row in a news list: a thumbnail on the left plus title and date text, padded on
 * every side by the main padding. Text and image are bound separately: setNewsInfo writes only the
 * text and leaves the thumbnail to a later loadImage, while setNewsInfoWithImg does both at once.
 * setDefaultImage clears the thumbnail, and getNewsInfo returns the bound item.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

/**
 * 新闻item
 */
public class NewsItemView extends SkinLinearLayout implements IImageLoad{

	private NewsInfo mNewsInfo;
	private VelvanorImageView mImageView;
	private TextView mTitleTextView;
	private TextView mDateTextView;
	public NewsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mNewsInfo = null;
		mImageView = null;
		mTitleTextView = null;
		mDateTextView = null;
		init();
	}
	public NewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNewsInfo = null;
		mImageView = null;
		mTitleTextView = null;
		mDateTextView = null;
		init();
	}

	public NewsItemView(Context context) {
		super(context);
		mNewsInfo = null;
		mImageView = null;
		mTitleTextView = null;
		mDateTextView = null;
		init();
	}
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Inflated after orientation and gravity are set, so the layout's children sit side by
		// side and are centred vertically.
		inflate(getContext(), R.layout.news_list_item, this);
		setPadding(VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding());
		mImageView = (VelvanorImageView)findViewById(R.id.newsitem_iv);
		mTitleTextView = (TextView)findViewById(R.id.newsitem_title_tv);
		mDateTextView = (TextView)findViewById(R.id.newsitem_date_tv);
		setDefaultImage();
		// Gives the row the parent's width and its content's height unless a caller replaces these
		// params.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * 只设置文字，图片由loadImage加载
	 * @param newsInfo
	 */
	public void setNewsInfo(NewsInfo newsInfo){
		this.mNewsInfo = newsInfo;
		if(null != mNewsInfo){
			// A null title or date leaves the text shown before untouched.
			if(null != mNewsInfo.title){
				mTitleTextView.setText(mNewsInfo.title);
			}
			if(null != mNewsInfo.date){
				mDateTextView.setText(mNewsInfo.date);
			}
			
		}
	
	}
	/**
	 * 设置文字并立即加载列表图片
	 */
	public void setNewsInfoWithImg(NewsInfo newsInfo){
		this.mNewsInfo = newsInfo;
		if(null != mNewsInfo){
			if(null != mNewsInfo.title){
				mTitleTextView.setText(mNewsInfo.title);
			}
			if(null != mNewsInfo.date){
				mDateTextView.setText(mNewsInfo.date);
			}
			// Requests the list image at once instead of waiting for loadImage.
			mImageView.setImagePath(mNewsInfo != null ? mNewsInfo.listImgUrl : null);
		}
	}
	@Override
	public void loadImage() {
		// With no bound item a null path is passed, leaving the image view to handle the empty
		// case.
		mImageView.setImagePath(mNewsInfo != null ? mNewsInfo.listImgUrl : null);
	}
	@Override
	public void setDefaultImage() {
		if(null != mImageView){
			mImageView.clearImage();
		}
	}
	public NewsInfo getNewsInfo(){
		return mNewsInfo;
	}
	@Override
	public void onThemeUpdate(boolean isNeedReload) {
		SkinAttrFactory.applyDefaultListSelector(this, isNeedReload);
	}
}
