/*
 * Shows one partner period as a list row: a banner image above intro, name and date texts. init
 * inflates the layout, sizes the banner from the screen width and clears it. setPartnerPeriods
 * fills the texts and keeps the record, and loadImage later reads that record's list image URL, so
 * data must be set before the image is loaded.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.PartnerPeriods;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class PartnerPeriodItemView extends FrameLayout implements IImageLoad {
	private VelvanorImageView mImageView = null;
	private TextView mTextView = null;
	private TextView mNameTextView = null;
	private TextView mDateTextView = null;


	private PartnerPeriods mPartnerPeriods = null;

	public PartnerPeriodItemView(Context context) {
		super(context);
		init();
	}

	public PartnerPeriodItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PartnerPeriodItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.partner_period_item_view, this);
		mImageView = (VelvanorImageView) findViewById(R.id.partner_period_item_iv);
		mTextView = (TextView) findViewById(R.id.partner_period_item_intro_tv);
		mDateTextView = (TextView) findViewById(R.id.partner_period_item_date_tv);
		mNameTextView = (TextView) findViewById(R.id.partner_period_item_name_tv);

		// Sizing happens once at construction, so every row gets the same banner height whatever
		// its data.
		setImageViewSize(FrameLayout.LayoutParams.MATCH_PARENT, getImageViewHeight(getContext()));
		setDefaultImage();
	}

	/**
	 * A null argument clears the stored record, so a later loadImage passes a null path, while the
	 * texts keep what the previous record set.
	 */
	public void setPartnerPeriods(PartnerPeriods periods){
		mPartnerPeriods = periods;
		if(mPartnerPeriods != null){
			mTextView.setText(mPartnerPeriods.introduce);
			mNameTextView.setText(mPartnerPeriods.periodName);
			mDateTextView.setText(mPartnerPeriods.date);
		}
	}

	private void setImageViewSize(int width, int height){
		ViewGroup.LayoutParams layoutParams = this.mImageView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		this.mImageView.setLayoutParams(layoutParams);
	}

	/**
	 * Screen width minus padding on both sides, scaled by 280/720; the cast applies to the width
	 * before the multiply, so the rest is integer math: 1080 px with 30 px padding gives 1020 *
	 * 280 / 720 = 396.
	 */
	public static int getImageViewHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float width = metrics.widthPixels - context.getResources().getDimension(R.dimen.main_page_padding) * 2;
		return (int) width * 280 / 720;
	}

	@Override
	public void loadImage() {
		mImageView.setImagePath(mPartnerPeriods != null ? mPartnerPeriods.listImageUrl : null);
	}

	@Override
	public void setDefaultImage() {
		if(mImageView != null)
			mImageView.clearImage();
	}
}
