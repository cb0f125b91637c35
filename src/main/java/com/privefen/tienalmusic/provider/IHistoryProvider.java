package com.privefen.tienalmusic.provider;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import java.util.ArrayList;

/**
 * Play history of music and videos. ProviderFactory hands out the implementation.
 */
public interface IHistoryProvider {
	public ArrayList<VelvanorMusicInfo> getMusicList(int type,int limit);

	public ArrayList<VelvanorVideoInfo> getVideoList(int type,int limit);

	public boolean addMusic(VelvanorMusicInfo musicInfo);

	public boolean addVideo(VelvanorVideoInfo videoInfo);

	public boolean removeMusic(String musicId);

	public boolean removeVideo(String videoId);

	public int getMusicPlayHistoryCount();

	/**
	 * Register on the single instance from ProviderFactory.
	 */
	public void registerDataSetObserver(DataChangeObserver observer);

	public void unregisterDataSetObserver(DataChangeObserver observer);
}
