/*
 * Shows a list of Text2Data pairs by putting each entry's text1 and text2 into the two TextViews
 * of an inflated row. A holder kept in the row's tag avoids repeating the view lookups.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.Text2Data;

import java.util.ArrayList;

public class Text2Adapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<Text2Data> mList = null;
	public Text2Adapter(Context context, ArrayList<Text2Data> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still index the list directly.
		return mList != null ? mList.size() : 0;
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
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing parent with attach set to false applies the parent's layout params without
			// adding the row, which the ListView adds itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.text2_item_view, parent, false);
			holder = new ViewHolder();
			holder.mTV1 = (TextView) convertView.findViewById(R.id.text2_item_tv1);
			holder.mTV2 = (TextView) convertView.findViewById(R.id.text2_item_tv2);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Text2Data data = mList.get(position);
		holder.mTV1.setText(data.text1);
		holder.mTV2.setText(data.text2);
		return convertView;
	}
	
	private static class ViewHolder{
		public TextView mTV1;
		public TextView mTV2;
	}

}
