/*
 * Shows one selectable song row: song name, singer, a badge, cover art and a check box.
 * setMusicInfo fills the text, badge and check state from a VelvanorMusicInfo, and loadImage
 * fetches the cover separately. Each change of the check box is reported to the
 * OnDataClickListener with 1 for checked or 0 for unchecked, plus the current music info.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class VipOrderMusicItemView extends FrameLayout implements IImageLoad{
	
	private TextView mSongTextView; // 歌曲名称

	private TextView mSingerTextView; // 歌手名称
	
	private ImageView mCopyRightImageView; // 版权显示
	
	private VelvanorImageView mImageView;
	
	private CheckBox mCheckBox;

	private VelvanorMusicInfo mMusicInfo = null;
	
	private OnDataClickListener mListener = null;

	public VipOrderMusicItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VipOrderMusicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VipOrderMusicItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * Inflates the row layout into this frame. Every constructor calls it, so the child views
	 * exist before setMusicInfo or loadImage touch them.
	 */
	private void init() {
		inflate(getContext(), R.layout.vip_order_music_item_view, this);
		mImageView = (VelvanorImageView) findViewById(R.id.order_music_item_iv);
		mSongTextView = (TextView) findViewById(R.id.order_music_item_name_tv);
		mSingerTextView = (TextView) findViewById(R.id.order_music_item_singer_tv);
		mCopyRightImageView = (ImageView) findViewById(R.id.order_music_item_copyright_iv);
		mCheckBox = (CheckBox) findViewById(R.id.order_music_item_check);
		// The listener field is read when the event fires, so it can be set after inflation; with
		// no listener, a change only shows in the box.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mListener != null) {
					mListener.onDataClick(VipOrderMusicItemView.this, isChecked ? 1 : 0, mMusicInfo);
				}
			}
		});
		// Runs after mImageView is found, so the cover starts blank until loadImage is called.
		setDefaultImage();
	}

	public VelvanorMusicInfo getMusicInfo() {
		return mMusicInfo;
	}

	public void setMusicInfo(VelvanorMusicInfo mMusicInfo) {
		// Stored before setChecked below. setChecked fires the check listener when the state
		// changes, and the callback then already carries this new item.
		this.mMusicInfo = mMusicInfo;
		// A null item leaves every child view showing whatever it showed before.
		if (mMusicInfo != null) {
			mSongTextView.setText(mMusicInfo.getMusicName());
			// Falls back to the default_singer_name string when the display name is null or empty.
			if (TextUtils.isEmpty(mMusicInfo.singerDisplayName)) {
				mSingerTextView.setText(R.string.default_singer_name);
			} else {
				mSingerTextView.setText(mMusicInfo.singerDisplayName);
			}
			if (mMusicInfo.copyRightType == 1) {
				mCopyRightImageView.setImageResource(R.drawable.icon_song_copyright);
				mCopyRightImageView.setVisibility(VISIBLE);
			} else if (mMusicInfo.copyRightType == 2) {
				mCopyRightImageView.setImageResource(R.drawable.icon_song_pay);
				mCopyRightImageView.setVisibility(VISIBLE);
			} else {
				mCopyRightImageView.setImageDrawable(null);
				mCopyRightImageView.setVisibility(GONE);
			}
			mCheckBox.setChecked(mMusicInfo.isChecked);
		}
	}

	@Override
	public void loadImage() {
		// Without music info the image path passed is null.
		mImageView.setImagePath((mMusicInfo != null) ? mMusicInfo
				.getMusicImgUrl() : null);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null)
			mImageView.clearImage();
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
	}

}
