/*
 * Plain holder grouping a video list with two KeyValueData entries; it does no decoding of its
 * own.
 */
package com.privefen.tienalmusic.data;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoTypeList implements Serializable {
	public KeyValueData kvData;
	public ArrayList<VelvanorVideoInfo> videoList;
	public KeyValueData mDataType;
}
