/*
 * Shows one goods group: a title line made of the goods title followed by its intro, and up to
 * four fixed OrderItemView slots. Each slot is filled from the matching entry of the goods list
 * and gets the same click listener.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VipGoods;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.OrderItemView;

public class VipTypeItemView extends FrameLayout {
	
	private OrderItemView[] mItemViews = null;
	private TextView mTextView = null;
	private VipGoods mVipGoods = null;

	public VipTypeItemView(Context context) {
		super(context);
		init(context);
	}
	
	public void init(Context context) {
		inflate(context, R.layout.vip_good_item_view, this);
		
		// Fixed at four slots, so goods entries past index 3 are never shown.
		mItemViews = new OrderItemView[4];
		
		mTextView = (TextView) findViewById(R.id.vip_goods_title_tv);
		mItemViews[0] = (OrderItemView) findViewById(R.id.vip_goods_order_item1);
		mItemViews[1] = (OrderItemView) findViewById(R.id.vip_goods_order_item2);
		mItemViews[2] = (OrderItemView) findViewById(R.id.vip_goods_order_item3);
		mItemViews[3] = (OrderItemView) findViewById(R.id.vip_goods_order_item4);
	}
	
	public void setVipGoods(VipGoods goods, OnDataClickListener listener) {
		mVipGoods = goods;
		mTextView.setText(goods.title + goods.intro);
		for(int i=0; i<mItemViews.length; i++) {
			OrderItemView itemView = mItemViews[i];
			// Example: a list of two entries fills slots 0 and 1 and hides slots 2 and 3; a null
			// list hides all four.
			if (goods.goodsDataList != null && i < goods.goodsDataList.size()) {
				itemView.setGoodsData(goods.goodsDataList.get(i));
				itemView.setCheck(goods.goodsDataList.get(i).isChecked);
				itemView.setOnDataClickListener(listener);
				itemView.setVisibility(VISIBLE);
			} else {
				itemView.setVisibility(GONE);
			}
		}
	}
	
	public void showDivider(boolean b) {
		View divider = findViewById(R.id.vip_goods_order_divider);
		divider.setVisibility(b ? VISIBLE : GONE);
	}

}
