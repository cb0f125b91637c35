/*
 * Plain holder for a sort value and a list of tones, with no decoding logic of its own.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.VelvanorToneInfo;

import java.util.ArrayList;

public class CrbtListResult {
	public int sort;
	public ArrayList<VelvanorToneInfo> toneList;

	public CrbtListResult() {	}
}
