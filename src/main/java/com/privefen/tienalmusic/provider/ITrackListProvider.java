package com.privefen.tienalmusic.provider;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import java.util.ArrayList;

/**
 * Track lists made by the user. ProviderFactory hands out the implementation.
 */
public interface ITrackListProvider {
	public int createTrackList(String title, ArrayList<VelvanorMusicInfo> musics);

	public int createTrackListWithTag(String title, KeyValueData tag);

	public ArrayList<TrackList> getAllBaseTrackList();

	public ArrayList<TrackList> getAllNeedPublishTrackList();

	public TrackList getBaseTrackList(int trackListId);

	public long getUpdateTime(int trackListId);

	public ArrayList<TrackList> getAllNeedUploadBaseTrackList();

	public ArrayList<TrackList> getAllNeedDownDetailTrackList();

	public TrackList getTrackList(int trackListId);

	public int addMusicList(int trackListId, ArrayList<VelvanorMusicInfo> musics);

	public boolean delete(int trackListId);

	public boolean updateAllMusic(int trackListId, ArrayList<VelvanorMusicInfo> musics);

	public boolean removeMusic(int trackListId, ArrayList<VelvanorMusicInfo> musics);

	public boolean updateBaseTrackList(TrackList trackList);

	public boolean updateTrackListIntro(int trackListId, String intro);

	public boolean updateTrackListImage(int trackListId, String imageUrl);

	public boolean updateTrackListTitle(int trackListId, String title);

	public boolean syncToLoginUser(String loginUserId);

	public boolean updatePublishState(int trackListId, int state, long publishTime, String resId, String resUrl);

	public boolean updateUpdateTime(int trackListId, long updateTime);

	public boolean updateRemoteId(int trackListId, String remoteId, int uploadState);

	public boolean updateUploadState(int trackListId, int uploadState);

	public boolean syncBaseTrackList(ArrayList<TrackList> tracklists);

	public boolean syncTrackList(TrackList trackList);

	public boolean syncImageUrl(int tlId, String imgUrl, long timestamp);

	/**
	 * Register on the single instance from ProviderFactory. Changes arrive as row id, event and
	 * data, as DataChangeObserver describes, on the notifying thread.
	 */
	public void registerDataSetObserver(DataChangeObserver observer);

	public void unregisterDataSetObserver(DataChangeObserver oberver);
}
