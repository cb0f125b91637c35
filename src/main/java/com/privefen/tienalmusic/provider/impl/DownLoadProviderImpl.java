/*
 * Keeps the download state of music tracks by passing the music calls to the shared DataManager
 * instance. Adding a track stores it first and then writes its download fields. Deleting a track
 * clears those fields and does not remove the track row.
 */
package com.privefen.tienalmusic.provider.impl;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.provider.IDownLoadProvider;

import java.util.ArrayList;

public class DownLoadProviderImpl implements IDownLoadProvider{

	private DataManager dataManager = null;
	
	public DownLoadProviderImpl(){
		dataManager = DataManager.getInstance();
	}
	
	public ArrayList<VelvanorMusicInfo> getMusicList(){
		return dataManager.getDownLoadMusic();
	}

	@Override
	public boolean addMusicIfNotInDB(VelvanorMusicInfo musicInfo) {
		// The download time, path, progress and store type are written only when
		// insertMusicIfNotInDB reports success; otherwise false is returned and nothing is
		// updated.
		if(dataManager.insertMusicIfNotInDB(musicInfo)){
			return dataManager.updateDownLoadMusic(musicInfo.musicId, musicInfo.downTime,
					musicInfo.localPath, musicInfo.downprogress, musicInfo.storeType);
		}else {
			return false;
		}
	}

	@Override
	public boolean addVideoIfNotInDB(VelvanorVideoInfo videoInfo) {
		return false;
	}

	@Override
	public boolean updateMusicProgress(String musicId,int progress){
		return dataManager.updateDownLoadMusicProgress(musicId, progress);
	}
	
	@Override
	public boolean updateMusicPath(String musicId,String path){
		return dataManager.updateDownLoadMusicPath(musicId, path);
	}
	
	@Override
	public boolean updateVideoProgress(String videoId,int progress){
		return false;
	}
	
	@Override
	public boolean updateVideoPath(String videoId,String path){
		return false;
	}
	
	@Override
	public boolean deleteMusic(String musicId){
		// Sets time and progress to 0, the path to empty and store type to 0, using the same
		// update that adding uses.
		return dataManager.updateDownLoadMusic(musicId, 0L, "", 0, 0);
	}
	
	@Override
	public boolean deleteVideo(String videoId){
		return false;
	}

	@Override
	public ArrayList<VelvanorVideoInfo> getVideoList() {
		return null;
	}
}
