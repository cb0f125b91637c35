/*
 * Binds one VelvanorVideoInfo to an inflated item layout holding a cover image, a name line and a
 * singer line. Each constructor nulls the fields and then runs init, which inflates the layout,
 * applies the app-wide main padding on all four sides, looks up the child views and clears the
 * image. Binding with setVideoInfo fills only the text. The cover is fetched later, when a caller
 * invokes loadImage through IImageLoad, and setDefaultImage clears it again.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class VideoItemViewH extends SkinRelativeLayout implements IImageLoad {
	private VelvanorVideoInfo mVideoInfo;
	
	private VelvanorImageView mImageView;
	private TextView mNameTextView;
	private TextView mSubTextView;
	
	private OnDataClickListener mOnDataClickListener;
	
	public VideoItemViewH(Context context) {
		super(context);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		
		mOnDataClickListener = null;
		
		init();
	}
	
	public VideoItemViewH(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		
		mOnDataClickListener = null;
		
		init();
	}

	public VideoItemViewH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		
		mOnDataClickListener = null;
		
		init();
	}
	
	private void init() {
		// The layout must be inflated into this view before the findViewById lookups below, or
		// those lookups would find nothing and return null.
		inflate(getContext(), R.layout.videoitem, this);
		setPadding(VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding());
		mImageView = (VelvanorImageView) findViewById(R.id.videoitem_iv);
		mNameTextView = (TextView) findViewById(R.id.videoitem_name_tv);
		mSubTextView = (TextView) findViewById(R.id.videoitem_sub_tv);
		setShowShare(true);
		setDefaultImage();
	}
	
	public void setShowShare(boolean showShare) {
	}
	
	/**
	 * The info is stored even when null, but a null info leaves both text views showing whatever
	 * they showed before. A null or empty singerName shows the default_singer_name string instead.
	 */
	public void setVideoInfo(VelvanorVideoInfo videoInfo) {
		mVideoInfo = videoInfo;
		if(videoInfo != null) {
			mNameTextView.setText(videoInfo.getVideoName());
			if(TextUtils.isEmpty(videoInfo.singerName)) {
				mSubTextView.setText(R.string.default_singer_name);
			} else {
				mSubTextView.setText(videoInfo.singerName);
			}
		}
	}

	@Override
	public void loadImage() {
		// With no info this passes a null path. Fetching and caching are left to VelvanorImageView.
		mImageView.setImagePathAndSize(mVideoInfo != null ? mVideoInfo.picUrl : null, VelvanorImageView.MVSize);
	}

	@Override
	public void setDefaultImage() {
		// Guarded so that clearing is skipped when the image view lookup found nothing.
		if(mImageView != null) {
			mImageView.clearImage();
		}
	}
	
	public VelvanorVideoInfo getVideoInfo() {
		return mVideoInfo;
	}
	
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		mOnDataClickListener = onDataClickListener;
	}
	
	@Override
	public void onThemeUpdate(boolean dayMode) {
		// Reapplies the default list selector through SkinAttrFactory for the given day or night
		// mode.
		SkinAttrFactory.applyDefaultListSelector(this, dayMode);
	}
}
