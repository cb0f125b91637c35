/*
 * Shows a list of RingBox entries, each in a MyRingBoxItemView that is built once and reused
 * through the CommonViewHolder tag. A null list gives zero rows, so getView is not asked for any.
 * Every row has item id 0.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.adapters.views.MyRingBoxItemView;
import com.privefen.tienalmusic.data.RingBox;

import java.util.ArrayList;

public class MyRingBoxListAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<RingBox> mRingBoxList;
	
	public MyRingBoxListAdapter(Context context, ArrayList<RingBox> ringBoxList) {
		mContext = context;
		mRingBoxList = ringBoxList;
	}

	@Override
	public int getCount() {
		if(mRingBoxList != null){
			return mRingBoxList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mRingBoxList != null){
			return mRingBoxList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;
		
		if (convertView == null) {
			holder = new CommonViewHolder();
			convertView = new MyRingBoxItemView(mContext);
			holder.mView = convertView;
			
			convertView.setTag(holder);
		} else {
			// The holder was set as the tag when this view was first created, so a reused view
			// always has one.
			holder = (CommonViewHolder) convertView.getTag();
		}
		
		// Only reached for positions below getCount, which is the list size here.
		RingBox ringBox = mRingBoxList.get(position);
		
		if (holder.mView != null && holder.mView instanceof MyRingBoxItemView) {
			MyRingBoxItemView itemView = (MyRingBoxItemView) holder.mView;
			itemView.setRingBox(ringBox);
		}
		
		return convertView;
	}
}
