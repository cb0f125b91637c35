/*
 * Binds a list of icon-and-text entries to icon_left_item rows, showing the row at mCurSelectIndex
 * in the focus colour and the rest in the main text colour. Rows are recycled through a ViewHolder
 * kept in the view tag, so each call rebinds colour, icon and text from scratch.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.IconText;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

public class IconLeftAdapter extends BaseAdapter{
	private Context mContext = null;
	private ArrayList<IconText> mList = null;
	/**
	 * -1 matches no position, so with this value every row uses the main text colour.
	 */
	private int mCurSelectIndex = -1;
	
	public IconLeftAdapter(Context context, ArrayList<IconText> list){
		mContext = context;
		mList = list;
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
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.icon_left_item, parent, false);
			holder = new ViewHolder();
			holder.mIV = (ImageView) convertView.findViewById(R.id.iconleft_item_iv);
			holder.mTV = (VelvanorTextView) convertView.findViewById(R.id.iconleft_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		IconText item = mList.get(index);
		if(index == mCurSelectIndex){
			holder.mIV.setVisibility(View.VISIBLE);
			holder.mTV.applyTextColor(R.color.style_focus_color);
		}else{
			holder.mIV.setVisibility(View.GONE);
			holder.mTV.applyTextColor(R.color.text_main_color);
		}
		// This check runs after the selection branch, so the image's final visibility depends only
		// on whether item.icon is a positive resource id.
		if(item.icon > 0){
			holder.mIV.setImageResource(item.icon);
			holder.mIV.setVisibility(View.VISIBLE);
		}else{
			// Clearing the resource keeps a recycled row from showing the previous entry's icon.
			holder.mIV.setImageResource(0);
			holder.mIV.setVisibility(View.GONE);
		}
		holder.mTV.setText(item.text);
		return convertView;
	}
	
	private static class ViewHolder{
		public ImageView mIV;
		public VelvanorTextView mTV;
	}

}
