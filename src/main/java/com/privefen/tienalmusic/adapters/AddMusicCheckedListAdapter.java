package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.AddMusicItemView;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import java.util.ArrayList;

/**
 * The songs already checked for adding: every row shows a checked box, and unchecking a row asks
 * the OnCheckedDeleteListener to take that song out of the list.
 */
public class AddMusicCheckedListAdapter extends VelvanorBaseAdapter {
	private Context mContext = null;
	private ArrayList<VelvanorMusicInfo> mList = null;
	private OnCheckedDeleteListener mOnCheckedDeleteListener = null;

	public interface OnCheckedDeleteListener {
		void onDelete(VelvanorMusicInfo data);
	}

	public AddMusicCheckedListAdapter(Context context, ArrayList<VelvanorMusicInfo> list) {
		mContext = context;
		mList = list;
	}

	public void setOnCheckedDeleteListener(OnCheckedDeleteListener listener) {
		mOnCheckedDeleteListener = listener;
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
		// Each bind captures this row's song. A recycled row gets a new click listener that
		// replaces the old one.
		final VelvanorMusicInfo info = mList.get(position);
		itemView.mNameTV.setText(info.getMusicName());
		itemView.mSingerTV.setText(info.singerDisplayName);
		// Every row is shown checked. Clicking the box unchecks it, but the row only leaves when
		// the listener removes the song and the list is refreshed.
		itemView.mCheckBox.setChecked(true);
		// A click listener, not a change listener, so the setChecked(true) during binding never
		// triggers a delete.
		itemView.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCheckedDeleteListener != null) {
					mOnCheckedDeleteListener.onDelete(info);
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
