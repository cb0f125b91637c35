/*
 * Callbacks a DownloadJob fires when its download starts, progresses or ends.
 */
package com.privefen.tienalmusic.download;

public interface DownloadJobListener {
	void downloadStarted(DownloadJob downloadJob);
	/** 进度更新。
	 * @param downloadJob 下载任务
	 */
	void onProgress(DownloadJob downloadJob);
	void downloadEnded(DownloadJob downloadJob);
}
