/*
 * Lays out new-track cells in rows of three, sizing each cover so three fit across the screen with
 * equal gaps. setVelvanorMusicInfo binds tracks to the cells in order, hides the surplus and
 * stores the item listener. Two click paths reach that listener: tapping a whole cell calls
 * onNewTrackItemClick, while a cell's play button reports back through onDataClick and becomes
 * onNewTrackPlayClick. Cover loading is deferred, and only visible cells fetch covers.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

/**
 * 新曲上架的item
 */
public class NewTrackListItemView extends LinearLayout implements IImageLoad, OnDataClickListener{
	private NewTrackItemView[] mItemViews;
	private NewTrackItemClickListener mNewTrackItemClickListener;
	/**
	 * Number of cells; never below 3, because init only raises it.
	 */
	private int mColumn = 3;
	public NewTrackListItemView(Context context, int column) {
		super(context);
		mItemViews = null;
		mNewTrackItemClickListener = null;
		init(column);
	}
	

	public void init(int column){
		setOrientation(LinearLayout.VERTICAL);
		// A column value of 2 still yields 3 cells, while 6 yields 6 cells across two rows.
		if(column > mColumn){
			mColumn = column;
		}
		mItemViews = new NewTrackItemView[mColumn];
		LinearLayout container = null;
		DisplayMetrics  displayMetrics = getResources().getDisplayMetrics(); 
		int widthPixels = displayMetrics.widthPixels;
		int padding = VelvanorApplication.getMainPadding();
		// 一行放三张图
		int imageViewSize = (widthPixels - padding*4) / 3;
		for(int i = 0; i < mItemViews.length; ++i){
			// Every third cell starts a new horizontal row, so container is set before the first
			// addView.
			if(i % 3 == 0){
				container = addNewHContainer();
			}
			mItemViews[i] = createNewTrackItemView(i, padding, imageViewSize);
			container.addView(mItemViews[i]);
			mItemViews[i].setOnClickListener(new OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
					VelvanorMusicInfo track = ((NewTrackItemView)v).getTrack();
					clickTrack(track);
		    	}
			});
			// Cells stay hidden until setVelvanorMusicInfo fills them.
			mItemViews[i].setVisibility(View.GONE);
		}
		setPadding(0, 0, 0, padding);
		
		setDefaultImage();
	}
	private NewTrackItemView createNewTrackItemView(int index, int padding, int imageViewSize){
		NewTrackItemView newTrackItemView = new NewTrackItemView(getContext());
		newTrackItemView.setImageViewSize(imageViewSize, imageViewSize);
		LayoutParams params = new LayoutParams(imageViewSize, LayoutParams.WRAP_CONTENT);
		// Margins by slot in the row: the left cell gets a left gap, the middle one gaps on both
		// sides, the right one a right gap, giving 30 + 320 + 30 + 320 + 30 + 320 + 30 = 1080 in
		// the example above.
		switch (index % 3) {
		case 0:
			params.leftMargin = padding;
			break;
		case 1:
			params.leftMargin = padding;
			params.rightMargin = padding;
			break;
		default:
			params.rightMargin = padding;
			break;
		}
		newTrackItemView.setLayoutParams(params);
		return newTrackItemView;
	}
	private LinearLayout addNewHContainer(){
		LinearLayout li = new LinearLayout(getContext());
		li.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The top margin puts a padding-sized gap above every row.
		params.setMargins(0, VelvanorApplication.getMainPadding(), 0, 0);
		li.setLayoutParams(params);
		addView(li);
		return li;
	}
	private void clickTrack(VelvanorMusicInfo track){
		if(null != mNewTrackItemClickListener){
			mNewTrackItemClickListener.onNewTrackItemClick(track, this);
		}
	}
	/**
	 * 
	 * @param trackItems 超过mColumn的部分不显示
	 * @param listener
	 */
	public void setVelvanorMusicInfo(ArrayList<VelvanorMusicInfo> trackItems, NewTrackItemClickListener listener){
		// A null list leaves cell visibility as it was but still replaces the listener below.
		if(null != trackItems){
			for(int i = 0; i < mItemViews.length; ++i){
				if(i < trackItems.size()){
					VelvanorMusicInfo track = trackItems.get(i);
					mItemViews[i].setTrackItem(track, this);
					mItemViews[i].setVisibility(View.VISIBLE);
				}else{
					mItemViews[i].setVisibility(View.GONE);
				}
			}
		}
		this.mNewTrackItemClickListener = listener;
	}
	@Override
	public void loadImage() {
		// Hidden cells are skipped, so no cover is requested for an empty slot.
		if(null != mItemViews){
			for(int i = 0; i < mItemViews.length; ++i){
				NewTrackItemView newTrackItemView = mItemViews[i];
				if(newTrackItemView.getVisibility() == View.VISIBLE){
					newTrackItemView.loadImage();
				}
			}
		}
	}
	@Override
	public void setDefaultImage() {
		if(null != mItemViews){
			for(int i = 0; i < mItemViews.length; ++i){
				NewTrackItemView newTrackItemView = mItemViews[i];
				if(newTrackItemView.getVisibility() == View.VISIBLE){
					newTrackItemView.setDefaultImage();
				}
			}
		}
	}
	@Override
	public void onDataClick(View v, int position, Object obj) {
		// Ignores data that is not a VelvanorMusicInfo, including a null track.
		if(null != mNewTrackItemClickListener && obj instanceof VelvanorMusicInfo){
			mNewTrackItemClickListener.onNewTrackPlayClick((VelvanorMusicInfo)obj, this);
		}
	}
	
	public interface NewTrackItemClickListener{
		public void onNewTrackItemClick(VelvanorMusicInfo track, View view);
		public void onNewTrackPlayClick(VelvanorMusicInfo track, View view);
	}
}
