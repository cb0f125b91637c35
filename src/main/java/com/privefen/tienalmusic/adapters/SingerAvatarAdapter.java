/*
 * Binds VelvanorSingerInfo entries to SingerGridItemView cells, creating a cell only when no
 * recycled view is passed in. Every bound cell loads its image at once, with no wait for scrolling
 * to stop.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.adapters.views.SingerGridItemView;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;

import java.util.ArrayList;

/**
 * 歌手头像Adapter
 */
public class SingerAvatarAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext = null;
	/** 歌手列表 */
	private ArrayList<VelvanorSingerInfo> mList = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public SingerAvatarAdapter(Context context, ArrayList<VelvanorSingerInfo> list) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must not be null.
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		View v = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			v = new SingerGridItemView(mContext);
			holder.mView = v;
			v.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			v = convertView;
		}
		VelvanorSingerInfo singer = mList.get(position);
		if (holder.mView instanceof SingerGridItemView) {
			SingerGridItemView itemView = (SingerGridItemView) holder.mView;
			itemView.setSinger(singer);
			// Called on every bind, including for a recycled cell that now shows another singer.
			itemView.loadImage();
		}
		return v;
	}

}
