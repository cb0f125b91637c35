/*
 * Holds a track list's counts of listens, discussions, recommendations and favorites.
 */
package com.privefen.tienalmusic.http.result;

public class TrackListStatistics {
	public int listenNum;
	public int discussNum;
	public int recommendNum;
	public int favoriteNum;
	
}
