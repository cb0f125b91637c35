/*
 * Shows the header of a ticket purchase record: the layout is inflated once when the view is
 * built, and setData then fills the title, price, intro and image from a TicketRecordResult.
 * setData stores the record before it calls loadImage, and loadImage reads the image path from
 * that stored record. So loadImage is only meant to run after a non-null record has been set.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.TicketRecordResult;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class BuyTicketRecordDetailHeader extends LinearLayout {
	private VelvanorImageView mImageView = null;
	private TextInfoItemView mTextInfoItemView = null;
	
	private TicketRecordResult mRecordResult;

	private TextView mTitleTextView = null;
	private TextView mPriceTextView = null;
	public BuyTicketRecordDetailHeader(Context context) {
		super(context);
		init();
	}

	public BuyTicketRecordDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BuyTicketRecordDetailHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * All three constructors end here, so the child views are found however the view is created;
	 * both hint views get their top divider turned on.
	 */
	private void init(){
		this.setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.ticket_record_header, this);
		mTextInfoItemView = (TextInfoItemView)this.findViewById(R.id.ticket_record_header_intro);
		mImageView = (VelvanorImageView)this.findViewById(R.id.ticket_record_header_imageview);
		mTitleTextView = (TextView)findViewById(R.id.ticket_record_header_title);
		mPriceTextView =  (TextView)findViewById(R.id.ticket_record_header_price);
		((MainHintView)BuyTicketRecordDetailHeader.this.findViewById(R.id.ticket_record_header_hint_intro)).showTopDivider(true);
		((MainHintView)BuyTicketRecordDetailHeader.this.findViewById(R.id.ticket_record_header_hint_content)).showTopDivider(true);
	}
	
	/**
	 * A null result is ignored, and the previous record and texts stay in place.
	 */
	public void setData(final TicketRecordResult result){
		if(result == null){
			return;
		}
		mRecordResult = result;
		
		mTitleTextView.setText(mRecordResult.title);
		// The price line is the price label, the raw price and the currency string joined
		// together, e.g. label + "12" + unit.
		mPriceTextView.setText(getResources().getString(R.string.act_ticket_price) + mRecordResult.price + getResources().getString(R.string.yuan));
		mTextInfoItemView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp15));
		// The intro is parsed as HTML and then flattened to plain text with String.valueOf, so
		// tags disappear and so does any span styling.
		mTextInfoItemView.setText(String.valueOf(Html.fromHtml(mRecordResult.intro)));
		loadImage();
	}

	public void loadImage() {
		mImageView.setImagePathAndSize(mRecordResult.img,  VelvanorImageView.trackListDetailSize);
	}
}
