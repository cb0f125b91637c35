/*
 * Converts playback modes to and from the stored integers 0, 1 and 2.
 */
package com.privefen.tienalmusic.media.api;

public enum PlaylistPlaybackMode {
	/**
	 * 顺序播放
	 */
	NORMAL,
	/**
	 * 随机播放
	 */
	SHUFFLE,
	/**
	 * 重复播放
	 */
	REPEAT;
	
	/**
	 * Any unmatched value, such as 5 or -1, falls back to NORMAL.
	 */
	public static PlaylistPlaybackMode fromInt(int playbackMode) {
		switch(playbackMode) {
		case 1:
			return SHUFFLE;
		case 2:
			return REPEAT;
		default:
			return NORMAL;
		}
	}
	
	public static int toInt(PlaylistPlaybackMode mode) {
		switch(mode) {
		case SHUFFLE:
			return 1;
		case REPEAT:
			return 2;
		case NORMAL:
		default:
			return 0;
		}
	}
	
}
