/*
 * Shows one TrackList as a card: image, title, listen count, creator line, and vip and recommend
 * tags. showLessMode switches the card to a compact form, where the creator line shows the track
 * count instead. setTracklistItem reads the mode flags when it binds, and onThemeUpdate chooses
 * between the default (type 0) and transparent list selectors.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class TrackListItemView extends SkinRelativeLayout implements IImageLoad {

	private VelvanorImageView mImageView;
	private ImageView mTagImageView;
	private ImageView mVipImageView;
	private TextView mTitleTextView;
	private TextView mListenTextView;
	private TextView mCreaterTextView;

	private TrackList mTrackList = null;
	private boolean mShowRecommed = true;
	private boolean mShowLess = false;
	private int mSelectorType = 0;

	public TrackListItemView(Context context) {
		super(context);
		init(mSelectorType);
	}

	public TrackListItemView(Context context, int selectorType) {
		super(context);
		init(selectorType);
	}

	public TrackListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(mSelectorType);
	}

	public TrackListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(mSelectorType);
	}

	private void init(int selectorType) {
		mSelectorType = selectorType;
		inflate(getContext(), R.layout.track_list_item_view, this);
		mImageView = (VelvanorImageView) findViewById(R.id.tracklistitem_iv);
		mTagImageView = (ImageView) findViewById(R.id.tracklistitem_tag_iv);
		mVipImageView = (ImageView) findViewById(R.id.tracklistitem_vip_iv);
		mTitleTextView = (TextView) findViewById(R.id.tracklistitem_title_tv);
		mListenTextView = (TextView) findViewById(R.id.tracklistitem_listen_tv);
		mCreaterTextView = (TextView) findViewById(R.id.tracklistitem_creator_tv);
		setDefaultImage();
	}

	/**
	 * This must be called before setTracklistItem, which reads mShowLess. There is no call that
	 * turns the compact form off again.
	 */
	public void showLessMode() {
		mShowLess = true;
		findViewById(R.id.tracklistitem_listen_container).setVisibility(
				View.GONE);
		mVipImageView.setVisibility(View.GONE);
	}

	public void setShowRecommed(boolean show) {
		mShowRecommed = show;
	}

	/**
	 * A null list is stored, but the views keep their previous content.
	 */
	public void setTracklistItem(TrackList track) {
		mTrackList = track;
		if (mTrackList != null) {
			mTitleTextView.setText(mTrackList.title);
			if (!mShowLess) {
				mListenTextView.setText(mTrackList.listenNumText);
				// Creator type 0 shows the app-name string and hides the vip icon. Any other type
				// shows the nickname, with the vip icon following isVip. A null creator leaves the
				// line from the previous binding.
				if (mTrackList.creator != null) {
					if (mTrackList.creator.type == 0) {
						mVipImageView.setVisibility(View.GONE);
						mCreaterTextView.setText(getResources().getString(
								R.string.velvanor_net));
					} else {
						mCreaterTextView.setText(mTrackList.creator.nickName);
						mVipImageView
								.setVisibility(mTrackList.creator.isVip ? View.VISIBLE
										: View.GONE);
					}
				}
				// The tag needs both the view flag and the list's own isRecommend.
				if (mShowRecommed && mTrackList.isRecommend) {
					mTagImageView.setVisibility(View.VISIBLE);
				} else {
					mTagImageView.setVisibility(View.GONE);
				}
			} else {
				// With musicNum 12, this gives the total string, then "12", then the music unit
				// string.
				mCreaterTextView.setText(getResources().getString(
						R.string.total)
						+ mTrackList.musicNum
						+ getResources().getString(R.string.music_unit));
			}
			mCreaterTextView.requestLayout();
		}
	}

	public TrackList getTrackList() {
		return mTrackList;
	}

	/**
	 * Changes the image's existing layout params and returns this, so calls can be chained.
	 */
	public TrackListItemView setImageViewSize(int width, int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mImageView.setLayoutParams(lp);
		return this;
	}

	@Override
	public void loadImage() {
		String url = null;
		if (mTrackList != null) {
			url = mTrackList.getImageUrl();
		}
		// The URL is null when no list is bound.
		mImageView.setImagePathAndSize(url, VelvanorImageView.trackListSize);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

	@Override
	public void onThemeUpdate(boolean external) {
		// Type 0 gives the default selector; any other value gives the transparent one.
		if (mSelectorType == 0) {
			SkinAttrFactory.applyDefaultListSelector(this, external);
		} else {
			SkinAttrFactory.applyTransparentListSelector(this, external);
		}
	}

}
