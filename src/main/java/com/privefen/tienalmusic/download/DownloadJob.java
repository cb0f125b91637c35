/*
 * Tracks one download of either a music or a video item; when both are set, the music item wins.
 * The job holds its state code, sizes and percent progress, starts and cancels its DownloadTask,
 * and reports changes to one optional listener and to the application's download manager. Progress
 * is pushed only when the whole percent changes. Jobs sort by the item's download time, oldest
 * first.
 */
package com.privefen.tienalmusic.download;

import android.util.Log;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.io.Serializable;

public class DownloadJob
	implements Comparable, Serializable
{
	/**
	 * State codes for downState. DOWN_COMPLETE is 0, which is also a new job's downState until
	 * start or a notify sets it.
	 */
	public static int DOWN_PREPARING = 1;
	public static int DOWN_LOADING = 2;
	public static int DOWN_STOP = 3;
	public static int DOWN_NET_ERROR = 4;
	public static int DOWN_FILE_ERROR = 5;
	public static int DOWN_ERROR = 6;
	public static int DOWN_DELETE = 7;
	public static int DOWN_COMPLETE = 0;
	public static int DOWN_URL_ERROR = 8;
	public boolean isChecked;
	public VelvanorMusicInfo musicInfo;
	public VelvanorVideoInfo videoInfo;
	public DownloadTask downloadTask;
	public int downState;
	public int totalSize;
	public int progress;
	public int downloadedSize;
	public int type;
    /**
     * Selects the higher quality URL through getDownLoadUrl for non-ring music; it has no effect
     * on rings or video.
     */
    public boolean isHighest;

    /**
     * Only one listener is kept; setListener replaces any earlier one, and null turns callbacks
     * off.
     */
    private DownloadJobListener downloadJobListener;

	@Override
	public int compareTo(Object o) {
		if (o instanceof DownloadJob) {
			DownloadJob another = (DownloadJob)o;
			// Difference of item download times, reduced to its sign; a job with neither item has
			// time 0 and sorts before any positive time.
			long timeSubStract = getDownTime() - another.getDownTime();
			if (timeSubStract == 0) {
				return 0;
			} else if (timeSubStract > 0) {
				return 1;
			} else {
				return -1;
			}
		}
		// A non-DownloadJob argument compares as equal.
		return 0;
	}
	
	public String getDownPath() {
		String downLoadPath = null;
		if (musicInfo!=null) {
			downLoadPath = musicInfo.getDownLoadPath();
		} else if (videoInfo!=null) {
			downLoadPath = videoInfo.getDownLoadPath();
		}
		return downLoadPath;
	}
	
	public String getDownUrl() {
		String downLoadUrl = null;
		if (musicInfo!=null) {
			// Ring tones download from ringListenDir instead of the regular music URL.
			if(musicInfo.isRing) {
				downLoadUrl = musicInfo.ringListenDir;
			} else {
				downLoadUrl = musicInfo.getDownLoadUrl(isHighest);
			}
		} else if (videoInfo!=null) {
			downLoadUrl = videoInfo.videoUrl;
		}
		return downLoadUrl;
	}
	
	public String getDownDataId() {
		String dataId = null;
		if (musicInfo!=null) {
			dataId = musicInfo.musicId;
		} else if (videoInfo!=null) {
			dataId = videoInfo.videoId;
		}
		return dataId;
	}
	
	public long getDownTime() {
		long downTime = 0;
		if (musicInfo!=null) {
			downTime = musicInfo.downTime;
		} else if (videoInfo!=null) {
			downTime = videoInfo.downTime;
		}
		return downTime;
	}
	
	public void start(){
		downState = DOWN_LOADING;
		downloadTask = new DownloadTask(this);
		// State is set to loading before the task exists, so isDownloading is true at once; each
		// start makes a new task and replaces the old reference.
		VelvanorApplication.executeAsyncTask(downloadTask, new Void[0]);
	}
	
	public void cancel() {
		downState = DOWN_STOP;
		if (downloadTask!=null) {
			// cancel(true) allows the running task's thread to be interrupted; the state becomes
			// STOP even if no task was ever started.
			downloadTask.cancel(true);
		}
	}
	
	public boolean isDownloading() {
		return downState == DOWN_LOADING;
	}
	
	public void setListener(DownloadJobListener listener) {
		downloadJobListener = listener;
	}

	public void notifyDownloadStarted(){
		downState = DOWN_LOADING;
		if (downloadJobListener!=null) {
			downloadJobListener.downloadStarted(this);
		}
		// Progress is reset after the listener runs, so downloadStarted still sees the previous
		// value.
		progress = 0;
	}

	public void notifyDownloadEnded(int downResult){
		downState = downResult;
		if (downState == DOWN_COMPLETE) {
			// Progress is forced to 100 only on success, before the listener runs; other results
			// keep the last percent.
			progress = 100;
		}
		if (downloadJobListener!=null) {
			downloadJobListener.downloadEnded(this);
		}
	}
	
	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
		int oldProgress = progress;
		// totalSize must be nonzero before this is called. Example: 512 of 2048 bytes gives 25.
		// The product downloadedSize*100 is computed as a long, since it would overflow an int once
		// downloadedSize goes past about 21 MB.
		progress = (int) ((long) downloadedSize*100 / totalSize);
		// Example: with totalSize 2048, going from 1024 to 1030 bytes keeps progress at 50, so
		// nothing is mirrored, logged or notified.
		if (progress != oldProgress) {
			if (musicInfo != null) {
				musicInfo.downprogress = progress;
			} else if(videoInfo != null) {
				videoInfo.downprogress = progress;
			}
			Log.i("velvanor","setDownloadedSize mProgress = "+progress);
			if (downloadJobListener!=null) {
				downloadJobListener.onProgress(this);
			}
			notifyObservers();
		}
	}
	
	private void notifyObservers() {
		IDownloadManager downloadManager = VelvanorApplication.getApplication().getDownloadManager();
		if (downloadManager!=null) {
			downloadManager.notifyObservers(this);
		}
	}
}
