/*
 * Shows search history strings in rows inflated from search_history_item; each row has a text and
 * a delete icon whose click passes that row's string to the DeleteListener.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter{
	
	private Context mContext = null;
	private ArrayList<String> mList = null;
	private DeleteListener mDeleteListener;
	/**
	 * Receives the history string of the row whose delete icon was clicked.
	 */
	public interface DeleteListener{
		void onDelete(String key);
	}
	
	public SearchHistoryAdapter(Context context,ArrayList<String> list){
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList !=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDeleteListener(DeleteListener listener){
		mDeleteListener = listener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent,false);
			holder = new ViewHolder();
			holder.mTV = (TextView)convertView.findViewById(R.id.search_history_item_tv);
			holder.mIV = (ImageView)convertView.findViewById(R.id.search_history_item_delete_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final String text = mList.get(position);
		// The listener is replaced on every bind, so a recycled row reports its current string and
		// not the one it showed before. setDeleteListener must have been called before any click,
		// because onDelete is called on the field directly.
		holder.mIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDeleteListener.onDelete(text);
			}
		});
		holder.mTV.setText(text);
		
		return convertView;
	}

	private class ViewHolder{
		public TextView mTV;
		public ImageView mIV;
	}
}
