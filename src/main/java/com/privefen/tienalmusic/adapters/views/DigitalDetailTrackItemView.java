/*
 * A track row in a digital album detail list that shows a numbered track name and reports clicks
 * to one OnDataClickListener. The buy text button reports code 0 and the image reports code 1.
 * Both pass this view and the VelvanorMusicInfo last given to setInfo, which is null until then.
 * The theme hook reapplies the track-more icon to the image.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class DigitalDetailTrackItemView extends SkinRelativeLayout {
	private ImageView mImageView;
	private VelvanorTextView mTextViewName;
	private VelvanorTextView mButtonBuy;
	private View mTagView;
	private VelvanorMusicInfo mMusicInfo = null;
	private OnDataClickListener mListener = null;  //0:buy, 1:other

	public DigitalDetailTrackItemView(Context context) {
		super(context);
		init();
	}

	public DigitalDetailTrackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DigitalDetailTrackItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.digital_track_item_view, this);
		mImageView = (ImageView)findViewById(R.id.iv_digitalDetailItem);
		mTextViewName = (VelvanorTextView)findViewById(R.id.tv_digitalDetailItem);
		mButtonBuy = (VelvanorTextView)findViewById(R.id.bt_digitalDetailItem);
		mButtonBuy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are dropped silently while no listener is set.
				if (mListener != null) {
					mListener.onDataClick(DigitalDetailTrackItemView.this, 0, mMusicInfo);
				}
			}
		});
		mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDataClick(DigitalDetailTrackItemView.this, 1, mMusicInfo);
				}
			}
		});
	}
	
	public VelvanorMusicInfo getMusicInfo() {
		return mMusicInfo;
	}
	
	/**
	 * info must be non-null because its musicName is read. Track 3 named Song is shown as 3, four
	 * spaces, then Song.
	 */
	public void setInfo(VelvanorMusicInfo info, int count) {
		mMusicInfo = info;
		mTextViewName.setText(count + "    " + info.musicName);
	}

	@Override
	public void onThemeUpdate(boolean isExternal) {
		// isExternal is forwarded unchanged, so the skin factory decides where the icon comes
		// from.
		SkinAttrFactory.applyImageRes(mImageView, R.drawable.ic_track_more, isExternal);
	}
	
	public void setOnDataClickListener(OnDataClickListener mListener) {
		this.mListener = mListener;
	}

}
