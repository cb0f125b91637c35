/*
 * The top part of a digital album page: a banner, a title, an artist, a track count, an intro, a
 * price and a buy button. setSceneTrackList stores the album and fills every field from it,
 * choosing the VIP or normal price by the current user's status. Clicks on the play icon and the
 * buy button are reported to the OnDataClickListener with the stored album as payload. Because
 * clicks carry mDigitalInfo, it is null until setSceneTrackList has been called.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenlalin.velvanor.dto.DigitalAlbumDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

/**
 * 数字专辑的头部view
 */
public class DigitalHeaderView extends FrameLayout implements View.OnClickListener {
	/**
	 * Holds the album from the last setSceneTrackList call and is sent as the click payload.
	 */
	private DigitalAlbumDto mDigitalInfo = null;
	private VelvanorImageView mHeaderImageView = null;
	
	private TextView mSingerName = null;
	private TextView mListenNumTextView = null;
	
	private ImageView mPlayImageView = null;
	private TextView mMusicNumTextView = null;
	private TextView mDigitalName = null;
	private TextView mIntroTextView = null;

	private OnDataClickListener mOnDataClickListener = null;


	private VelvanorTextView mBtnBuy;

	private VelvanorTextView mTextViewPrice;

	public DigitalHeaderView(Context context) {
		super(context);
		init();
	}

	public DigitalHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DigitalHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.digital_header_view, this);
		mHeaderImageView = (VelvanorImageView)findViewById(R.id.digital_header_iv);
		int width = Screen.getScreenWidth(getContext());
		// The banner's parent must be a RelativeLayout for this cast; its height becomes 60% of
		// the screen width.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mHeaderImageView.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = (int)(width * 0.6f);
		mHeaderImageView.setLayoutParams(layoutParams);

		
		mSingerName = (TextView)findViewById(R.id.digital_header_creator_tv);
		mListenNumTextView = (TextView)findViewById(R.id.digital_header_listen_tv);
		mPlayImageView = (ImageView)findViewById(R.id.digital_header_play_iv);
		mPlayImageView.setOnClickListener(this);
		mMusicNumTextView = (TextView)findViewById(R.id.digital_header_music_num_tv);
		mDigitalName = (TextView)findViewById(R.id.digital_header_title_tv);
		mIntroTextView = (TextView)findViewById(R.id.digital_header_intro_tv);
		mTextViewPrice = (VelvanorTextView) findViewById(R.id.digital_header_price);
		mBtnBuy = (VelvanorTextView) findViewById(R.id.digital_header_buy_btn);
		// The buy button and the play icon share this view's onClick, which tells them apart by
		// id.
		mBtnBuy.setOnClickListener(this);
	}

	/**
	 * track must not be null; each call overwrites all visible fields, so the view can be reused
	 * for another album.
	 */
	public void setSceneTrackList(DigitalAlbumDto track) {
		mDigitalInfo = track;
		mHeaderImageView.setImagePath(Common.checkImageUrl_CDN(mDigitalInfo.getImgUrl()));
		double price;
		// The button is shown again first, because an earlier free album may have hidden it.
		mBtnBuy.setVisibility(View.VISIBLE);
		// A paid album gets a disabled button with the "bought" text; a zero price below overrides
		// that with the free state.
		if (track.getPaid()) {
			mBtnBuy.setEnabled(false);
			mBtnBuy.setText(getResources().getString(R.string.buy_ed));
		} else {
			mBtnBuy.setText(getResources().getString(R.string.buy_ticket_imm));
			mBtnBuy.setEnabled(true);
		}
		// 价格以分为单位，显示时换算为元
		if (VelvanorApplication.getApplication().isVipUser()) {
			// VIP users are judged by the VIP price only. Zero means free: the button is disabled,
			// its text set, then both the button and the price are hidden.
			if (mDigitalInfo.getVipPrice() == 0) {
				mBtnBuy.setEnabled(false);
				mBtnBuy.setText(getResources().getString(R.string.free));
				mBtnBuy.setVisibility(View.GONE);
				mTextViewPrice.setVisibility(View.GONE);
			} else {
				// The price is in cents, shown as a double, so 1000 becomes 10.0 and is displayed
				// as "10.0".
				price = 0.01 * mDigitalInfo.getVipPrice();
				mTextViewPrice.setText("" + price);
				mTextViewPrice.setVisibility(View.VISIBLE);
			}
		} else {
			// Non-VIP users follow the same rules with the normal price.
			if (mDigitalInfo.getNormalPrice() == 0) {
				mBtnBuy.setEnabled(false);
				mBtnBuy.setText(getResources().getString(R.string.free));
				mBtnBuy.setVisibility(View.GONE);
				mTextViewPrice.setVisibility(View.GONE);
			} else {
				price = 0.01 * mDigitalInfo.getNormalPrice();
				mTextViewPrice.setText("" + price);
				mTextViewPrice.setVisibility(View.VISIBLE);
			}
		}
		// A null track list counts as 0 tracks rather than failing.
		int size = 0;
		if (mDigitalInfo.getMusicList() != null) {
			size = mDigitalInfo.getMusicList().size();
		}
		// The count sits between two string resources, e.g. 12 tracks gives the first string, then
		// "12", then the second.
		String text = getResources().getString(R.string.total_music_1) + size + getResources().getString(R.string.total_music_2);
		mMusicNumTextView.setText(text);
		mDigitalName.setText(mDigitalInfo.getName());
		// A null or empty intro hides the intro line completely.
		if (TextUtils.isEmpty(mDigitalInfo.getIntroduce())) {
			mIntroTextView.setVisibility(View.GONE);
		}
		else {
			mIntroTextView.setVisibility(View.VISIBLE);
			mIntroTextView.setText(mDigitalInfo.getIntroduce());
		}
	}

	@Override
	public void onClick(View v) {
		// The buy button sends code 1 and the play icon code 0. A disabled buy button gets no
		// clicks, so albums that are bought or free never report a purchase.
		switch(v.getId()) {
		case R.id.digital_header_buy_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 1, mDigitalInfo);
			}
			break;
		case R.id.digital_header_play_iv:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 0, mDigitalInfo);
			}
			break;
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

}
