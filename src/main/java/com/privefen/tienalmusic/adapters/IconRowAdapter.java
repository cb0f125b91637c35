/*
 * Renders KeyValueData entries as row layouts showing each entry's value, with a marker icon
 * visible only on the selected row, whose index the caller supplies at construction or through
 * setCurSelectIndex. Rows are recycled through a ViewHolder in the view tag and rebound on every
 * call.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

public class IconRowAdapter extends BaseAdapter{
	
	private Context mContext = null;
	private ArrayList<KeyValueData> mList = null;
	private int mCurSelectIndex = -1;
	
	public IconRowAdapter(Context context, ArrayList<KeyValueData> list, int curSelectIndex){
		mContext = context;
		mList = list;
		mCurSelectIndex = curSelectIndex;
	}
	
	/**
	 * Only stores the index and does not call notifyDataSetChanged, so rows already on screen keep
	 * their old highlight until they are rebound.
	 */
	public void setCurSelectIndex(int index){
		mCurSelectIndex = index;
	}
	
	public int getCurSelectIndex(){
		return mCurSelectIndex;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row, parent, false);
			holder = new ViewHolder();
			holder.mIV = (ImageView) convertView.findViewById(R.id.row_icon);
			holder.mTV = (VelvanorTextView) convertView.findViewById(R.id.row_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		KeyValueData item = mList.get(index);
		// Example: with mCurSelectIndex 2, row 2 shows the icon and the focus colour while rows 0,
		// 1 and 3 hide the icon and use the main colour.
		if(index == mCurSelectIndex){
			holder.mIV.setVisibility(View.VISIBLE);
			holder.mTV.applyTextColor(R.color.style_focus_color);
		}else{
			holder.mIV.setVisibility(View.GONE);
			holder.mTV.applyTextColor(R.color.text_main_color);
		}
		// Only the entry's value is displayed; the key is not read here.
		holder.mTV.setText(item.value);
		return convertView;
	}

	private static class ViewHolder{
		public ImageView mIV;
		public VelvanorTextView mTV;
	}
}
