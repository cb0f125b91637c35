/*
 * Holds music tracks with their periods info and the code of the next periods.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import java.util.ArrayList;

public class VelvanorMusicResult {

	public ArrayList<VelvanorMusicInfo> musicList;
	public PeriodsInfo periodsInfo;
	public String nextPeriodsCode;
}
