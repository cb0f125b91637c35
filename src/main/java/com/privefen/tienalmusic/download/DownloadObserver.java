/*
 * Callbacks DownloadManager fires on any download change, and on a job's completion or deletion.
 */
package com.privefen.tienalmusic.download;

public interface DownloadObserver {
	
	public abstract void onDownloadChanged(IDownloadManager dm);
	
	public abstract void onDownloadCompleted(DownloadJob finishedDownload);
	
	public abstract void onDownloadDeleted(DownloadJob deletedDownload);
}
