/*
 * A digital album card that shows name, singer, introduction and price, plus a buy button. The
 * button's clicks go to an OnDataClickListener with code 0 and the current DigitalAlbumDto.
 * setDigitalInfo sets the button text and enabled state from whether the album is paid. It then
 * overrides them with a free state when the price for the current user type, VIP or normal, is
 * zero. The image is cleared at construction and only fetched when loadImage is called, so a list
 * can defer loading.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.fenlalin.velvanor.dto.DigitalAlbumDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class DigitalItemView extends FrameLayout implements IImageLoad, View.OnClickListener {
	private VelvanorImageView mImageView;
	private TextView mTitleTextView;
	private TextView mSubTextView;
	private TextView mIntroTextView;
	private VelvanorTextView mTextViewPrice;
	private VelvanorTextView btn;
	private DigitalAlbumDto mDigitalInfo = null;
	private int mSelectorType = 0;
	private OnDataClickListener mOnDataClickListener = null;

	public DigitalItemView(Context context, int type) {
		super(context);
		mSelectorType = type;
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.digital_item, this);
		mImageView = (VelvanorImageView) findViewById(R.id.digital_item_iv);
		mTitleTextView = (TextView) findViewById(R.id.digital_title_tv);
		mSubTextView = (TextView) findViewById(R.id.digital_singer_tv);
		mIntroTextView = (TextView) findViewById(R.id.digital_intro_tv);
		mTextViewPrice = (VelvanorTextView) findViewById(R.id.digital_price);
		btn = (VelvanorTextView) findViewById(R.id.buy_digital_btn);
		btn.setOnClickListener(this);
		setDefaultImage();
	}

	public void setOnDataClickListener(OnDataClickListener l) {
		mOnDataClickListener = l;
	}

	/**
	 * A null info is stored, but every text and button state from the previous album stays in
	 * place.
	 */
	public void setDigitalInfo(DigitalAlbumDto info) {
		mDigitalInfo = info;
		if(info != null) {
			btn.setVisibility(VISIBLE);
			mTitleTextView.setText(info.getName());
			mSubTextView.setText(info.getSingerName());
			mIntroTextView.setText(info.getIntroduce());
			// Paid albums get a disabled button, though the free-price branches below may still
			// override the text.
			if(info.getPaid()){
				btn.setEnabled(false);
				btn.setText(getResources().getString(R.string.buy_ed));
			}else{
				btn.setText(getResources().getString(R.string.buy_ticket_imm));
				btn.setEnabled(true);
			}

			// VIP status is read from the application singleton at bind time, so a change in
			// status only shows after the next setDigitalInfo.
			if(VelvanorApplication.getApplication().isVipUser()){
				// Prices are scaled by 0.01 for display: a VIP price of 500 is shown as the double
				// 500 * 0.01, that is 5.0.
				if(info.getVipPrice()==0){
					btn.setEnabled(false);
					btn.setText(getResources().getString(R.string.free));
					// For a free VIP album both the button and the price are hidden.
					btn.setVisibility(GONE);
					mTextViewPrice.setVisibility(GONE);
				}else {
					mTextViewPrice.setText(""+info.getVipPrice()*0.01);
					mTextViewPrice.setVisibility(VISIBLE);
				}
			}else {
				// In the normal-price free case the button stays visible, disabled and labelled
				// free; only the price is hidden.
				if(info.getNormalPrice()==0){
					btn.setEnabled(false);
					btn.setText(getResources().getString(R.string.free));
					btn.setText(getResources().getString(R.string.free));
					mTextViewPrice.setVisibility(GONE);
				}else {
					mTextViewPrice.setText(""+info.getNormalPrice()*0.01);
					mTextViewPrice.setVisibility(VISIBLE);
				}

			}
		}
	}

	@Override
	public void loadImage() {
		// Without info the image path is null; otherwise the icon URL is passed through
		// Common.checkImageUrl_CDN first.
		mImageView.setImagePath(mDigitalInfo != null ? Common.checkImageUrl_CDN(mDigitalInfo.getIconUrl()) : null);
	}

	@Override
	public void setDefaultImage() {
		mImageView.clearImage();
	}

	@Override
	public void onClick (View v){
		// Only the buy button is registered with this listener, so only its id is handled.
		switch (v.getId()){
			case R.id.buy_digital_btn:
				if(mOnDataClickListener != null){
					mOnDataClickListener.onDataClick(this, 0, mDigitalInfo);
				}
				 break;
		}
	}
}
