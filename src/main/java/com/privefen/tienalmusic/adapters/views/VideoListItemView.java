/*
 * Lays out two VideoItemViewV cells side by side in one row, sizing them from the screen width. A
 * tap on either cell is forwarded to a shared OnDataClickListener along with that cell's video
 * info. setVideoInfo binds both cells and replaces the listener in one call. loadImage and
 * setDefaultImage pass on to every child that implements IImageLoad.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

public class VideoListItemView extends LinearLayout implements IImageLoad {
	private VideoItemViewV mItemViews[];
	private OnDataClickListener mOnDataClickListener;
	
	public VideoListItemView(Context context) {
		super(context);
		mItemViews = null;
		mOnDataClickListener = null;
		init();
	}
	
	public VideoListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		mItemViews = null;
		mOnDataClickListener = null;
		init();
	}
	
	public void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		mItemViews = new VideoItemViewV[2];
		int winWidth = getResources().getDisplayMetrics().widthPixels;
		int padding = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		// Two cells plus three paddings fill the screen width. For example, a 1080 px screen with
		// 30 px padding gives a width of (1080 - 90) / 2 = 495, and each cover is 495 * 0.6 = 297
		// px high.
		int width = (winWidth - padding * 3) / 2;
		for(int i = 0; i < mItemViews.length; i++) {
			mItemViews[i] = new VideoItemViewV(getContext());
			mItemViews[i].setImageViewSize(width, (int)(width * 0.6));
			LinearLayout.LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			// Cell 0 gets only a left margin and cell 1 gets both margins, which produces the
			// three gaps that the width formula reserves.
			if(i == 0) {
				lp.leftMargin = padding;
			} else if(i == 1){
				lp.leftMargin = padding;
				lp.rightMargin = padding;
			} else {
				lp.rightMargin = padding;
			}
			mItemViews[i].setLayoutParams(lp);
			addView(mItemViews[i]);
			mItemViews[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at tap time, so a listener set later through
					// setVideoInfo still takes effect. The event always reports type 0 and this
					// row as its source.
					if(mOnDataClickListener != null) {
						mOnDataClickListener.onDataClick(VideoListItemView.this, 0, ((VideoItemViewV) v).getVideoInfo());
					}
				}
				
			});
		}
		setPadding(0, 0, 0, padding);
		setDefaultImage();
	}
	
	public void setVideoInfo(VelvanorVideoInfo videoInfo1, VelvanorVideoInfo videoInfo2, OnDataClickListener onDataClickListener) {
		mItemViews[0].setVideoInfo(videoInfo1);
		mItemViews[1].setVideoInfo(videoInfo2);
		mOnDataClickListener = onDataClickListener;
	}

	@Override
	public void loadImage() {
		int count = getChildCount();
		for(int i = 0; i < count; i++) {
			View imageView= getChildAt(i);
			if(imageView instanceof IImageLoad) {
				((IImageLoad) imageView).loadImage();
			}
		}
	}

	@Override
	public void setDefaultImage() {
		int count = getChildCount();
		for(int i = 0; i < count; i++) {
			View imageView= getChildAt(i);
			if(imageView instanceof IImageLoad) {
				((IImageLoad) imageView).setDefaultImage();
			}
		}
	}
}
