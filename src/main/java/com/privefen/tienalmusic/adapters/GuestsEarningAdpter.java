/*
 * Feeds a list view with one row per singer entry, inflating guests_earning_item and showing the
 * singer's name next to a coin text. getView reuses recycled rows through a ViewHolder stored as
 * the view tag, so the two findViewById lookups happen only when a row is first inflated.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

public class GuestsEarningAdpter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<VelvanorSingerInfo> mList;

	public GuestsEarningAdpter(Context context,ArrayList<VelvanorSingerInfo> list){
		mContext = context;
		mList = list;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position when there is no
		// list.
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int index) {
		return mList!=null?mList.get(index):null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.guests_earning_item, parent, false);
			holder = new ViewHolder();
			holder.nameTextView = (VelvanorTextView) convertView.findViewById(R.id.guests_earning_name);
			holder.coinTextView = (VelvanorTextView) convertView.findViewById(R.id.guests_earning_coin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VelvanorSingerInfo info = mList.get(index);
		// A null entry leaves a recycled row showing whatever text it was last bound with.
		if(info != null){
			holder.nameTextView.setText(info.getSingerName());
			// The coin text is the same fixed string for every row; nothing in info feeds it.
			holder.coinTextView.setText("1500天籁币");
		}
		return convertView;
	}
	
	private class ViewHolder{
        public VelvanorTextView nameTextView = null;
        public VelvanorTextView coinTextView = null;
	}

}
