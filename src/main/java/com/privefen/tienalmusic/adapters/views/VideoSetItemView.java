/*
 * Binds a VideoSetInfo to an inflated item with a cover image, a title and a subtitle, showing the
 * set's name and intro. Binding fills only the text. loadImage later passes the stored imgUrl to
 * the image view without the MVSize argument the video item views use, and setDefaultImage clears
 * the image. onThemeUpdate restyles the list selector for the given day or night mode.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VideoSetInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinFrameLayout;

public class VideoSetItemView extends SkinFrameLayout implements IImageLoad {
	private VideoSetInfo mVideoSetInfo;
	
	private VelvanorImageView mImageView;
	private TextView mTitleTextView;
	private TextView mSubTextView;
	
	public VideoSetItemView(Context context) {
		super(context);
		mVideoSetInfo = null;
		
		mImageView = null;
		mTitleTextView = null;
		mSubTextView = null;
		
		init();
	}
	
	public VideoSetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoSetInfo = null;
		
		mImageView = null;
		mTitleTextView = null;
		mSubTextView = null;
		
		init();
	}
	
	public VideoSetItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVideoSetInfo = null;
		
		mImageView = null;
		mTitleTextView = null;
		mSubTextView = null;
		
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.mainwelistenitem, this);
		mImageView = (VelvanorImageView) findViewById(R.id.welistenitem_iv);
		mTitleTextView = (TextView) findViewById(R.id.welistenitem_title_tv);
		mSubTextView = (TextView) findViewById(R.id.welistenitem_sub_tv);
		setDefaultImage();
	}
	
	/**
	 * A null set is stored but leaves both text views unchanged.
	 */
	public void setVideoSetInfo(VideoSetInfo videoSetInfo) {
		mVideoSetInfo = videoSetInfo;
		if(videoSetInfo != null) {
			mTitleTextView.setText(videoSetInfo.name);
			mSubTextView.setText(videoSetInfo.intro);
		}
	}
	
	@Override
	public void loadImage() {
		mImageView.setImagePath(mVideoSetInfo != null ? mVideoSetInfo.imgUrl : null);
	}

	@Override
	public void setDefaultImage() {
		// Guarded so that a failed image view lookup does not throw here.
		if(mImageView != null) {
			mImageView.clearImage();
		}
	}
	
	public VideoSetInfo getVideoSetInfo() {
		return mVideoSetInfo;
	}
	
	@Override
	public void onThemeUpdate(boolean dayMode) {
		// Reapplies the default list selector through SkinAttrFactory for the given day or night
		// mode.
		SkinAttrFactory.applyDefaultListSelector(this, dayMode);
	}
}
