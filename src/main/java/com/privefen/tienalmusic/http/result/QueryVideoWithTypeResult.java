/*
 * Holds a typed video query result: the videos, the type key, and tags kept in insertion order by
 * key.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class QueryVideoWithTypeResult {

	public ArrayList<VelvanorVideoInfo> videoList;
	public String key;
	public LinkedHashMap<String, KeyValueData> keyMap;
}
