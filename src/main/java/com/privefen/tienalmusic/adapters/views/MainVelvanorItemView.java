/*
 * Lays out a skinnable horizontal row of four square tiles. init creates and sizes the tiles once.
 * setVelvanorTypeItemList fills them, passing along the tile width, and stores a data listener.
 * clickVelvanorItem calls that listener with this row, position 0 and the tapped item. Image
 * loading and clearing pass through to every tile, and a theme change reapplies the same selector
 * background to each tile.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.VelvanorTypeItem;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

import java.util.ArrayList;

public class MainVelvanorItemView extends SkinLinearLayout implements IImageLoad {

	private VelvanorItemView[] mItemViews = null;
	private OnDataClickListener mOnDataClickListener = null;
	private int mWidth = 0;
	
	public MainVelvanorItemView(Context context) {
		super(context);
		init();
	}
	
	public MainVelvanorItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init() {
		setOrientation(HORIZONTAL);
		
		mItemViews = new VelvanorItemView[4];
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int padding = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		// Compound assignment truncates the result back to int, so 25 becomes 37.
		padding *= 1.5;
		// Five gaps are removed before splitting the width in four. For example, width 1080 and
		// padding 45 give (1080 - 225) / 4 = 213 pixels per square tile.
		mWidth = (screenWidth - 5 * padding) / 4;
		for (int i = 0; i < mItemViews.length; ++i) {
			mItemViews[i] = new VelvanorItemView(getContext());
			LayoutParams params = new LayoutParams(mWidth, mWidth);
			// Tile 0 gets a left margin, tile 1 gets both, and tiles 2 and 3 get only a right
			// margin, which totals five paddings.
			if (i == 0) {
				params.leftMargin = padding;
			} else if (i == 1) {
				params.leftMargin = padding;
				params.rightMargin = padding;
			} else {
				params.rightMargin = padding;
			}
			mItemViews[i].setLayoutParams(params);
			
			addView(mItemViews[i]);
			
			mItemViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The type check guards the cast before the tile's item is read.
					if (v instanceof VelvanorItemView) {
						VelvanorTypeItem item = ((VelvanorItemView)v).getVelvanorTypeItem();
						clickVelvanorItem(item);
					}
				}
			});
		}
		
		setPadding(0, padding, 0, padding);
		
		setDefaultImage();
	}
	
	private void clickVelvanorItem(VelvanorTypeItem item) {
		if (mOnDataClickListener != null) {
			mOnDataClickListener.onDataClick(MainVelvanorItemView.this
					, 0, item);
		}
	}
	
	public void setVelvanorTypeItemList(ArrayList<VelvanorTypeItem> itemList
			, OnDataClickListener onDataClickListener) {
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); ++i) {
				// Only the first four items are shown. If the list is short, the remaining tiles
				// keep their earlier item. The listener is replaced even when the list is null.
				if (i >= mItemViews.length) {
					break;
				}
				VelvanorTypeItem item = itemList.get(i);
				mItemViews[i].setVelvanorTypeItem(item, mWidth);
			}
		}
		mOnDataClickListener = onDataClickListener;
	}
	
	@Override
	public void loadImage() {
		if (mItemViews != null) {
			for (VelvanorItemView v : mItemViews) {
				v.loadImage();
			}
		}
	}

	@Override
	public void setDefaultImage() {
		if (mItemViews != null) {
			for (VelvanorItemView v : mItemViews) {
				v.setDefaultImage();
			}
		}
	}

	@Override
	public void onThemeUpdate(boolean isDarkTheme) {
		// The background does not depend on isDarkTheme; the same drawable is reapplied on every
		// theme change.
		for (int i = 0; i < mItemViews.length; ++i) {
			SkinAttrFactory.applyBackgroundDrawable(mItemViews[i]
					, R.drawable.corners_btn_select);
		}
	}

}
