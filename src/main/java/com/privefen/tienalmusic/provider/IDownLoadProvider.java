package com.privefen.tienalmusic.provider;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import java.util.ArrayList;

/**
 * Downloaded music and videos kept in the local database. ProviderFactory hands out the implementation.
 */
public interface IDownLoadProvider {
	/**
	 * This interface takes no observers, so callers re-read the lists to see changes.
	 */
	public ArrayList<VelvanorMusicInfo> getMusicList();

	public boolean addMusicIfNotInDB(VelvanorMusicInfo musicInfo);

	public boolean addVideoIfNotInDB(VelvanorVideoInfo videoInfo);

	public boolean updateMusicProgress(String musicId,int progress);

	public boolean updateMusicPath(String musicId,String path);

	public boolean updateVideoProgress(String videoId,int progress);

	public boolean updateVideoPath(String videoId,String path);

	public boolean deleteMusic(String musicId);

	public boolean deleteVideo(String videoId);

	public ArrayList<VelvanorVideoInfo> getVideoList();
}
