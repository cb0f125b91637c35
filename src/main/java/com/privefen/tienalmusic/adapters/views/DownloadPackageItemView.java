/*
 * Renders one purchasable download package as a vertical card with a title, an optional
 * struck-through original price, the current price and a check-mark image. setGoodsData stores the
 * GoodsData and redraws every field from it. geGoodsData returns that same object, so a caller can
 * read the selection back. Theme updates only repaint the background.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GoodsData;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

public class DownloadPackageItemView extends SkinLinearLayout {
	private TextView mIntroTextView = null;
	private TextView mPriceTextView = null;
	private ImageView mCheckBox = null;
    private GoodsData mGoodsData = null;
	public DownloadPackageItemView(Context context) {
		super(context);
		init();
	}
	public DownloadPackageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public DownloadPackageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.download_package_item_view, this);
		mIntroTextView = (TextView) findViewById(R.id.down_packege_item_intro_tv);
		mPriceTextView = (TextView) findViewById(R.id.down_packege_item_price_tv);
		mCheckBox = (ImageView) findViewById(R.id.down_packege_item_check);
		
		// Horizontal padding comes from the pay-page dimension, and vertical padding comes from
		// the application's shared main padding.
		int padding = getResources().getDimensionPixelSize(R.dimen.pay_page_padding);
		int roundRectPadding = VelvanorApplication.getMainPadding();
		setPadding(padding, roundRectPadding, padding, roundRectPadding);
	}
	
	public GoodsData geGoodsData() {
		return mGoodsData;
	}
		
	/**
	 * A null argument clears the stored data but leaves the displayed text and check image as they
	 * were.
	 */
	public void setGoodsData(GoodsData data) {
		mGoodsData = data;
	    if (data != null) {
	    	mIntroTextView.setText(mGoodsData.title);
	    	TextView tv = (TextView)findViewById(R.id.down_packege_item_price_tv);
	    	// The original price appears only when it is higher than the discount price. For
	    	// example, price 10.0 and discountPrice 8.0 show "原价：10.00元" struck through, plus
	    	// "现价：8.00元". Equal prices hide the first line with INVISIBLE, so it still takes up
	    	// its space.
	    	if (mGoodsData.discountPrice < mGoodsData.price) {
		    	tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		    	tv.setVisibility(VISIBLE);
		    	tv.setText(String.format("原价：%.02f元", mGoodsData.price));
	    	} else {
	    		tv.setVisibility(INVISIBLE);
	    	}
		    tv = (TextView)findViewById(R.id.down_packege_item_discount_price_tv);
		    tv.setText(String.format("现价：%.02f元", mGoodsData.discountPrice));
	        // isChecked picks between the checked and the unchecked drawable.
	        if (mGoodsData.isChecked) {
	        	mCheckBox.setImageResource(R.drawable.package_check_c);
	        } else {
	        	mCheckBox.setImageResource(R.drawable.package_check);
	        }
	    }
	}
	
	@Override
	public void onThemeUpdate(boolean external) {
		SkinAttrFactory.applyBackgroundColor(this, R.color.list_item_bg);
	}
}
