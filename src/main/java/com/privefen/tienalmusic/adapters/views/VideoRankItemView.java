/*
 * Shows one VelvanorVideoInfo as a ranked row with a cover image, a name, a singer, a rank badge
 * and a poll count. init inflates the layout into a horizontal, vertically centered row with main
 * padding, applies the selector type to the list selector and colors the count text. setVideoInfo
 * chooses between an icon and a colored number for the rank. loadImage fetches the cover
 * separately.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;

public class VideoRankItemView extends LinearLayout implements IImageLoad {
	private VelvanorVideoInfo mVideoInfo;
	
	private VelvanorImageView mImageView;
	private ImageView mRankImageView;
	private TextView mNameTextView;
	private TextView mSubTextView;
	private TextView mRankTextView;
	private TextView mPollTextView;
	
	private int mSelectorType;
	
	public VideoRankItemView(Context context) {
		super(context);
		mVideoInfo = null;
		
		mImageView = null;
		mRankImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		mRankTextView = null;
		mPollTextView = null;
		mSelectorType = 0;
		
		init();
	}
	
	/**
	 * The selector type is stored before init so that init can pass it to applyListSelector. The
	 * other constructors use 0.
	 */
	public VideoRankItemView(Context context, int selectorType) {
		super(context);
		mVideoInfo = null;
		
		mImageView = null;
		mRankImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		mRankTextView = null;
		mPollTextView = null;
		mSelectorType = selectorType;
		
		init();
	}
	
	public VideoRankItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoInfo = null;
		
		mImageView = null;
		mRankImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		mRankTextView = null;
		mPollTextView = null;
		mSelectorType = 0;
		
		init();
	}

	public VideoRankItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVideoInfo = null;
		
		mImageView = null;
		mRankImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		mRankTextView = null;
		mPollTextView = null;
		mSelectorType = 0;
		
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.videorankitem, this);
		setPadding(VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding());
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mImageView = (VelvanorImageView) findViewById(R.id.video_rankitem_iv);
		mNameTextView = (TextView) findViewById(R.id.video_rank_item_name_tv);
		mSubTextView = (TextView) findViewById(R.id.video_rank_item_sub_tv);
		mRankTextView = (TextView) findViewById(R.id.video_rankitem_rank_tv);
		mRankImageView = (ImageView) findViewById(R.id.video_rankitem_rank_iv);
		mPollTextView = (TextView) findViewById(R.id.video_rank_item_poll_tv);
		setDefaultImage();
		SkinAttrFactory.applyListSelector(this, mSelectorType);	
		SkinAttrFactory.applyTextViewColor(mPollTextView, R.color.style_focus_color);
	}
	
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
		// Nothing below runs for a null info, so the rank and count views keep their previous
		// state.
		if(videoInfo == null) {
			return;
		}
		// Rank 1 replaces the number with the icon_1 drawable. Ranks 2 and 3 show the number in
		// the focus color, and any other value shows it in the main text color. For example, a
		// ranking of 5 hides the icon and shows "5" in text_main_color.
		if(videoInfo.ranking == 1) {
			mRankImageView.setVisibility(View.VISIBLE);
			mRankImageView.setImageResource(R.drawable.icon_1);
			mRankTextView.setVisibility(View.GONE);
		} else {
			if(videoInfo.ranking == 2 || videoInfo.ranking == 3) {
				// The color is set in both branches, so a reused row that showed rank 2 does not
				// keep the focus color when it later shows rank 7.
				SkinAttrFactory.applyTextViewColor(mRankTextView, R.color.style_focus_color);
			} else {
				SkinAttrFactory.applyTextViewColor(mRankTextView, R.color.text_main_color);
			}
			// Visibility is set on both views in each branch, so one row can switch between rank 1
			// and other ranks.
			mRankImageView.setVisibility(View.GONE);
			mRankTextView.setVisibility(View.VISIBLE);
			mRankTextView.setText(String.valueOf(videoInfo.ranking));
		}
		// A fixed label followed by the raw poll count.
		mPollTextView.setText("投票数:" + videoInfo.poll);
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
	
	public VelvanorVideoInfo getVideoInfo() {
		return mVideoInfo;
	}
}
