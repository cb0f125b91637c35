package com.privefen.tienalmusic.media.lrc;

/**
 * Both callbacks come from the download flow in LrcManager.
 */
public interface LrcListener {
	/**
	 * 开始下载歌词回调
	 * @param musicId
	 * @param lrc
	 * @return 是否处理这首歌的歌词
	 */
	public boolean onLrcStartDownLoad(String musicId, Lrc lrc);
	
	/**
	 * 下载歌词完成回调
	 * @param musicId
	 * @param lrc
	 */
	public void onLrcDownCompleted(String musicId, Lrc lrc);
}
