package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class TrackItemView extends SkinRelativeLayout implements IImageLoad {

	private TextView mIndexTextView = null;
	private VelvanorImageView mImageView;
	private VelvanorTextView mSongTextView;
	private VelvanorTextView mSingerTextView;
	private ImageView mDownImageView;
	private ImageView mHQImageView;
	private ImageView mDZImageView;
	private ImageView mMVImageView;
	private ImageView mCopyRightImageView;
	private View mTagView;

	private VelvanorMusicInfo mMusicInfo = null;

	private ImageView mMoreImageView = null;
	private OnDataClickListener mListener = null;
	private boolean mShowMusicTag = true;
	private boolean mShowIndex = false;
	private boolean mIsPlayList = false;
	private int mSelectorType = 0;

	/**
	 * When isPlayer is true, the row is put in play-list mode and uses selector type 1.
	 */
	public TrackItemView(Context context, boolean isPlayer) {
		super(context);
		if (isPlayer) {
			mSelectorType = 1;
		}
		// Here mSelectorType is 1 when isPlayer is true and 0 otherwise.
		init(isPlayer, mSelectorType);
	}

	public TrackItemView(Context context) {
		super(context);
		// mSelectorType still holds its initial 0 here, so this is the default selector.
		init(false, mSelectorType);
	}

	public TrackItemView(Context context, int selectorType) {
		super(context);
		init(false, selectorType);
	}

	public TrackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(false, mSelectorType);
	}

	public TrackItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(false, mSelectorType);
	}

	private void init(boolean isPlayList, int selectorType) {
		// The layout must be inflated first, because every findViewById below looks up its
		// children.
		inflate(getContext(), R.layout.track_item_view, this);
		mIsPlayList = isPlayList;
		mShowMusicTag = true;
		mSelectorType = selectorType;
		mImageView = (VelvanorImageView) findViewById(R.id.tienaltrackitem_iv);
		mSongTextView = (VelvanorTextView) findViewById(R.id.tienaltrackitem_song_tv);
		mSingerTextView = (VelvanorTextView) findViewById(R.id.tienaltrackitem_singer_tv);

		mDownImageView = (ImageView) findViewById(R.id.tienaltrackitem_down_iv);
		mHQImageView = (ImageView) findViewById(R.id.tienaltrackitem_hq_iv);
		mDZImageView = (ImageView) findViewById(R.id.tienaltrackitem_dingzhi_iv);
		mMVImageView = (ImageView) findViewById(R.id.tienaltrackitem_mv_iv);
		mIndexTextView = (TextView) findViewById(R.id.tienaltrackitem_index_tv);
		mCopyRightImageView = (ImageView) findViewById(R.id.tienaltrackitem_copyright_iv);
		mTagView = findViewById(R.id.tienaltrackitem_playing_tag);
		// The marker stays hidden until checkPlayState finds that this row matches the selected
		// track.
		mTagView.setVisibility(View.GONE);

		mMoreImageView = (ImageView) findViewById(R.id.tienaltrackitem_btn);
		mMoreImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The position is always 0. The payload is whatever info is bound when the
					// click happens, which is null if none was set.
					mListener.onDataClick(TrackItemView.this, 0, mMusicInfo);
				}
			}
		});
		// The index is hidden until setMusicInfo(mi, index) shows it.
		mIndexTextView.setVisibility(View.GONE);
		if (mIsPlayList) {
			mIndexTextView.setTextColor(Color.WHITE);
		}
		setDefaultImage();
	}

	/**
	 * Applies the new selector at once, using the skin manager's current external-skin state.
	 */
	public void setSelectorType(int selectorType) {
		mSelectorType = selectorType;
		boolean external = SkinManager.getInstance().isExternalSkin();
		onThemeUpdate(external);
	}

	public VelvanorMusicInfo getMusicInfo() {
		return mMusicInfo;
	}

	/**
	 * The flag is read only inside setMusicInfo, so it must be set before binding to take effect.
	 */
	public void setShowMusicTag(boolean show) {
		mShowMusicTag = show;
	}

	/**
	 * Formats the index to at least two digits, so 7 becomes "07" and 123 stays "123". mShowIndex
	 * stays true once set, even for a null mi. From then on the cover stays hidden and loadImage
	 * does nothing.
	 */
	public void setMusicInfo(VelvanorMusicInfo mi, int index) {
		setMusicInfo(mi);
		if (mi != null && mIndexTextView != null) {
			mIndexTextView.setVisibility(View.VISIBLE);
			mIndexTextView.setText(String.format("%02d", index));
		}
		mShowIndex = true;
		if (mImageView != null) {
			mImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null mi is stored, but the texts and icons from the previous binding are left as they are.
	 */
	public void setMusicInfo(VelvanorMusicInfo mi) {
		mMusicInfo = mi;
		if (mMusicInfo != null) {
			mSongTextView.setText(mMusicInfo.getMusicName());
			if (TextUtils.isEmpty(mi.singerDisplayName)) {
				mSingerTextView.setText(R.string.default_singer_name);
			} else {
				mSingerTextView.setText(mi.singerDisplayName);
			}
			if (mShowMusicTag) {
				mDownImageView
						.setVisibility(mMusicInfo.isDownCompletedCheckWithFile() ? View.VISIBLE
								: View.GONE);
				if (TextUtils.isEmpty(mMusicInfo.getAvailableServerId())) {
					mDZImageView.setVisibility(View.GONE);
				} else {
					mDZImageView.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(mMusicInfo.videoId)) {
					mMVImageView.setVisibility(View.VISIBLE);
				} else {
					mMVImageView.setVisibility(View.GONE);
				}
				// The icon shows only when getHighestRate() returns exactly 2.
				mHQImageView.setVisibility(mMusicInfo.getHighestRate() == 2 ? View.VISIBLE
						: View.GONE);
			} else {
				mDownImageView.setVisibility(View.GONE);
				mDZImageView.setVisibility(View.GONE);
				mMVImageView.setVisibility(View.GONE);
				mHQImageView.setVisibility(View.GONE);
			}

			if (mi.copyRightType == 1) {
				mCopyRightImageView.setImageResource(R.drawable.icon_song_copyright);
				mCopyRightImageView.setVisibility(View.VISIBLE);
			} else if (mi.copyRightType == 2) {
				mCopyRightImageView.setImageResource(R.drawable.icon_song_pay);
				mCopyRightImageView.setVisibility(View.VISIBLE);
			} else {
				mCopyRightImageView.setImageDrawable(null);
				mCopyRightImageView.setVisibility(View.GONE);
			}

			// This runs last, so the marker reflects the musicId just bound.
			checkPlayState();
		}
	}

	/**
	 * Reads the selected track from the application on every call, so the result follows the
	 * current playback selection.
	 */
	public void checkPlayState() {
		PlaylistEntry curTrack = VelvanorApplication.getApplication()
				.getSelectTrack();
		if (mIsPlayList) {
			setPlayerPlayingItem(curTrack);
		} else {
			setNormalPlayingItem(curTrack);
		}
	}

	/**
	 * mMusicInfo must be bound before this is called, because its musicId is read whenever the
	 * entry has a track.
	 */
	public void setNormalPlayingItem(PlaylistEntry entry) {
		if (entry != null && entry.track != null
				&& entry.track.musicId.equals(mMusicInfo.musicId)) {
			mTagView.setVisibility(View.VISIBLE);
		} else {
			mTagView.setVisibility(View.GONE);
		}
	}

	/**
	 * For the matching row, the more button shows the looping playing_anim while playing, or the
	 * still playing_1 frame when paused. Any other row gets its more icon back through the skin
	 * factory.
	 */
	private void setPlayerPlayingItem(PlaylistEntry entry) {
		if (entry != null && entry.track != null
				&& entry.track.musicId.equals(mMusicInfo.musicId)) {
			boolean playing = VelvanorApplication.getApplication()
					.getPlayerEngineInterface().isPlaying();
			if (playing) {
				// The frame animation is started only when the view reports no animation.
				if (mMoreImageView.getAnimation() == null) {
					mMoreImageView.setImageResource(R.drawable.playing_anim);
					AnimationDrawable frameAnimation = (AnimationDrawable) mMoreImageView
							.getDrawable();
					// setOneShot(false) makes the frames loop until the image is replaced.
					frameAnimation.setOneShot(false);
					frameAnimation.start();
				}
			} else {
				if (mMoreImageView.getAnimation() != null) {
					mMoreImageView.clearAnimation();
				}
				mMoreImageView.setImageResource(R.drawable.playing_1);
			}
			mTagView.setVisibility(View.VISIBLE);
		} else {
			if (mMoreImageView.getAnimation() != null) {
				mMoreImageView.clearAnimation();
			}
			if (mIsPlayList) {
				SkinAttrFactory.applyImageRes(mMoreImageView,
						R.drawable.ic_track_more_playing);
			} else {
				SkinAttrFactory.applyImageRes(mMoreImageView,
						R.drawable.ic_track_more);
			}
			mTagView.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setMoreBtnVisiable(int visiable) {
		mMoreImageView.setVisibility(visiable);
	}

	@Override
	public void loadImage() {
		// In index mode the cover view is GONE, so no image is requested.
		if (mShowIndex) {
			return;
		}
		String url = null;
		if (mMusicInfo != null) {
			url = mMusicInfo.getMusicImgUrl();
		}
		// The URL is null when no info is bound.
		mImageView.setImagePathAndSize(url, VelvanorImageView.musicSize);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onThemeUpdate(boolean external) {
		SkinAttrFactory.applyListSelector(this, mSelectorType, external);
		if (mIsPlayList) {
			mSongTextView.applyTextColor(R.color.style_white);
			mSingerTextView.applyTextColor(R.color.style_white);
			SkinAttrFactory.applyImageRes(mMoreImageView,
					R.drawable.ic_track_more_playing, external);
			// This is re-run after the skin icon is set, so a row that is currently playing gets
			// its animation or paused frame back.
			checkPlayState();
		} else {
			SkinAttrFactory.applyImageRes(mMoreImageView,
					R.drawable.ic_track_more, external);
		}
		SkinAttrFactory.applyBackgroundColor(mTagView,
				R.color.list_playing_tag_color);
	}

}
