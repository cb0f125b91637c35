/*
 * Contract for adapters that mark one playing track, storing that track with a state taken from
 * the play constants below.
 */
package com.privefen.tienalmusic.adapters;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;

public interface ChantAdapterHelper {
	/**
	 * Play states passed to setPlayMusic and setPlayState and returned by getPlayState.
	 */
	public static final int CHANT_PLAY_NORMAL = 0;
	public static final int CHANT_PLAY_PREPARE = 1;
	public static final int CHANT_PLAY_PLAY = 2;
	public static final int CHANT_PLAY_STOP = 3;
	public static final int CHANT_PLAY_ERROR = 4;
	
	public VelvanorMusicInfo getMusicInfo();
	public int getPlayState();
	public void setPlayMusic(VelvanorMusicInfo info, int state);
	public void setPlayState(int state);
}
