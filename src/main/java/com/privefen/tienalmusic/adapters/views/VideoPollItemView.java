/*
 * Shows one VelvanorVideoInfo as a votable list item with a cover image, a name, a singer, a count
 * line and a vote button whose labels depend on a display mode. A selector type chosen at
 * construction styles the item's list selector, and the skin factory also colors the button
 * background and the count text. setVideoInfo binds the data according to the mode, and loadImage
 * fetches the cover later. A tap on the vote button reports the stored info to the
 * OnDataClickListener with type 0.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;

public class VideoPollItemView extends RelativeLayout implements IImageLoad, View.OnClickListener {
	
	/**
	 * Display modes for setVideoInfo. POLL and NONE show the poll count label, RECOMMEND shows the
	 * recommend label, and POLL_ONLY hides the count line. NONE also hides the vote button.
	 */
	public static final int MODE_RECOMMEND = 1;
	public static final int MODE_POLL = 0;
	public static final int MODE_POLL_ONLY = 2;
	public static final int MODE_NONE = 3;
	
	private VelvanorVideoInfo mVideoInfo;
	private VelvanorImageView mImageView;
	private TextView mNameTextView;
	private TextView mSubTextView;
	private TextView mPollTextView;
	private TextView mPollBtn;
	
	/**
	 * Selector style passed to SkinAttrFactory.applyListSelector in init. Only the constructor
	 * that takes a Context and an int sets a non-zero value.
	 */
	private int mSelectorType;
	
	private OnDataClickListener mOnDataClickListener;
	
	public VideoPollItemView(Context context) {
		super(context);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		mPollTextView = null;
		mPollBtn = null;
		mSelectorType = 0;
		
		mOnDataClickListener = null;
		
		init();
	}
	
	public VideoPollItemView(Context context, int selectorType) {
		super(context);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		mPollTextView = null;
		mPollBtn = null;
		// Assigned before init runs, because init reads this field to apply the list selector.
		mSelectorType = selectorType;
		
		mOnDataClickListener = null;
		
		init();
	}
	
	public VideoPollItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		mPollTextView = null;
		mPollBtn = null;
		mSelectorType = 0;
		
		mOnDataClickListener = null;
		
		init();
	}

	public VideoPollItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		mPollTextView = null;
		mPollBtn = null;
		mSelectorType = 0;
		
		mOnDataClickListener = null;
		
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.videopollitem, this);
		setPadding(VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding());
		mImageView = (VelvanorImageView) findViewById(R.id.videopollitem_iv);
		mNameTextView = (TextView) findViewById(R.id.videopollitem_name_tv);
		mSubTextView = (TextView) findViewById(R.id.videopollitem_singername_tv);
		mPollTextView = (TextView) findViewById(R.id.videopollitem_poll_tv);
		mPollBtn = (TextView) findViewById(R.id.videopollitem_poll_btn);
		// Only the vote button is wired to this view's onClick here.
		mPollBtn.setOnClickListener(this);
		setDefaultImage();
		SkinAttrFactory.applyListSelector(this, mSelectorType);		
		SkinAttrFactory.applyBackgroundDrawable(mPollBtn, R.drawable.style_focus_corner_btn_select);
		SkinAttrFactory.applyTextViewColor(mPollTextView, R.color.style_focus_color);
	}
	
	/**
	 * Example: mode MODE_RECOMMEND with poll 12 and hasPolled false shows the recommend label
	 * followed by 12, and an enabled button showing the recommand string. With hasPolled true, the
	 * button is disabled and shows the recommended string. A null info is stored but changes no
	 * view.
	 */
	public void setVideoInfo(VelvanorVideoInfo videoInfo, int mode) {
		mVideoInfo = videoInfo;
		if(videoInfo != null) {
			mNameTextView.setText(videoInfo.getVideoName());
			if(TextUtils.isEmpty(videoInfo.singerName)) {
				mSubTextView.setText(R.string.default_singer_name);
			} else {
				mSubTextView.setText(videoInfo.singerName);
			}
			if(mode == MODE_POLL || mode == MODE_NONE) {
				mPollTextView.setText(getContext().getString(R.string.kangba_vote_item_poll) + videoInfo.poll);
			} else if(mode == MODE_RECOMMEND) {
				mPollTextView.setText(getContext().getString(R.string.kangba_vote_item_recommend) + videoInfo.poll);
			} else {
				mPollTextView.setVisibility(View.GONE);
			}
			if(mode == MODE_NONE) {
				mPollBtn.setVisibility(View.GONE);
			} else {
				// A video that has already been voted on keeps its button visible but disabled, so
				// tapping it sends no second vote event.
				if(videoInfo.hasPolled) {
					mPollBtn.setEnabled(false);
					if(mode == MODE_POLL || mode == MODE_POLL_ONLY) {
						mPollBtn.setText(getResources().getString(R.string.polled));
					} else {
						mPollBtn.setText(getResources().getString(R.string.recommended));
					}
				} else {
					mPollBtn.setEnabled(true);
					if(mode == MODE_POLL || mode == MODE_POLL_ONLY) {
						mPollBtn.setText(getResources().getString(R.string.poll_one));
					} else {
						mPollBtn.setText(getResources().getString(R.string.recommand));
					}
				}
			}
		}
	}
	
	public VelvanorVideoInfo getVideoInfo() {
		return mVideoInfo;
	}

	@Override
	public void loadImage() {
		mImageView.setImagePathAndSize(mVideoInfo != null ? mVideoInfo.picUrl : null, VelvanorImageView.MVSize);
	}

	@Override
	public void setDefaultImage() {
		if(mImageView != null) {
			mImageView.clearImage();
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		mOnDataClickListener = onDataClickListener;
	}

	@Override
	public void onClick(View v) {
		// Filters by id because this view acts as the click listener for the vote button. The vote
		// button is reported as type 0.
		if(v.getId() == R.id.videopollitem_poll_btn) {
			onDataClick(0);
		}
	}
	
	/**
	 * Does nothing when no listener is set. Otherwise the listener receives this view, the type
	 * and the info currently stored, which may be null.
	 */
	private void onDataClick(int type) {
		if(mOnDataClickListener != null)
			mOnDataClickListener.onDataClick(this, type, mVideoInfo);
	}
}
