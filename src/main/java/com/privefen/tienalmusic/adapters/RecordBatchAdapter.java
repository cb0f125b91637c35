/*
 * Drives a batch-selection list of check-boxed rows over either saved records or download jobs.
 * Only one of the two lists is set, by whichever constructor ran, and every method checks the
 * RecordInfo list first. Each item's isChecked flag holds its selection, while mCheckNum keeps a
 * running count of checked rows that is passed to OnBatchSelectListener. Selection changes three
 * ways: checkAll sets every flag and the count without calling the listener, changeCheck toggles
 * one row by index, and tapping a row's checkbox updates the flag through that row's listener.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.download.DownloadJob;

import java.util.ArrayList;
import java.util.List;

public class RecordBatchAdapter extends BaseAdapter {

	private static class ViewHolder {
		private TextView mRecordName;
		private TextView mRecordSource;
		private ImageView mImageView;
		private CheckBox mCheckBox;
	}

	private Context mContext;
	private List<RecordInfo> mList = null;
	private ArrayList<DownloadJob> mMusicList = null;
	/**
	 * Kept in step with the isChecked flags by each change; it is never recounted from the lists.
	 */
	private int mCheckNum = 0;

	private OnBatchSelectListener mOnBatchSelectListener = null;

	/**
	 * Raw List, assigned unchecked to the RecordInfo list; elements are cast to RecordInfo when
	 * read.
	 */
	public RecordBatchAdapter(Context context, List list) {
		mContext = context;
		mList = list;
	}

	public RecordBatchAdapter(Context context, ArrayList<DownloadJob> list) {
		mContext = context;
		mMusicList = list;
	}

	public void setOnBatchSelectListener(OnBatchSelectListener listener) {
		mOnBatchSelectListener = listener;
	}

	/**
	 * Example: with three rows, checkAll(true) sets all three flags and mCheckNum to 3, and
	 * checkAll(false) clears them and sets 0.
	 */
	public void checkAll(boolean all) {
		if (mList != null) {
			for (RecordInfo recordInfo : mList) {
				recordInfo.isChecked = all;
			}
			mCheckNum = all ? mList.size() : 0;
		} else if (mMusicList != null) {
			for (DownloadJob info : mMusicList) {
				info.musicInfo.isChecked = all;
			}
			mCheckNum = all ? mMusicList.size() : 0;
		}
		notifyDataSetChanged();
	}

	/**
	 * An index at or past the end of the active list does nothing.
	 */
	public void changeCheck(int index) {
		if (mList != null && mList.size() > index) {
			RecordInfo recordInfo = mList.get(index);
			recordInfo.isChecked = !recordInfo.isChecked;
			// The refresh rebinds rows, but getView detaches the checkbox listener before
			// setChecked, so the rebind does not count this toggle twice.
			notifyDataSetChanged();
			if (recordInfo.isChecked) {
				mCheckNum++;
			} else {
				mCheckNum--;
			}

			if (mOnBatchSelectListener != null) {
				// Example: with 3 rows checked, unchecking index 1 reports that item, false and 2.
				mOnBatchSelectListener.onSelect(recordInfo, recordInfo.isChecked, mCheckNum);
			}
		} else if (mMusicList != null && mMusicList.size() > index) {
			VelvanorMusicInfo info = mMusicList.get(index).musicInfo;
			info.isChecked = !info.isChecked;
			notifyDataSetChanged();
			if (info.isChecked) {
				mCheckNum++;
			} else {
				mCheckNum--;
			}

			if (mOnBatchSelectListener != null) {
				mOnBatchSelectListener.onSelect(info, info.isChecked, mCheckNum);
			}
		}
	}

	@Override
	public int getCount() {
		if (mList != null) {
			return mList.size();
		} else if (mMusicList != null) {
			return mMusicList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated with no parent, so the row's root layout params are not resolved against
			// the list.
			view = inflater.inflate(R.layout.record_batch_item_view, null);
			holder.mCheckBox = (CheckBox) view.findViewById(R.id.record_batch_item_checkbox);
			holder.mRecordName = (TextView) view.findViewById(R.id.record_batch_recordName_tv);
			holder.mRecordSource = (TextView) view.findViewById(R.id.record_batch_recordSource_tv);
			holder.mImageView = (ImageView) view.findViewById(R.id.record_batch_caidan_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (mList != null) {
			final RecordInfo recordInfo = mList.get(position);
			// INVISIBLE rather than GONE keeps the image's space in the row layout.
			holder.mImageView.setVisibility(View.INVISIBLE);
			holder.mRecordName.setText(recordInfo.getRecord_name());
			holder.mRecordSource.setText(recordInfo.getRecord_source());
			// A recycled view still carries the previous row's listener. Removing it before
			// setChecked keeps the rebind from firing it and changing mCheckNum.
			holder.mCheckBox.setOnCheckedChangeListener(null);
			// The item rides on the checkbox tag, so the listener acts on whichever item the view
			// is bound to when tapped.
			holder.mCheckBox.setTag(recordInfo);
			holder.mCheckBox.setChecked(recordInfo.isChecked);
			holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					RecordInfo info = (RecordInfo) buttonView.getTag();
					// Each user tap moves the count by one and reports the new total to the
					// listener.
					if (isChecked) {
						mCheckNum++;
					} else {
						mCheckNum--;
					}
					
					info.isChecked = isChecked;
					if (mOnBatchSelectListener != null) {
						mOnBatchSelectListener.onSelect(info, isChecked, mCheckNum);
					}
				}
			});

		} else if (mMusicList != null) {
			final VelvanorMusicInfo musicInfo = mMusicList.get(position).musicInfo;
			holder.mImageView.setVisibility(View.INVISIBLE);
			holder.mRecordName.setText(musicInfo.getMusicName());
			holder.mRecordSource.setText(musicInfo.singerDisplayName);
			// Same detach, tag and rebind order as the record branch, for the same reason.
			holder.mCheckBox.setOnCheckedChangeListener(null);
			holder.mCheckBox.setTag(musicInfo);
			holder.mCheckBox.setChecked(musicInfo.isChecked);
			holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					VelvanorMusicInfo info = (VelvanorMusicInfo) buttonView.getTag();
					if (isChecked) {
						mCheckNum++;
					} else {
						mCheckNum--;
					}
					
					info.isChecked = isChecked;
					if (mOnBatchSelectListener != null) {
						mOnBatchSelectListener.onSelect(info, isChecked, mCheckNum);
					}
				}
			});
		}

		return view;
	}

	public interface OnBatchSelectListener {
		/**
		 * Receives the toggled RecordInfo or VelvanorMusicInfo, its new checked state and the
		 * current count.
		 */
		void onSelect(Object obj, boolean checked, int size);
	}

}
