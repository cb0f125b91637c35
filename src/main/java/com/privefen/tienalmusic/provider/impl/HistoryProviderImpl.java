/*
 * Records music and video play history in the local database and notifies registered observers
 * when entries are added or removed. A track is stored first if the database does not have it, and
 * then its history entry is written. Music history is read back by looking up each entry's track.
 */
package com.privefen.tienalmusic.provider.impl;

import android.content.Context;

import com.privefen.tienalmusic.data.History;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.provider.DataChangeObservable;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.IHistoryProvider;

import java.util.ArrayList;

public class HistoryProviderImpl implements IHistoryProvider{
	
	private DataManager dataManager = null;
	private DataChangeObservable mDataChangeObservable = null;
	
	public HistoryProviderImpl(Context context){
		dataManager = DataManager.getInstance(context);
		mDataChangeObservable = new DataChangeObservable();
	}
	
	@Override
	public ArrayList<VelvanorMusicInfo> getMusicList(int type,int limit) {
		// The 0 here is the same value that getMusicPlayHistoryCount passes. Entries whose track
		// is no longer found are skipped, so the list can be shorter than limit. Null comes back
		// only when the history query returns null.
		ArrayList<History> list = dataManager.getHistoryList(0,type,limit);
		ArrayList<VelvanorMusicInfo> musicList = null;
		if(list != null){
			musicList = new ArrayList<VelvanorMusicInfo>();
			for(History h : list){
				VelvanorMusicInfo musicInfo = dataManager.getMusicInfo(h.historyId);
				if(musicInfo != null){
					musicList.add(musicInfo);
				}
			}
		}
		return musicList;
	}

	@Override
	public ArrayList<VelvanorVideoInfo> getVideoList(int type,int limit) {
		return dataManager.getVideoHistory(type,limit);
	}

	@Override
	public boolean addMusic(VelvanorMusicInfo musicInfo) {
		// An _id of -1, or no stored row for musicId, causes the track to be inserted so that the
		// history entry has a stored track to refer to.
		if(musicInfo._id == -1 || dataManager.getMusicInfo(musicInfo.musicId) == null){
			dataManager.insertMusic(musicInfo);
		}
		// Removing any earlier entry first keeps one history entry per track. Observers then
		// receive a removal followed by an addition.
		removeMusic(musicInfo.musicId);
		int id = dataManager.addMusicHistory(musicInfo.musicId);
		if(id > 0){
			mDataChangeObservable.notifyAdded(id, musicInfo);
			return true;
		}
		return false;
	}

	@Override
	public boolean addVideo(VelvanorVideoInfo videoInfo) {
		if(videoInfo._id == -1 || dataManager.getVideoInfo(videoInfo.videoId) == null){
			dataManager.insertVideo(videoInfo);
		}
		int id = dataManager.addVideoHistory(videoInfo.videoId);
		if(id > 0){
			mDataChangeObservable.notifyAdded(id, videoInfo);
			return true;
		}
		return false;
	}
	@Override
	public boolean removeMusic(String musicId) {
		boolean success = dataManager.deleteMusicHistory(musicId);
		if(success){
			mDataChangeObservable.notifyRemoved(0, musicId);
		}
		return success;
	}
	@Override
	public boolean removeVideo(String videoId) {
		boolean success = dataManager.deleteVideoHistory(videoId);
		if(success){
			mDataChangeObservable.notifyRemoved(0, videoId);
		}
		return success;
	}
	@Override
	public int getMusicPlayHistoryCount() {
		return dataManager.getPlayHistoryCount(0);
	}
	@Override
	public void registerDataSetObserver(DataChangeObserver observer) {
		mDataChangeObservable.registerObserver(observer);
	}
	@Override
	public void unregisterDataSetObserver(DataChangeObserver observer) {
		mDataChangeObservable.unregisterObserver(observer);
	}
}
