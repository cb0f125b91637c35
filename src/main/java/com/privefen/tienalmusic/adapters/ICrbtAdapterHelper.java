/*
 * Contract for a list adapter that tracks which tone is being previewed and its playback state,
 * one of the CRBT_PLAY_ constants; setPlayTone sets the tone and its state in one call.
 */
package com.privefen.tienalmusic.adapters;

import com.privefen.tienalmusic.data.VelvanorToneInfo;

public interface ICrbtAdapterHelper {
	public static final int CRBT_PLAY_NORMAL = 0;
	public static final int CRBT_PLAY_PREPARE = 1;
	public static final int CRBT_PLAY_PLAY = 2;
	public static final int CRBT_PLAY_STOP = 3;
	public static final int CRBT_PLAY_ERROR = 4;
	
	public void setPlayState(int state);
	public int getPlayState();
	
	public VelvanorToneInfo getPlayToneInfo();
	public void setPlayTone(VelvanorToneInfo toneInfo, int state);
}
