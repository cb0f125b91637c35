/*
 * Shows one purchase option with a title, a current price and an original price. Users select it
 * through its button. setGoodsData formats the prices according to the goods type. Clicks are
 * forwarded to an OnDataClickListener along with the goods data, and the caller then marks the
 * selection through setCheck. updateCheckState restyles the title, the price and the button for
 * the checked or unchecked look. It also runs at the end of init, so the unchecked style applies
 * before any data arrives.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.velvanor.skin.util.SkinAttrFactory;

public class OrderItemView extends FrameLayout implements OnClickListener{
	
	private TextView mTitleTextView = null;
	private TextView mDiscountTextView = null;
	private TextView mPriceTextView = null;
	private View mBtnView = null;
	
	private boolean mIsChecked = false;
	private GoodsData mGoodsData = null;
	
	private OnDataClickListener mOnDataClickListener = null;

	public OrderItemView(Context context) {
		super(context);
		init();
	}
	public OrderItemView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	public OrderItemView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.order_item_view, this);
		mTitleTextView = (TextView) findViewById(R.id.order_item_title_tv);
		mDiscountTextView = (TextView) findViewById(R.id.order_item_discount_tv);
		mPriceTextView = (TextView) findViewById(R.id.order_item_price_tv);
		mBtnView = findViewById(R.id.order_item_btn);
		
		// Only the button view takes clicks, not the whole row.
		mBtnView.setOnClickListener(this);
		updateCheckState();
	}
	
	public void setGoodsData(GoodsData data){
		mGoodsData = data;
		// The original price is struck through only when the discount price is below it.
		if (mGoodsData.discountPrice < mGoodsData.price) {
			mPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		mTitleTextView.setText(mGoodsData.title);
		// Types 101 and 103 add a per-month suffix. For example, a discountPrice of 9.9 shows as
		// "9.90" followed by the yuan and month strings.
		if(mGoodsData.type == 101 || mGoodsData.type == 103){
			mDiscountTextView.setText(String.format("%.02f", this.mGoodsData.discountPrice)+getResources().getString(R.string.yuan)+"/"+getResources().getString(R.string.month));
			mPriceTextView.setText(getResources().getString(R.string.vip_old_price)+"\n"+String.format("%.02f", this.mGoodsData.price)+getResources().getString(R.string.yuan)+"/"+getResources().getString(R.string.month));
		}else if(mGoodsData.type == 1111){
			// For type 1111, discountPrice is not used. A price of 600 shows as "600" plus the
			// coin string on top, and 600 * 0.01 gives "6.00" yuan as the original price.
			mDiscountTextView.setText((int)mGoodsData.price+getResources().getString(R.string.velvanor_coin));
			mPriceTextView.setText(getResources().getString(R.string.vip_old_price)+"\n"+String.format("%.02f", mGoodsData.price*0.01)+getResources().getString(R.string.yuan));
		}else{
			// All other types show both prices to two decimals with the yuan suffix.
			mDiscountTextView.setText(String.format("%.02f", this.mGoodsData.discountPrice)+getResources().getString(R.string.yuan));
			mPriceTextView.setText(getResources().getString(R.string.vip_old_price)+"\n"+String.format("%.02f", this.mGoodsData.price)+getResources().getString(R.string.yuan));
		}
	}
	public GoodsData getGoodsData(){
		return mGoodsData;
	}
	
	public void setCheck(boolean isChecked){
		mIsChecked = isChecked;
		updateCheckState();
	}
	
	@Override
	public void onClick(View v) {
		if(null != mOnDataClickListener){
			// The second argument is always 0. mGoodsData is null if no data was set.
			mOnDataClickListener.onDataClick(OrderItemView.this, 0, mGoodsData);
		}
	}
	public void setOnDataClickListener(OnDataClickListener l){
		mOnDataClickListener = l;
	}
	
	private void updateCheckState(){
		if(mIsChecked){
			SkinAttrFactory.applyTextViewColor(mTitleTextView, R.color.style_white);
			SkinAttrFactory.applyTextViewColor(mDiscountTextView, R.color.style_white);
			SkinAttrFactory.applyBackgroundDrawable(mBtnView, R.drawable.item_checked);
			// The wrapper view is looked up on each call. When unchecked, its background is
			// cleared to the transparent color 0.
			findViewById(R.id.order_item_btn_wrap).setBackgroundResource(R.drawable.green_btn_normal);
		}else{
			SkinAttrFactory.applyTextViewColor(mTitleTextView, R.color.text_main_color);
			SkinAttrFactory.applyTextViewColor(mDiscountTextView, R.color.text_main_color);
			SkinAttrFactory.applyBackgroundDrawable(mBtnView, R.drawable.item_unchecked);
			findViewById(R.id.order_item_btn_wrap).setBackgroundColor(0);
		}
	}

}
