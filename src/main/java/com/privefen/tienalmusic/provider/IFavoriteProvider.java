package com.privefen.tienalmusic.provider;

import com.privefen.tienalmusic.data.Favorite;
import com.privefen.tienalmusic.data.TrackList;
import java.util.ArrayList;

/**
 * Favourite track lists of the user, kept locally and synced with the server. ProviderFactory hands out the implementation.
 */
public interface IFavoriteProvider {
	public ArrayList<Favorite> getNeedDeleteFavoriteList();

	public ArrayList<Favorite> getNeedUploadFavoriteList();

	public ArrayList<TrackList> getFavoriteTrackListList(int limit);

	public ArrayList<TrackList> getFavoriteTrackListList();

	public int getTrackListCount();

	public int favorite(TrackList trackList);

	public Favorite getTrackListFavorite(String trackListId);

	public boolean unFavorite(int id);

	public Favorite getFavorite(int id);

	public boolean delete(int id);

	public boolean update(Favorite favorite);

	public boolean syncToLoginUser(String loginUserId);

	public boolean syncTrackListFavorite(ArrayList<TrackList> trackListList);

	public boolean syncUpDoneWithOperation(int id, int operation);

	/**
	 * Take the provider from ProviderFactory. It hands out one instance, so every screen registers
	 * on the same object.
	 */
	public void registerDataSetObserver(DataChangeObserver observer);

	public void unregisterDataSetObserver(DataChangeObserver observer);
}
