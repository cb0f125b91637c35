/*
 * Shows saved records as RecordItemView rows, each told which record is playing and whether its
 * audio file is still downloading. For the IRecordHelper side, the adapter keeps two playback
 * markers: the playing record with mPlayState, and mMusicPlayState for music playback. Setting
 * either marker resets the other state to 1 and refreshes every row. A row shows as downloading
 * only when its file is missing on disk and its music id matches a job queued in the download
 * engine.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.views.RecordItemView;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter implements IRecordHelper{
	private Context mContext;
	private List<RecordInfo> mList;
	/**
	 * Fetched from the application the first time a row needs it, then reused.
	 */
	private IDownloadEngine mDownloadEngine;
	/**
	 * The record now playing; setMusicPlayState clears it.
	 */
	private RecordInfo mRecordInfo;
	private int mPlayState = 0;
	private int mMusicPlayState = 0;

	private OnDataClickListener mDataClickListener = null;

	public RecordListAdapter(Context context, List<RecordInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CommonViewHolder vh = null;
		if (view == null) {
			vh = new CommonViewHolder();
			view = new RecordItemView(mContext); 
			vh.mView = view; 
			view.setTag(vh);
		} else {
			vh = (CommonViewHolder) view.getTag();
		}

		if (vh.mView instanceof RecordItemView) {
			// Rows are numbered from 1, so position 0 shows index 1. Every bind resets the
			// downloading flag so a recycled row does not keep the previous record's state.
			if (mList.get(position) instanceof RecordInfo) {
				((RecordItemView) vh.mView).setRecordInfo(mList.get(position));			
				((RecordItemView) vh.mView).setIndex(position + 1);
				((RecordItemView) vh.mView).setOnDataClickListener(mDataClickListener); 
				((RecordItemView) vh.mView).setCurrRecord(mRecordInfo, mPlayState);
				((RecordItemView) vh.mView).showDownloading(false);
				((RecordItemView) vh.mView).showDeleteBtn(true);
				
				RecordInfo info = mList.get(position);
				// Only records with no file at the record URL are checked against the download
				// queue.
				if(!new File(info.getRecord_url()).exists()){
					if(mDownloadEngine==null){
						mDownloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
					}
					ArrayList<DownloadJob> list = mDownloadEngine.getQueuedDownloads();
					// Every queued job is scanned, and any job whose music id equals the record's
					// marks the row as downloading.
					for (int i = 0; i < list.size(); i++) {
						DownloadJob job = list.get(i);
						if (info.getMusicId().equals(job.musicInfo.musicId)) {
							((RecordItemView) vh.mView).showDownloading(true);
						}
					}
				}
			}
		}

		return view;
	}
	
	@Override
	public RecordInfo getRecordInfo() {
		return mRecordInfo;
	}

	@Override
	public void setPlayRecordInfo(RecordInfo info, int state) {
		mRecordInfo = info;
		mPlayState = state;
		// Playing a record sets the music-side state back to 1.
		mMusicPlayState = 1;
		notifyDataSetChanged();
	}
	
	public int getPlayState() {
		return mPlayState;
	}

	public void setPlayState(int state) {
		this.mPlayState = state;
		mMusicPlayState = 1;
		notifyDataSetChanged();
	}
	
	@Override
	public VelvanorMusicInfo getMusicInfo() {
		return null;
	}

	@Override
	public void setPlayMusicInfo(VelvanorMusicInfo info, int playState) {
	}
	
	public int getMusicPlayState() {
		return mMusicPlayState;
	}

	public void setMusicPlayState(int state) {
		mMusicPlayState = state;
		// Music playback clears the playing record and sets the record state to 1.
		mPlayState = 1;
		mRecordInfo = null;
		notifyDataSetChanged();
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mDataClickListener = listener;
	}

}
