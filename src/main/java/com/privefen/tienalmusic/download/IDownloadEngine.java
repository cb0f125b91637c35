/*
 * Declares the app-facing download operations: starting music or video downloads singly or in
 * batches, pausing, restarting, deleting and clearing jobs, registering observers, and reading the
 * queued, cached and completed job lists.
 */
package com.privefen.tienalmusic.download;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;

public interface IDownloadEngine {
	public void download(ArrayList<VelvanorMusicInfo> list);
	public void download(VelvanorMusicInfo info);
	public void downloadVideo(ArrayList<VelvanorVideoInfo> list);
	public void downloadVideo(VelvanorVideoInfo info);
	public void pauseAllDownload();
	public void pauseDownload(DownloadJob job);
	public void restartAllDownload();
	public void clearAllDownload(int downType);
	public void restartDownload(DownloadJob job);
	public void delete(DownloadJob job);
	public void syncDownload();
	
	public void registerDownloadObserver(DownloadObserver o);
	public void deregisterDownloadObserver(DownloadObserver o);
	
	public void clearDownloadQueue();
	public ArrayList<DownloadJob> getQueuedDownloads();
	public ArrayList<DownloadJob> getCacheDownloads();
	public ArrayList<DownloadJob> getCompletedRingDownloads();
	public ArrayList<DownloadJob> getCompletedDownloads();
	public ArrayList<DownloadJob> getCompletedVideoDownloads();
	public void addCompletedVideo(VelvanorVideoInfo info);
	
	/**
	 * Both lookups take the data id string, the same key DownloadTask uses when recording a job's
	 * local path.
	 */
	public boolean isMusicCached(String dataId);
	public boolean isInDownloadList(String dataId);
	public void addCompletedCacheMusic(VelvanorMusicInfo musicInfo);
}
