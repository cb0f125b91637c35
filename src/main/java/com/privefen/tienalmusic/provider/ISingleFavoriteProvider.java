package com.privefen.tienalmusic.provider;

import com.privefen.tienalmusic.data.SingleFavorite;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import java.util.ArrayList;

/**
 * Favourite songs and videos of the user, kept locally and synced with the server. ProviderFactory hands out the implementation.
 */
public interface ISingleFavoriteProvider {
	public ArrayList<VelvanorMusicInfo> getNeedUploadMusicList();

	public ArrayList<VelvanorMusicInfo> getSingleMusicList();

	public ArrayList<VelvanorVideoInfo> getSingleVideoList();

	public int getMusicCount();

	public int getVideoCount();

	public SingleFavorite getMusicFavorite(String musicId);

	public long getVideoFavoriteTime(String videoId);

	public SingleFavorite getFavorite(int id);

	public int favoriteMusic(VelvanorMusicInfo info);

	public int getMusicFavoriteCount();

	public int getVideoFavoriteCount();

	public boolean insertVideoFavorite(VelvanorVideoInfo videoInfo);

	public boolean favoriteMusic(ArrayList<VelvanorMusicInfo> musicList);

	public boolean deleteMusic(String musicId);

	public boolean deleteVideo(String videoId);

	public boolean deleteFavorite(int favoriteId);

	public ArrayList<SingleFavorite> getNeedDeleteMusicFavorite();

	public boolean unFavorite(int favoriteId, String singleId);

	public boolean unFavoriteVideo(String videoId);

	public boolean syncToLoginUser(String userId);

	public boolean syncMusicUpDoneWithOperation(String musicId, int operation);

	public boolean syncMusicList(ArrayList<VelvanorMusicInfo> musicList);

	/**
	 * Register on the single instance from ProviderFactory. Changes arrive as row id, event and
	 * data, as DataChangeObserver describes.
	 */
	public void registerDataSetObserver(DataChangeObserver observer);

	public void unregisterDataSetObserver(DataChangeObserver observer);
}
