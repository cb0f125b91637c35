package com.privefen.tienalmusic.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * Overlay of the points of a POI search on a BaiduMap. A subclass answers a tap on the point at
 * an index of getPoiResult().getAllPoi() in onPoiClick.
 */
public class PoiOverlay {
	protected BaiduMap mBaiduMap;
	private PoiResult mPoiResult = null;

	public PoiOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	/**
	 * Called for a tap on the point at index; true when the tap was handled.
	 */
	public boolean onPoiClick(int index) {
		// The base class handles no tap. Subclasses return true for the taps they consume.
		return false;
	}
}
