/*
 * Declares the bookkeeping behind downloads: a queue that hands out the next preparing job and the
 * one in progress, lists of queued, cached and completed jobs looked up by data id and type,
 * progress and completion updates, and observer notification by job or by job type.
 */
package com.privefen.tienalmusic.download;

import java.util.ArrayList;

public interface IDownloadManager {
	public boolean trackAvailable(String DataId,boolean isCache);
	public DownloadJob getNextPreparingJob();
	public boolean queueDownload(DownloadJob job);
	public DownloadJob getDownLoadingJob();
	
	public ArrayList<DownloadJob> getQueuedDownloads();
	public ArrayList<DownloadJob> getCacheDownloads();
	public ArrayList<DownloadJob> getCompletedRingDownloads();
	public ArrayList<DownloadJob> getCompletedDownloads();
	public ArrayList<DownloadJob> getCompletedVideoDownloads();
	
	public DownloadJob queryInCache(String dataId);
	public DownloadJob queryInQueue(String dataId,int type);
	public DownloadJob queryInComplete(String dataId,int type);
	public boolean isDownloadCompleted(String dataId,int type);
	public boolean isInDownloadList(String dataId);
	public boolean queryMusicIsCached(String dataId);
	
	public void updateDownLoadProgress(DownloadJob downloadJob);
	public void removeDownload(DownloadJob downloadJob);
	public void downloadCompleted(DownloadJob job);
	public void addCompletedDownloads(DownloadJob job);
	/**
	 * DownloadTask.checkLocalPath calls this with the job's type, data id and target path before
	 * any data is fetched, and ignores the returned boolean.
	 */
	public boolean updateLocalPath(int type,String dataId,String localPath);
	
	public void registerDownloadObserver(DownloadObserver o);
	public void deregisterDownloadObserver(DownloadObserver o);
	public void notifyObservers(DownloadJob job);
	
	public void notifyObservers(int jobType);
}
