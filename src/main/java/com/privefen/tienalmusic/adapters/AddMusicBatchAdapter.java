package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import com.privefen.tienalmusic.adapters.views.AddMusicItemView;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import java.util.ArrayList;

/**
 * Search results that can be checked for adding to a track list. The list sits in a pull-to-refresh
 * list whose loading header takes position 0, so changeCheck takes the list position.
 */
public class AddMusicBatchAdapter extends VelvanorBaseAdapter {
	private Context mContext = null;
	private ArrayList<VelvanorMusicInfo> mList = null;
	private OnBatchSelectListener mOnBatchSelectListener = null;

	public interface OnBatchSelectListener {
		void onSelect(VelvanorMusicInfo info, boolean isSelected, int currentNum);
	}

	public AddMusicBatchAdapter(Context context, ArrayList<VelvanorMusicInfo> list) {
		mContext = context;
		mList = list;
	}

	public void setOnBatchSelectListener(OnBatchSelectListener listener) {
		mOnBatchSelectListener = listener;
	}

	/**
	 * Counts by scanning the whole list, so every selection change costs one pass.
	 */
	private int getCheckedNum() {
		int num = 0;
		if (mList != null) {
			for (VelvanorMusicInfo info : mList) {
				if (info.isChecked) {
					num++;
				}
			}
		}
		return num;
	}

	/**
	 * Does not call the OnBatchSelectListener. Callers that track the count must update it
	 * themselves.
	 */
	public void checkAll(boolean all) {
		if (mList != null) {
			for (VelvanorMusicInfo info : mList) {
				info.isChecked = all;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * @param position the clicked list position; 0 is the pull list's header.
	 */
	public void changeCheck(int position) {
		// Position 0 is the pull list's header. Positions outside the list are ignored.
		int index = position - 1;
		if (mList != null && index >= 0 && index < mList.size()) {
			VelvanorMusicInfo info = mList.get(index);
			info.isChecked = !info.isChecked;
			notifyDataSetChanged();
			if (mOnBatchSelectListener != null) {
				// Reported here directly, because the redraw sets the box with its listener
				// cleared and so reports nothing.
				mOnBatchSelectListener.onSelect(info, info.isChecked, getCheckedNum());
			}
		}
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
		AddMusicItemView itemView;
		if (convertView instanceof AddMusicItemView) {
			itemView = (AddMusicItemView) convertView;
		} else {
			itemView = new AddMusicItemView(mContext);
		}
		// Assumes mList is non-null, which holds whenever getCount() is above 0.
		VelvanorMusicInfo info = mList.get(position);
		itemView.mNameTV.setText(info.getMusicName());
		itemView.mSingerTV.setText(info.singerDisplayName);
		// The listener is cleared before binding so a recycled row does not report a change.
		itemView.mCheckBox.setOnCheckedChangeListener(null);
		// The item rides on the checkbox tag, so the listener acts on the row's current item after
		// recycling.
		itemView.mCheckBox.setTag(info);
		itemView.mCheckBox.setChecked(info.isChecked);
		itemView.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VelvanorMusicInfo item = (VelvanorMusicInfo) buttonView.getTag();
				item.isChecked = isChecked;
				if (mOnBatchSelectListener != null) {
					mOnBatchSelectListener.onSelect(item, isChecked, getCheckedNum());
				}
			}
		});
		return itemView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
