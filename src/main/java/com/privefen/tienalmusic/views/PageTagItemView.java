/*
 * Draws a horizontal row of page-indicator dots with one highlighted. setTotalItem rebuilds every
 * dot and records them in mIVList. setSelectIndex then swaps drawables on just the old and new
 * dots. setImageResId changes the drawables only for dots built by a later setTotalItem call.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;

import java.util.ArrayList;

public class PageTagItemView extends LinearLayout {
	
	private ArrayList<ImageView> mIVList = null;
	private int mSelectIndex = 0;
	private int mMargin = 0;
	private int mSelectResId = 0;
	private int mUnSelectResId = 0;

	public PageTagItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		mIVList = new ArrayList<ImageView>();
		// Each dot gets this margin on both sides, so neighbouring dots are two margins apart.
		mMargin = (int) this.getContext().getResources().getDimension(R.dimen.dp2);
		mSelectResId = R.drawable.ic_tag_select;
		mUnSelectResId = R.drawable.ic_tag;
	}
	
	public void setTotalItem(int total,int defaultSeleIndex){
		// An out-of-range default falls back to 0; for example, a total of 3 with index 5 selects
		// the first dot.
		if(defaultSeleIndex < total){
			mSelectIndex  = defaultSeleIndex;
		}else{
			mSelectIndex = 0;
		}
		mIVList.clear();
		this.removeAllViews();
		for(int i = 0;i<total;i++){
			ImageView iv = new ImageView(this.getContext());
			if(i == mSelectIndex){
				iv.setImageResource(mSelectResId);
			}else{
				iv.setImageResource(mUnSelectResId);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = params.rightMargin = mMargin;
			this.addView(iv, params);
			mIVList.add(iv);
		}
	}
	
	public void setSelectIndex(int index){
		// Selecting the current index is a no-op. Indexes at or past the dot count are ignored.
		if(mSelectIndex == index)return;
		if(index < mIVList.size()){
			// This relies on mSelectIndex being a valid dot, which setTotalItem sets up.
			mIVList.get(mSelectIndex).setImageResource(mUnSelectResId);
			mIVList.get(index).setImageResource(mSelectResId);
			mSelectIndex = index;
		}
	}
	public int getSelectIndex(){
		return mSelectIndex;
	}
	
	public void setImageResId(int selectResId, int defaultResId){
		mSelectResId = selectResId;
		mUnSelectResId = defaultResId;
	}

}
