/*
 * Plain holder for a favorites update time and count, both starting at zero.
 */
package com.privefen.tienalmusic.http.result;

/**
 * 获取收藏更新时间返回值
 * 
 */
public class FavoriteUpdateTimeResult {
	public long updateTime = 0l;
	public int count = 0;

	public FavoriteUpdateTimeResult() {
	}
}
