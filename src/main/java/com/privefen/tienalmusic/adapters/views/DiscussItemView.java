/*
 * A comment row showing the author's avatar, name, VIP badge, time, text, like count and an
 * optional quoted reply. The like button reports code 0 and the report button code 1 to one
 * OnDataClickListener, both with the DiscussInfo last set. The avatar starts cleared and is only
 * fetched when loadImage runs, which lets a list control when images load.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class DiscussItemView extends FrameLayout implements IImageLoad {
	private VelvanorImageView mImageView;
	private ImageView mVipImageView;
	private TextView mNameTextView;
	private TextView mTimeTextView;
	private TextView mTextView;
	private TextView mReplyTextView;
	private TextView mUpTextView;
	private DiscussInfo mDiscussInfo = null;
	
	private OnDataClickListener mOnDataClickListener = null;
	
	public DiscussItemView(Context context) {
		super(context);
		init();
	}

	public DiscussItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DiscussItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.discuss_item_view, this);
		mImageView = (VelvanorImageView)findViewById(R.id.discuss_item_header_iv);
		mVipImageView = (ImageView)findViewById(R.id.discuss_item_header_vip_iv);
		mNameTextView = (TextView)findViewById(R.id.discuss_item_name_tv);
		mTimeTextView = (TextView)findViewById(R.id.discuss_item_time_tv);
		mTextView = (TextView)findViewById(R.id.discuss_item_tv);
		mReplyTextView = (TextView)findViewById(R.id.discuss_item_reply_tv);
		mUpTextView = (TextView)findViewById(R.id.discuss_item_up_tv);
		
		// Neither button is kept as a field; they are only looked up to attach their listeners.
		findViewById(R.id.discuss_item_up_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDataClickListener != null) {
					mOnDataClickListener.onDataClick(DiscussItemView.this, 0, mDiscussInfo);
				}
			}
		});

		findViewById(R.id.discuss_item_report).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDataClickListener != null) {
					mOnDataClickListener.onDataClick(DiscussItemView.this, 1, mDiscussInfo);
				}
			}
		});
		
		setDefaultImage();
	}
	
	/**
	 * When info is non-null, info.creator must be non-null too. Passing null stores null, so later
	 * clicks report null data, but the old texts stay visible.
	 */
	public void setDiscussInfo(DiscussInfo info) {
		mDiscussInfo = info;
		if (info != null) {
			mNameTextView.setText(info.creator.nickName);
			// The badge uses GONE rather than INVISIBLE, so it takes no space for non-VIP authors.
			mVipImageView.setVisibility(info.creator.isVip ? View.VISIBLE : View.GONE);
			mTextView.setText(info.comment);
			mTimeTextView.setText(info.time);
			mUpTextView.setText(String.valueOf(info.upNum));
			// A reply is shown only if it exists and has a non-empty comment, and then its creator
			// must be non-null. For reply author X and comment ok the line reads [To:X] ok.
			if (info.reply != null &&!TextUtils.isEmpty(info.reply.comment)) {
				mReplyTextView.setText("[To:" + info.reply.creator.nickName + "] " + info.reply.comment);
				mReplyTextView.setVisibility(View.VISIBLE);
			}
			else {
				mReplyTextView.setVisibility(View.GONE);
			}
		}
	}
	
	public DiscussInfo getDiscussInfo() {
		return mDiscussInfo;
	}

	@Override
	public void loadImage() {
		// With no info the path is null; otherwise the creator's header image URL is used.
		mImageView.setImagePath(mDiscussInfo != null ? mDiscussInfo.creator.headerImgUrl : null);
	}

	@Override
	public void setDefaultImage() {
		// Guards the case where this runs before init has found the image view.
		if (mImageView != null)
			mImageView.clearImage();
	}
	
	public void setOnDataClickListener(OnDataClickListener l) {
		mOnDataClickListener = l;
	}

}
