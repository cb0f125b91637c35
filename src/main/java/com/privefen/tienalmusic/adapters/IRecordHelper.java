/*
 * Contract for an adapter that tracks a music item and a recording, each set together with a state
 * through setPlayMusicInfo or setPlayRecordInfo, and that keeps two separate state values, read
 * through getPlayState and getMusicPlayState, drawn from the PLAY_ constants.
 */
package com.privefen.tienalmusic.adapters;

import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

public interface IRecordHelper {
	public static final int PLAY_NORMAL = 0;
	public static final int PLAY_PREPARE = 1;
	public static final int PLAY_PLAY = 2;
	public static final int PLAY_STOP = 3;
	
	public void setPlayState(int state);
	public int getPlayState();
	
	public VelvanorMusicInfo getMusicInfo();
	public void setPlayMusicInfo(VelvanorMusicInfo info, int state);
	
	public void setMusicPlayState(int state);
	public int getMusicPlayState();
	
	public RecordInfo getRecordInfo();
	public void setPlayRecordInfo(RecordInfo info, int state);
}
