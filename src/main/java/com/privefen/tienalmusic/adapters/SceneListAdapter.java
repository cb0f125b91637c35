/*
 * Binds SceneTrackList entries to SceneItemView rows and puts off image loading while the list
 * scrolls. getView loads a row's image at once only where isItemFirstLoadImage is false, and
 * otherwise shows the default image; the scroll callbacks load the visible rows later. Each row's
 * view id is set to its data position, so loadImage can find it with findViewById. mHeaderCount
 * turns list positions into data positions, and mIsInit limits the onScroll pass to one run until
 * resetImageLoadState clears it.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.SceneItemView;
import com.privefen.tienalmusic.data.SceneTrackList;

import java.util.ArrayList;

/**
 * Adapter for scene track lists that defers image loading until scrolling stops, using the
 * first-load state kept by VelvanorBaseAdapter.
 */
public class SceneListAdapter extends VelvanorBaseAdapter{
	private Context mContext=null;
	private ArrayList<SceneTrackList> mTrackLists;
	/**
	 * Header rows the list shows before the data; they are subtracted from visible positions to
	 * reach data positions.
	 */
	private int mHeaderCount = 0;
	private boolean mIsInit = false;

	public SceneListAdapter(Context context,ArrayList<SceneTrackList> lists){
		mContext=context;
		mTrackLists = lists;
		mHeaderCount = 0;
	}
	
	public SceneListAdapter(Context context, ArrayList<SceneTrackList> lists, int headerCount){
		mContext = context;
		mTrackLists = lists;
		mHeaderCount = headerCount;
	}
	
	public ArrayList<SceneTrackList> getSceneList(){
		return mTrackLists;
	}
	
	public void setSceneList(ArrayList<SceneTrackList> lists){
		mTrackLists = lists;
	}
	
	/**
	 * Lets the next onScroll at the top repeat the initial image pass.
	 */
	public void resetImageLoadState(){
		mIsInit = false;
	}

	@Override
	public int getCount() {
		return mTrackLists!=null?mTrackLists.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mTrackLists!=null?mTrackLists.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder=null;
		View v=null;
		if(convertView==null){
			holder=new CommonViewHolder();
			v=new SceneItemView(mContext);
			holder.mView=v;
			v.setTag(holder);
		}else{
			holder=(CommonViewHolder)convertView.getTag();
			v=convertView;
		}
		
		SceneTrackList sceneTrackList=mTrackLists.get(position);
		if(holder.mView instanceof SceneItemView){
			SceneItemView itemView=(SceneItemView)holder.mView;
			itemView.setSceneTrackList(sceneTrackList);
			// The id equals the data position, the key loadImage searches by.
			itemView.setId(position);
			if(!isItemFirstLoadImage(position) ){
				itemView.loadImage();
			}else{
				itemView.setDefaultImage();
			}
		}
		return v;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE){	
			// Example: with one header and list positions 3 to 9 visible, data positions 2 to 8
			// are loaded; a negative start, when the header is on screen, is clamped to 0.
			int firstVisibleItem = view.getFirstVisiblePosition() - mHeaderCount;
			if(firstVisibleItem < 0){
				firstVisibleItem = 0;
			}
			int lastVisibleItem = view.getLastVisiblePosition() - mHeaderCount;
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs once, on the first callback at the top with rows shown; with 6 visible and 1 header
		// it tries positions 0 to 5.
		if(mIsInit == false && firstVisibleItem == 0 && visibleItemCount != 0){
			loadImage(view, firstVisibleItem, visibleItemCount - mHeaderCount);
			mIsInit = true;
		}
	}
	
	private void loadImage(AbsListView view,int firstVisibleItem, int lastVisibleItem){
		if(lastVisibleItem >= firstVisibleItem){
			for(int i=firstVisibleItem; i<= lastVisibleItem; i++){
				if(isItemFirstLoadImage(i)){
					// A position with no view carrying that id gives null, fails the instanceof
					// check and keeps its state for a later idle scroll.
					View itemView = view.findViewById(i);
					if(itemView instanceof IImageLoad){
						((IImageLoad) itemView).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}
	

}
