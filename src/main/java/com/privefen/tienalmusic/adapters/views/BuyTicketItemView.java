/*
 * Shows one ticket or goods entry as a skinnable horizontal row. setTicketInfo picks between a
 * location-and-start-time layout and, when type is 130, an intro-link layout; loadImage fetches
 * the picture afterwards. Clicks on the buy button, and on the subtitle in the type 130 layout, go
 * to one OnDataClickListener with the bound GoodsData, using action 0 for the button and 1 for the
 * subtitle. The selector type given at construction is reused on every theme update to restyle the
 * row.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

import java.util.Date;

public class BuyTicketItemView extends SkinLinearLayout implements IImageLoad,View.OnClickListener{
	private VelvanorImageView mImageView ;
	private TextView mTitleTextView ;
	private VelvanorImageButtonH mLocationTextView; 
	private TextView mSubTextView ;
	
	private GoodsData mGoodsData = null;
	private int mSelectorType = 0;
	
	private OnDataClickListener mOnDataClickListener = null;
	
	public BuyTicketItemView(Context context,int selectorType) {
		super(context);
		mSelectorType = selectorType;
		init();
	}

	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(getContext(), R.layout.buy_ticket_item, this);
		// Applies the same main padding on all four sides after inflating.
		setPadding(VelvanorApplication.getMainPadding(),
				VelvanorApplication.getMainPadding(),
				VelvanorApplication.getMainPadding(),
				VelvanorApplication.getMainPadding());
		mImageView = (VelvanorImageView) findViewById(R.id.buy_ticket_item_iv);
		mTitleTextView = (TextView) findViewById(R.id.buy_ticket_item_title_tv);
		mLocationTextView = (VelvanorImageButtonH) findViewById(R.id.buy_ticket_item_location);
		mLocationTextView.setPaddingLeft(0);
		mSubTextView = (TextView) findViewById(R.id.buy_ticket_item_sub_tv);
		findViewById(R.id.buy_ticket_item_btn).setOnClickListener(this);
		
		// Starts with a cleared image, so nothing shows before loadImage.
		setDefaultImage();
	}
	
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		this.mOnDataClickListener = onDataClickListener;
	}
	
	public void setTicketInfo(GoodsData ticketInfo) {
		this.mGoodsData = ticketInfo;
		if(mGoodsData != null){
			mTitleTextView.setText(mGoodsData.title != null ? mGoodsData.title : "");
			mLocationTextView.setText(mGoodsData.location);
			if(mGoodsData.type == 130){
				// INVISIBLE keeps the location's space in the row, so the layout does not shift
				// between the two kinds of entry.
				mLocationTextView.setVisibility(View.INVISIBLE);
				mSubTextView.setText(getResources().getString(R.string.buy_ticket_record_intro)+">>");
				mSubTextView.setOnClickListener(this);
			}else{
				mLocationTextView.setVisibility(View.VISIBLE);
				// For other types the subtitle shows the start time formatted by
				// Common.converYYHHMM. Its click listener is removed so a rebound row does not
				// keep the intro link behaviour.
				mSubTextView.setText(Common.converYYHHMM(new Date(mGoodsData.starTime)));
				mSubTextView.setOnClickListener(null);
			}
		}
	}
	
	@Override
	public void loadImage() {
		mImageView.setImagePath(mGoodsData!=null ? mGoodsData.img : null);
	}
	@Override
	public void setDefaultImage() {
		mImageView.clearImage();
	}

	@Override
	public void onThemeUpdate(boolean bTextOnly) {
		// Reapplies the list selector stored at construction, passing bTextOnly through unchanged.
		SkinAttrFactory.applyListSelector(this, mSelectorType, bTextOnly);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Action 0 is the buy button. Action 1 is the subtitle, which can only be clicked in the
		// type 130 layout because its listener is removed otherwise.
		if(id == R.id.buy_ticket_item_btn){
			if(mOnDataClickListener != null){
				mOnDataClickListener.onDataClick(BuyTicketItemView.this, 0, mGoodsData);
			}
		}else if(id == R.id.buy_ticket_item_sub_tv){ 
			if(mOnDataClickListener != null){
				mOnDataClickListener.onDataClick(BuyTicketItemView.this, 1, mGoodsData);
			}
		}
	}
	
}
