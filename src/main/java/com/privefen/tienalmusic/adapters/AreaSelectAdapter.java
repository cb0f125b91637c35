package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.http.result.AreaListResult;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

/**
 * Area names for the area drop-down menu, one text row per AreaListResult, in list order.
 */
public class AreaSelectAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<AreaListResult> mList = null;

	public AreaSelectAdapter(Context context, ArrayList<AreaListResult> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty menu, so getView and getItem are never reached with a null
		// list.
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
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the item layout's own layout
			// parameters; the list attaches the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.icon_text_item, parent, false);
			holder = new ViewHolder();
			holder.mIV = (ImageView) convertView.findViewById(R.id.icontext_item_iv);
			holder.mTV = (VelvanorTextView) convertView.findViewById(R.id.icontext_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is hidden on every bind, recycled rows included, because area rows use the
		// icon-text layout without an icon.
		holder.mIV.setVisibility(View.GONE);
		holder.mTV.setText(mList.get(index).mName);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mIV;
		public VelvanorTextView mTV;
	}
}
