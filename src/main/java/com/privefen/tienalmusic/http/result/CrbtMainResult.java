/*
 * Plain holder for a sort value, an image URL, ring boxes and tones; it has no decoder, so fields
 * start as null or zero.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.VelvanorToneInfo;

import java.util.ArrayList;

public class CrbtMainResult {
	public int sort;
	public String imageUrl;
	public ArrayList<RingBox> ringBoxList;
	public ArrayList<VelvanorToneInfo> toneList;

	public CrbtMainResult() {}
}
