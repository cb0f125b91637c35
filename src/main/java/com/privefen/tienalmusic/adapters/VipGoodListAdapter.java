/*
 * Lists purchasable goods in one of two modes chosen by the constructor: a list of VipGoods with
 * one VipTypeItemView per entry, or a single LivingGoods object shown as one row. Rows are not
 * clickable as list items. Instead, the OnDataClickListener set through setOnCheckClickListener is
 * handed to each item view, which reports selections itself. That listener must be set before rows
 * are drawn, because it is passed on only when a view is bound.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.adapters.views.VelvanorCoinTypeItemView;
import com.privefen.tienalmusic.adapters.views.VipTypeItemView;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.LivingGoods;
import com.privefen.tienalmusic.data.VipGoods;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class VipGoodListAdapter extends BaseAdapter {
	private ArrayList<VipGoods> mList = null;
	private ArrayList<GoodsData> mLvingList = null;
	private Context mContext = null;
	private int mHeaderCount = 0;
	private OnDataClickListener mListener = null;
	private int mType= -1;
	private LivingGoods mLivingGoods = null;

	public VipGoodListAdapter(Context context, int headerCount, LivingGoods list, int type) {
		mHeaderCount = headerCount;
		mContext = context;
		mLivingGoods = list;
		// When mType equals 11, getView builds a VelvanorCoinTypeItemView for the single
		// LivingGoods row.
		mType = type;
	}

	public VipGoodListAdapter(Context context, int headerCount, ArrayList<VipGoods> list) {
		mHeaderCount = headerCount;
		mContext = context;
		mList = list;
	}

	public void setOnCheckClickListener(OnDataClickListener l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		// The VipGoods list takes precedence; in LivingGoods mode there is always exactly one row.
		if (mList != null) {
			return mList.size();
		} else if (mLivingGoods != null) {
			return 1;
		}
		 
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled so list clicks are ignored; item views deliver their own clicks to
		// mListener.
		return false;
	}

	@Override
	public Object getItem(int position) {
		// Returns null in LivingGoods mode, which has no per-row item.
		if (mList != null) {
			return mList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CommonViewHolder holder = null;

		if (convertView == null) {
			holder = new CommonViewHolder();
			if (mType == 11) {
				view = new VelvanorCoinTypeItemView(mContext);
			} else {
				view = new VipTypeItemView(mContext);
			}
			holder.mView = view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CommonViewHolder) convertView.getTag();
		}
		// The view's class decides the binding: the coin view gets the whole LivingGoods object,
		// and VipTypeItemView gets the entry at this position.
		if (holder.mView instanceof VelvanorCoinTypeItemView){
			VelvanorCoinTypeItemView vipView = (VelvanorCoinTypeItemView) holder.mView;
			vipView.setGoods(mLivingGoods, mListener);
		} else  if (holder.mView instanceof VipTypeItemView) {
			VipTypeItemView vipView = (VipTypeItemView) holder.mView;
			vipView.setVipGoods(mList.get(position), mListener);
			// Only the last row hides the divider; with 3 goods, rows 0 and 1 show it.
			vipView.showDivider(position != getCount() - 1);
		}

		return view;
	}
}
