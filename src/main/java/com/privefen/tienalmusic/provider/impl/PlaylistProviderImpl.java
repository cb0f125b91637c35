/*
 * Stores the current play queue in the database through DataManager and rebuilds it as a Playlist
 * when asked. When reading, tracks that the download engine has cached are marked as fully
 * downloaded. Writes go straight to the database.
 */
package com.privefen.tienalmusic.provider.impl;

import android.content.Context;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.provider.IPlaylistProvider;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.ArrayList;
import java.util.Date;

public class PlaylistProviderImpl implements IPlaylistProvider{
	private DataManager mDataManager = null;
	public PlaylistProviderImpl(Context context){
		mDataManager = DataManager.getInstance(context);
	}

	@Override
	public Playlist getPlaylist() {
		ArrayList<VelvanorMusicInfo> musicList = mDataManager.getPlaylistMusic();
		// The engine may be null, and in that case no track's progress is changed.
		IDownloadEngine downloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
		Playlist playlist = new Playlist();
		// A null or empty result from the database still gives an empty Playlist that is not null.
		if(musicList != null && musicList.size() > 0){
			for(VelvanorMusicInfo t : musicList){
				if(downloadEngine != null && downloadEngine.isMusicCached(t.musicId)){
					t.downprogress = 100;
				}
				PlaylistEntry entry = new PlaylistEntry();
				entry.track = t;
				playlist.addPlaylistEntry(entry);
			}
		}
		return playlist;
	}

	@Override
	public boolean addPlaylistEntry(PlaylistEntry entry) {
		return mDataManager.insertPlaylist(entry.track);
	}
	
	@Override
	public boolean addPlaylistEntry(ArrayList<PlaylistEntry> entryList) {
		// Times the batch insert in milliseconds and logs how long it took.
		long start = new Date().getTime();
		boolean success = mDataManager.insertPlaylist(entryList);
		long end = new Date().getTime();
		VelvanorLog.e(null, "addPlaylistEntry time:" + (end - start));
		return success;
	}	

	@Override
	public boolean resetPlayList(ArrayList<PlaylistEntry> entryList) {
		// The result of clearing is not checked; only the result of the insert is returned.
		clear();
		return addPlaylistEntry(entryList);
	}

	@Override
	public boolean clear() {
		return mDataManager.clearPlaylist();
	}

	@Override
	public boolean removeMusic(String musicId) {
		return mDataManager.removePlaylistMusic(musicId);
	}

	@Override
	public boolean removeMusic(ArrayList<PlaylistEntry> entryList) {
		// Stops at the first failed removal and returns false, and earlier removals stay in place.
		// An empty list returns true.
		for(PlaylistEntry p : entryList){
			if(!removeMusic(p.track.musicId)){
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean updateMusicServerUrl(String musicId, String url) {
		return false;
	}

}
