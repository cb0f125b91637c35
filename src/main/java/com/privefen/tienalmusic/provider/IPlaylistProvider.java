package com.privefen.tienalmusic.provider;

import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import java.util.ArrayList;

/**
 * The play queue kept in the local database. ProviderFactory hands out the implementation.
 */
public interface IPlaylistProvider {
	/**
	 * This interface takes no observers, so callers read the playlist again after changes.
	 */
	public Playlist getPlaylist();

	public boolean addPlaylistEntry(PlaylistEntry entry);

	public boolean addPlaylistEntry(ArrayList<PlaylistEntry> entryList);

	public boolean resetPlayList(ArrayList<PlaylistEntry> entryList);

	public boolean clear();

	public boolean removeMusic(String musicId);

	public boolean removeMusic(ArrayList<PlaylistEntry> entryList);

	public boolean updateMusicServerUrl(String musicId, String url);
}
