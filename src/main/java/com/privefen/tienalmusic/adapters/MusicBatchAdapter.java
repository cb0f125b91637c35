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

import java.util.ArrayList;

/**
 * Tracks with a check box each for batch actions; with sorting on, each row shows a drag handle.
 */
public class MusicBatchAdapter extends BaseAdapter {

	private static class ViewHolder {
		private TextView mNameTextView;
		private TextView mSingerTextView;
		private View mSortView;
		private CheckBox mCheckBox;
	}

	public interface OnBatchSelectListener {
		/**
		 * checkedNum is the running count mCheckNum after this change.
		 */
		void onSelect(VelvanorMusicInfo item, boolean checked, int checkedNum);
	}

	private Context mContext;
	private ArrayList<VelvanorMusicInfo> mList = null;
	private boolean mSortEnable = false;
	/**
	 * Running count of checked tracks; it starts in step with the tracks, which the callers
	 * uncheck before the adapter is made.
	 */
	private int mCheckNum = 0;
	private OnBatchSelectListener mOnBatchSelectListener = null;

	public MusicBatchAdapter(Context context, ArrayList<VelvanorMusicInfo> list) {
		mContext = context;
		mList = list;
	}

	public void setOnBatchSelectListener(OnBatchSelectListener listener) {
		mOnBatchSelectListener = listener;
	}

	/**
	 * Shows the drag handle of each row, for lists that can be reordered by dragging.
	 */
	public void setSortEnable(boolean enable) {
		mSortEnable = enable;
		notifyDataSetChanged();
	}

	/**
	 * Changes the running count of checked tracks, e.g. -1 when the caller unchecks a track
	 * itself.
	 */
	public void updateCheckNum(int delta) {
		mCheckNum += delta;
	}

	/**
	 * onSelect is not called here. After notifyDataSetChanged, the rebind sets each box with its
	 * listener removed, so mCheckNum is not touched twice.
	 */
	public void checkAll(boolean all) {
		if (mList != null) {
			for (VelvanorMusicInfo item : mList) {
				item.isChecked = all;
			}
			// The count is set outright to match the flags: size when all are checked, 0
			// otherwise.
			mCheckNum = all ? mList.size() : 0;
		}
		notifyDataSetChanged();
	}

	public void changeCheck(int index) {
		// A null list or an index outside 0..size-1 is ignored, and the count is left as it is.
		if (mList != null && index >= 0 && index < mList.size()) {
			VelvanorMusicInfo item = mList.get(index);
			item.isChecked = !item.isChecked;
			notifyDataSetChanged();
			// Adjusted after the flip. For example, with 3 checked, unchecking one gives 2.
			mCheckNum += item.isChecked ? 1 : -1;
			if (mOnBatchSelectListener != null) {
				mOnBatchSelectListener.onSelect(item, item.isChecked, mCheckNum);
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
		// mList cannot be null here, because getCount returns 0 for a null list.
		VelvanorMusicInfo item = mList.get(position);
		if (item != null) {
			holder.mNameTextView.setText(item.getMusicName());
			holder.mSingerTextView.setText(item.singerDisplayName);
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
				VelvanorMusicInfo checkedItem = (VelvanorMusicInfo) buttonView.getTag();
				checkedItem.isChecked = isChecked;
				// Only the user's own taps reach here, because binding sets the box with the
				// listener removed. The count therefore moves by one per real change.
				mCheckNum += isChecked ? 1 : -1;
				if (mOnBatchSelectListener != null) {
					mOnBatchSelectListener.onSelect(checkedItem, isChecked, mCheckNum);
				}
			}
		});
		return view;
	}
}
