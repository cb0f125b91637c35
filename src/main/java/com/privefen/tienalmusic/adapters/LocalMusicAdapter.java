/*
 * Binds a list of local music entries to LocalMusicItemView rows and hands one click listener to
 * each row. getView reuses rows through a CommonViewHolder tag and sets both the listener and the
 * entry on every call, so a recycled row never keeps the previous entry's data. The scroll
 * callbacks do nothing, so no deferred image loading happens here.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.LocalMusicItemView;
import com.privefen.tienalmusic.data.LocalMusic;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.List;

public class LocalMusicAdapter extends VelvanorBaseAdapter{
	private Context mContext = null;
	private List<LocalMusic> mMusicList = null;
	private OnDataClickListener mOnDataClickListener = null;
	public LocalMusicAdapter(Context context,List<LocalMusic> list){
		this.mContext = context;
		this.mMusicList = list;
	}
	/**
	 * Set this before the list draws; rows already bound keep the old listener until getView runs
	 * for them again.
	 */
	public void setOnDataClickListener(OnDataClickListener listener) {
		this.mOnDataClickListener = listener;
	}
	@Override
	public int getCount() {
		if(mMusicList != null)
			return mMusicList.size();
		return 0;
	}

	@Override
	public LocalMusic getItem(int position) {
		if(mMusicList != null)
			return mMusicList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CommonViewHolder holder = null;
		if(null == convertView){
			holder = new CommonViewHolder();
			view = new LocalMusicItemView(mContext);
			holder.mView = view;
			view.setTag(holder);
		}else{
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		LocalMusic music = mMusicList.get(position);
		// The cast assumes every holder was made by this getView, so convertViews must come from
		// this adapter.
		LocalMusicItemView itemView = (LocalMusicItemView)holder.mView;
		itemView.setOnDataClickListener(mOnDataClickListener);
		itemView.setLocalMusic(music);
		return view;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
