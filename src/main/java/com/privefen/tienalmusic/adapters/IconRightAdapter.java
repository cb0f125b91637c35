/*
 * Binds icon-and-text entries to icon_right_item rows, colouring the row at mCurSelectIndex orange
 * and the others in the main text colour, with both colours looked up from resources on every
 * bind. Recycled rows carry their ViewHolder in the view tag and are fully rebound, so no colour,
 * icon or text from a previous entry survives.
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
import com.privefen.tienalmusic.adapters.data.IconText;

import java.util.ArrayList;

public class IconRightAdapter extends BaseAdapter{
	private Context mContext = null;
	private ArrayList<IconText> mList = null;
	/**
	 * -1 matches no position, so with this value no row takes the orange colour.
	 */
	private int mCurSelectIndex = -1;
	
	public IconRightAdapter(Context context, ArrayList<IconText> list){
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.icon_right_item, parent, false);
			holder = new ViewHolder();
			holder.mIV = (ImageView) convertView.findViewById(R.id.iconright_item_iv);
			holder.mTV = (TextView) convertView.findViewById(R.id.iconright_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		IconText item = mList.get(index);
		if(index == mCurSelectIndex){
			holder.mIV.setVisibility(View.VISIBLE);
			holder.mTV.setTextColor(mContext.getResources().getColor(R.color.orange));
		}else{
			holder.mIV.setVisibility(View.GONE);
			holder.mTV.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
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
		public TextView mTV;
	}

}
