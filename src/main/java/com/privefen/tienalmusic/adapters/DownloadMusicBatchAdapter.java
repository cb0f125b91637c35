package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.download.DownloadJob;

import java.util.ArrayList;

/**
 * Downloaded tracks (DownloadJob) with a check box each for batch actions.
 */
public class DownloadMusicBatchAdapter extends BaseAdapter {

	private static class ViewHolder {
		private TextView mNameTextView;
		private TextView mSingerTextView;
		private View mSortView;
		private CheckBox mCheckBox;
	}

	/**
	 * checkedNum is the number of checked jobs after this change, counted over the whole list.
	 */
	public interface OnBatchSelectListener {
		void onSelect(DownloadJob item, boolean checked, int checkedNum);
	}

	private Context mContext;
	private ArrayList<DownloadJob> mList = null;
	private boolean mSortEnable = false;
	private OnBatchSelectListener mOnBatchSelectListener = null;

	public DownloadMusicBatchAdapter(Context context, ArrayList<DownloadJob> list) {
		mContext = context;
		mList = list;
	}

	public void setOnBatchSelectListener(OnBatchSelectListener listener) {
		mOnBatchSelectListener = listener;
	}

	/**
	 * The count is taken by scanning every job, so it always agrees with the flags. It returns 0
	 * for a null list.
	 */
	private int getCheckedNum() {
		int num = 0;
		if (mList != null) {
			for (DownloadJob item : mList) {
				if (item.isChecked) {
					num++;
				}
			}
		}
		return num;
	}

	/**
	 * onSelect is not called here. After notifyDataSetChanged, the rebind sets each box with its
	 * listener removed, so no change is reported either.
	 */
	public void checkAll(boolean all) {
		if (mList != null) {
			for (DownloadJob item : mList) {
				item.isChecked = all;
			}
		}
		notifyDataSetChanged();
	}

	public void changeCheck(int index) {
		// A null list or an index outside 0..size-1 is ignored, and no notification or callback is
		// made.
		if (mList != null && index >= 0 && index < mList.size()) {
			DownloadJob item = mList.get(index);
			item.isChecked = !item.isChecked;
			notifyDataSetChanged();
			if (mOnBatchSelectListener != null) {
				mOnBatchSelectListener.onSelect(item, item.isChecked, getCheckedNum());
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
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.music_batch_item_view, null);
			holder.mCheckBox = (CheckBox) view.findViewById(R.id.music_batch_item_checkbox);
			holder.mNameTextView = (TextView) view.findViewById(R.id.music_batch_item_name_tv);
			holder.mSingerTextView = (TextView) view.findViewById(R.id.music_batch_item_singer_tv);
			holder.mSortView = view.findViewById(R.id.music_batch_item_drag_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// mList cannot be null here, because getCount returns 0 for a null list and getView is
		// then never called.
		DownloadJob item = mList.get(position);
		VelvanorMusicInfo musicInfo = item.musicInfo;
		if (musicInfo != null) {
			holder.mNameTextView.setText(musicInfo.getMusicName());
			holder.mSingerTextView.setText(musicInfo.singerDisplayName);
		}
		holder.mSortView.setVisibility(mSortEnable ? View.VISIBLE : View.GONE);
		// The listener is cleared before binding so a recycled row does not report a change; the
		// item rides on the tag so the listener changes the item bound now.
		holder.mCheckBox.setOnCheckedChangeListener(null);
		holder.mCheckBox.setTag(item);
		holder.mCheckBox.setChecked(item.isChecked);
		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DownloadJob checkedItem = (DownloadJob) buttonView.getTag();
				// Only the job's flag is written; getCheckedNum then counts it in the total.
				checkedItem.isChecked = isChecked;
				if (mOnBatchSelectListener != null) {
					mOnBatchSelectListener.onSelect(checkedItem, isChecked, getCheckedNum());
				}
			}
		});
		return view;
	}
}
