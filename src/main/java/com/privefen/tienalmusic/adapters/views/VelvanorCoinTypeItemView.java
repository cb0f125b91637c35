/*
 * Builds a grid of OrderItemView cells from a LivingGoods's goodsDataList, three to a horizontal
 * row. The first setGoods call creates the cells and caches them in listViews. Later calls only
 * copy each entry's isChecked state onto the cached cell at the same position.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.LivingGoods;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.OrderItemView;

import java.util.ArrayList;

public class VelvanorCoinTypeItemView extends FrameLayout {

	private LinearLayout mContainer = null;
	private OrderItemView[] mItemViews = null;
	private LivingGoods mLivingGoods = null;
	private ArrayList<OrderItemView> listViews = new ArrayList<OrderItemView>();

	public VelvanorCoinTypeItemView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		inflate(context, R.layout.velvanor_coin_good_item_view, this);
		mContainer = (LinearLayout) findViewById(R.id.velvanor_coin_goods_container);
		mItemViews = new OrderItemView[3 * 2];
	}

	public void setGoods(LivingGoods livingGoods, OnDataClickListener listener) {
		this.mLivingGoods = livingGoods;
		// Once built, the cells are reused by position, so the goods list must have at least as
		// many entries as there are cells. The listener passed on later calls is not applied.
		if (listViews.size() > 0) {
			for (int i = 0; i < listViews.size(); i++) {
				listViews.get(i).setCheck(
						this.mLivingGoods.goodsDataList.get(i).isChecked);
			}
		} else {
			int sumNum = this.mLivingGoods.goodsDataList.size();
			// Seven goods give 3 rows of 3, 3 and 1 cells. Six goods also give 3 rows, and the
			// third row is added with no cells.
			int lineCount = sumNum / 3 + 1;
			for (int line = 0; line < lineCount; line++) {
				LinearLayout l = new LinearLayout(getContext());
				l.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < 3; i++) {
					int index = line * 3 + i;
					// Stops early on the last, partly filled row.
					if (index > sumNum - 1) {
						break;
					}
					GoodsData goodsData = this.mLivingGoods.goodsDataList
							.get(index);
					OrderItemView item = new OrderItemView(getContext());
					item.setGoodsData(goodsData);
					item.setCheck(goodsData.isChecked);
					item.setOnDataClickListener(listener);
					l.addView(item);
					// addView gives the cell LinearLayout params, so the cast holds. Width 0 with
					// weight 1 splits each row evenly, so a lone cell fills its whole row.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item
							.getLayoutParams();
					lp.width = 0;
					lp.weight = 1;
					item.setLayoutParams(lp);
					listViews.add(item);
				}
				mContainer.addView(l);
			}
		}
	}
}
