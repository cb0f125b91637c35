package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.DownloadPackageItemView;
import com.privefen.tienalmusic.data.GoodsData;

import java.util.ArrayList;

/**
 * Download packages to choose from (DownloadPackageItemView rows, the checked one marked). The list
 * has headerNum header rows above the packages; the rows have no images to load.
 */
public class DownloadPackageAdapter extends VelvanorBaseAdapter {
	private Context mContext = null;
	private ArrayList<GoodsData> mList = null;
	private int mHeaderNum = 0;

	public DownloadPackageAdapter(Context context, int headerNum, ArrayList<GoodsData> list) {
		mContext = context;
		mHeaderNum = headerNum;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadPackageItemView itemView;
		// Only a DownloadPackageItemView is reused. Any other recycled view is replaced with a new
		// row.
		if (convertView instanceof DownloadPackageItemView) {
			itemView = (DownloadPackageItemView) convertView;
		} else {
			itemView = new DownloadPackageItemView(mContext);
		}
		itemView.setGoodsData(mList.get(position));
		// Ids are list positions, header rows included. With headerNum 2, package 0 gets id 2.
		itemView.setId(position + mHeaderNum);
		return itemView;
	}

	/**
	 * Left empty because these rows have no images to load.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
