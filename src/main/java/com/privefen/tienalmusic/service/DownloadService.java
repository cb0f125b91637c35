/*
 * Runs the app's download queue as an Android service that also acts as the application's download
 * engine: onCreate registers it with the application, and onDestroy pauses queued jobs before
 * clearing that registration. handleCommand dispatches intents by action to handle* methods, which
 * unpack music, video or job extras and call the public engine methods. The download manager from
 * the application holds the lists and lookups; this class decides when jobs are created, started,
 * paused or removed. Every start path first checks that getDownLoadingJob returns null, and
 * downloadEnded and pauseDownload hand over to the next preparing job.
 */
package com.privefen.tienalmusic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadJobListener;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Velvanor DownloadService
 * 
 */
public class DownloadService extends Service implements
        DownloadJobListener, IDownloadEngine {

	// 本地音乐下载到本地
    public static final String ACTION_ADD_COMPLETE_CACHE = "add_complete_cache";
	public static final String ACTION_ADD_TO_DOWNLOAD = "add_to";
	public static final String ACTION_LIST_ADD_TO_DOWNLOAD = "list_add_to";
	public static final String ACTION_PAUSE_DOWNLOAD = "pause";
	public static final String ACTION_RESTART_DOWNLOAD = "restart";
	public static final String ACTION_ALL_PAUSE_DOWNLOAD = "all_pause";
	public static final String ACTION_ALL_RESTART_DOWNLOAD = "all_restart";
	public static final String ACTION_DELETE_DOWNLOAD = "delete";
	public static final String ACTION_ALL_DELETE_DOWNLOAD = "all_delete";
	public static final String ACTION_ALL_DELETE_QUEUE = "all_delete_queue";
	public static final String ACTION_SYNC_DOWNLOAD = "sync_download";

	public static final String EXTRA_MUSIC = "music";
	public static final String EXTRA_MUSIC_LIST = "music_list";
	public static final String EXTRA_VIDEO = "activity_video_detail";
	public static final String EXTRA_VIDEO_LIST = "video_list";
	public static final String EXTRA_DOWNLOAD_TYPE = "download_type";
	public static final String EXTRA_DOWN_IMMEDIATE = "immediate";
	public static final String EXTRA_DOWNLOADJOB = "downloadjob";

	/**
	 * Set in onCreate and fetched again in clearAllDownload if still null; used to register this
	 * service as the engine and to read the playing track.
	 */
	private VelvanorApplication app = null;
	/**
	 * Cached manager reference; read it through getDownloadManager, which fetches it again while
	 * it is null.
	 */
	private IDownloadManager mDownloadManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = VelvanorApplication.getApplication(this);
		Log.i("velvanor", "DownloadService.onCreate");
		mDownloadManager = app.getDownloadManager();
		// Registering this instance lets the application route engine calls here; onDestroy clears
		// the registration.
		app.setConcreteDownloadEngine(this);
	}

	private IDownloadManager getDownloadManager() {
		// Fetches again whenever the cached reference is null; the result can still be null, which
		// the query and observer methods guard against.
		if (mDownloadManager == null) {
			mDownloadManager = VelvanorApplication.getApplication()
					.getDownloadManager();
		}
		return mDownloadManager;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The command is handled before the superclass result is returned, so the start mode is
		// the one Service gives by default.
		handleCommand(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued jobs are cancelled while the engine registration is still in place; afterwards
		// the registration is cleared so the application stops calling into this service.
		pauseAllDownload();
		app.setConcreteDownloadEngine(null);
		VelvanorLog.e(null, "DownloadService onDestroy");
	}

	@Override
	public boolean isMusicCached(String musicId) {
		if (getDownloadManager() != null) {
			return getDownloadManager().queryMusicIsCached(musicId);
		}
		return false;
	}

	@Override
	public boolean isInDownloadList(String musicId) {
		if (getDownloadManager() != null) {
			return getDownloadManager().isInDownloadList(musicId);
		}
		return false;
	}
	
	/**
	 * 直接添加到已下载列表
	 * @param musicInfo
	 */
	@Override
	public void addCompletedCacheMusic(VelvanorMusicInfo musicInfo) {
	    // Acts only when the file check reports the download complete; otherwise nothing is
	    // recorded and nothing is queued.
	    if (musicInfo.isDownCompletedCheckWithFile()) {
			// 判断下载记录有没有
            DownloadJob inCompleteJob = queryDownloadJobInComplete(musicInfo, null);
            if (inCompleteJob == null) {
                DownloadJob job = new DownloadJob();
                job.musicInfo = musicInfo;
                // storeType 1 makes handleDelete look this entry up with queryInCache instead of
                // in the completed list; it is written into the caller's musicInfo object.
                job.musicInfo.storeType = 1;
                job.downState = DownloadJob.DOWN_COMPLETE;
                job.progress = 100;
                job.type = 0;
                
                getDownloadManager().addCompletedDownloads(job);
            } else {
                VelvanorLog.d(null, "download [" + musicInfo.musicName + " ] has Completed");
            }
	    }
	}
	
	@Override
	public void addCompletedVideo(VelvanorVideoInfo videoInfo) {
	    // Goes through downloadVideo, so a video that is not complete is queued instead of being
	    // recorded as completed.
	    downloadVideo(videoInfo);
	}

	@Override
	public void registerDownloadObserver(DownloadObserver observer) {
		if (getDownloadManager() != null) {
			getDownloadManager().registerDownloadObserver(observer);
		}
	}

	@Override
	public void deregisterDownloadObserver(DownloadObserver observer) {
		if (getDownloadManager() != null) {
			getDownloadManager().deregisterDownloadObserver(observer);
		}
	}

	@Override
	public ArrayList<DownloadJob> getCompletedDownloads() {
		if (getDownloadManager() != null) {
			return getDownloadManager().getCompletedDownloads();
		}
		// Returns null, not an empty list, when no manager is available, so callers must check for
		// null.
		return null;
	}
	
	@Override
    public ArrayList<DownloadJob> getCompletedRingDownloads() {
        if (getDownloadManager() != null) {
            return getDownloadManager().getCompletedRingDownloads();
        }
        return null;
    }

	@Override
	public ArrayList<DownloadJob> getQueuedDownloads() {
		if (getDownloadManager() != null) {
			return getDownloadManager().getQueuedDownloads();
		}
		return null;
	}

	@Override
	public ArrayList<DownloadJob> getCompletedVideoDownloads() {
		if (getDownloadManager() != null) {
			return getDownloadManager().getCompletedVideoDownloads();
		}
		return null;
	}

	@Override
	public ArrayList<DownloadJob> getCacheDownloads() {
		if (getDownloadManager() != null) {
			return getDownloadManager().getCacheDownloads();
		}
		return null;
	}

	@Override
	public void download(VelvanorMusicInfo musicInfo) {
	    // Shows a toast for the outcome.
	    download(musicInfo, true);
	}
	
    /**
     * 下载歌曲，文件已下载完成的直接加入已下载列表
     * @param musicInfo
     * @param bNeedToast
     */
    public boolean download(VelvanorMusicInfo musicInfo, boolean bNeedToast) {
        // A file already complete on disk skips the queue; it is recorded as completed once, and a
        // repeat call only logs and, when asked, shows the already-downloaded toast.
        if (musicInfo.isDownCompletedCheckWithFile()) {
            //判断下载记录有没有
            DownloadJob inCompleteJob = queryDownloadJobInComplete(musicInfo, null);
            if (inCompleteJob == null) {
                DownloadJob job = new DownloadJob();
                job.musicInfo = musicInfo;
                // storeType 2 is the value handleDelete uses to search the completed list for this
                // entry.
                job.musicInfo.storeType = 2;
                job.downState = DownloadJob.DOWN_COMPLETE;
                job.progress = 100;
                job.type = 0;
                
                getDownloadManager().addCompletedDownloads(job);
                VelvanorLog.d(null, "download [" + musicInfo.musicName + " ] has Completed addCompletedDownloads");
                if (bNeedToast) {
                    showQueueToast(true);
                }
            } else {
                VelvanorLog.d(null, "download [" + musicInfo.musicName + " ] has Completed");
                if (bNeedToast) {
                    VelvanorToast.makeText(this, R.string.down_music_has_downed);
                }
            }
            // Counts as success even when the entry already existed, so false can only come from a
            // failure to queue.
            return true;
        } else {
            return addToDownloadQueue(musicInfo, null, bNeedToast);
        }
    }

	@Override
	public void download(ArrayList<VelvanorMusicInfo> musicInfos) {
		if (musicInfos != null) {
		    // Each item runs with its own toast suppressed, and a single summary toast follows;
		    // the loop stops at the first item that fails to queue, so items before it stay queued
		    // and items after it are never tried.
		    boolean bError = false;
			for (VelvanorMusicInfo musicInfo : musicInfos) {
			    // storeType is set on every item before download, including items that end up
			    // recorded as completed.
			    musicInfo.storeType = 2;
				if (!download(musicInfo, false)) {
				    bError = true;
	                break;
	            }
            }
			if (!bError) {
			    showQueueToast(true);
			} else {
			    showQueueToast(false);
			}
		}
	}

	@Override
	public void downloadVideo(VelvanorVideoInfo videoInfo) {
        // Completion is judged by isDownLoadCompleted here, not by a file check; a completed video
        // already in the completed list is ignored without a toast.
        if (!videoInfo.isDownLoadCompleted()) {
            addToDownloadQueue(null, videoInfo, true);
        } else {
            // 已经下载完毕的直接添加
            DownloadJob inCompleteJob = queryDownloadJobInComplete(null, videoInfo);
            if (inCompleteJob == null) {
                DownloadJob job = new DownloadJob();
                job.videoInfo = videoInfo;
                job.downState = DownloadJob.DOWN_COMPLETE;
                job.progress = 100;
                job.type = 1;
                getDownloadManager().addCompletedDownloads(job);
            }
        }
	}

	@Override
	public void downloadVideo(ArrayList<VelvanorVideoInfo> videoInfos) {
	    if (videoInfos != null) {
	        // Each video shows its own queue toast, because downloadVideo passes true; a null list
	        // is ignored.
	        for (VelvanorVideoInfo videoInfo : videoInfos) {
                downloadVideo(videoInfo);
            }
	    }
	}

	@Override
	public void pauseDownload(DownloadJob downloadJob) {
		if (downloadJob != null) {
			downloadJob.setListener(this);
			downloadJob.cancel();

			// 启动下一个等待的下载任务
			startNextJobIfNoDownloading();

			getDownloadManager().notifyObservers(null);
		}
	}

	@Override
	public void restartDownload(DownloadJob job) {
		if (job != null && getDownloadManager() != null) {
			// The job becomes preparing even when another job is running; in that case it is not
			// started here and waits for startNextJobIfNoDownloading, which starts whatever
			// getNextPreparingJob returns.
			job.downState = DownloadJob.DOWN_PREPARING;
			job.setListener(this);

			// 尽快下载
			if (getDownloadManager().getDownLoadingJob() == null) {
				// When isHasEnoughMemorySize returns false, the job stays preparing and only a
				// toast is shown.
				if (Common.isHasEnoughMemorySize()) {
		            job.start();
		            getDownloadManager().notifyObservers(job);
		        } else {
		            VelvanorToast.makeText(this,
		                    getString(R.string.memorySize_not_much));
		        }
			}
		}
	}
	
    @Override
    public void delete(DownloadJob job) {
        if (job != null && getDownloadManager() != null) {
            // 从下载管理中移除并通知列表界面
            getDownloadManager().removeDownload(job);
            getDownloadManager().notifyObservers(job);
        }
    }
	
	@Override
	public void pauseAllDownload() {
		if (getDownloadManager() != null) {
			List<DownloadJob> jobs = getDownloadManager().getQueuedDownloads();
			// 暂停所有下载任务
			for (DownloadJob job : jobs) {
				job.cancel();
				job.setListener(this);
			}
			getDownloadManager().notifyObservers(null);
		}
	}

    @Override
    public void restartAllDownload() {
        if (getDownloadManager() != null) {
            // 先设置状态
            DownloadJob firstDownloadJob = null;
            List<DownloadJob> jobs = getDownloadManager().getQueuedDownloads();
            for (DownloadJob job : jobs) {
                // Jobs already downloading keep their state; every other job becomes preparing,
                // and only the first of them in queue order is started directly here.
                if (!job.isDownloading()) {
                    job.downState = DownloadJob.DOWN_PREPARING;
                    job.setListener(this);
                    if (firstDownloadJob == null) {
                        firstDownloadJob = job;
                    }
                }
            }
            // 恢复所有处于等待下载中的任务
            if (firstDownloadJob != null) {
                // 开始下载
                if (getDownloadManager().getDownLoadingJob() == null) {
                    // The remaining preparing jobs start one at a time later, through
                    // startNextJobIfNoDownloading after each job ends.
                    if (Common.isHasEnoughMemorySize()) {
                        firstDownloadJob.start();
                        getDownloadManager().notifyObservers(firstDownloadJob);
                    } else {
                        VelvanorToast.makeText(this,
                                getString(R.string.memorySize_not_much));
                    }
                }
            }
        }
    }
    
    @Override
    public void clearAllDownload(int downType) {
    	ArrayList<DownloadJob> jobs = null;
    	// downType picks the list: 0 for completed music, 28 for completed ring downloads, 1 for
    	// completed videos; any other value clears nothing and notifies no one.
    	if (downType == 0) {
            jobs = getDownloadManager().getCompletedDownloads();
        } else if (downType == 28) {
            jobs = getDownloadManager().getCompletedRingDownloads();
        } else if (downType == 1) {
        	jobs = getDownloadManager().getCompletedVideoDownloads();
        }
        if (jobs != null) {
            // Fetched from the application if onCreate has not set it.
            if (app == null) {
                app = VelvanorApplication.getApplication();
            }
            PlaylistEntry playingTrack = app.getPlayingTrack();
            int index = 0;
            // index advances only past the currently playing music track, which is kept; every
            // other job goes to removeDownload, so the loop ends only when that call shrinks this
            // list. Example: with [A, playing B, C], A is removed, B is skipped at index 0, C is
            // removed at index 1, and [B] remains.
            while (jobs.size() > index) {
    			DownloadJob job = jobs.get(index);
    			if (playingTrack != null && job.musicInfo != null && playingTrack.track.musicId.equals(job.musicInfo.musicId)) {
    				index++;
    				continue;
    			} else {
    				getDownloadManager().removeDownload(job);
    			}
    		}
    		// DOWN_DELETE is passed to observers in place of a single job after a bulk removal.
    		getDownloadManager().notifyObservers(DownloadJob.DOWN_DELETE);
        }
    }

    @Override
    public void clearDownloadQueue() {
    	ArrayList<DownloadJob> jobs = getDownloadManager().getQueuedDownloads();
		// Always removes the head entry, so the loop ends only when removeDownload takes it out of
		// this same list; a running job is removed too, with no cancel call here.
		while (jobs.size() > 0) {
			DownloadJob job = jobs.get(0);
			getDownloadManager().removeDownload(job);
		}
		getDownloadManager().notifyObservers(DownloadJob.DOWN_DELETE);
    }

	@Override
	public void downloadEnded(DownloadJob job) {
		// Every music job that ends, complete or not, gets storeType 2.
		if (job.musicInfo != null) {
			job.musicInfo.storeType = 2;
		}
		// Only DOWN_COMPLETE moves the job to the completed list; any other end state keeps the
		// job and only records its progress.
		if (job.downState == DownloadJob.DOWN_COMPLETE) {
			getDownloadManager().downloadCompleted(job);
		} else {
			getDownloadManager().updateDownLoadProgress(job);
		}
		// 启动下一个等待的下载任务
		startNextJobIfNoDownloading();
	}

	/**
	 * Start and progress callbacks are accepted but do nothing here.
	 */
	@Override
	public void downloadStarted(DownloadJob job) {
	}

	@Override
	public void onProgress(DownloadJob job) {
	}

	/**
	 * ACTION_SYNC_DOWNLOAD intents end here with no effect.
	 */
	@Override
	public void syncDownload() {

	}

    /**
     * 查询已下载列表
     */
    private DownloadJob queryDownloadJobInComplete(VelvanorMusicInfo musicInfo, VelvanorVideoInfo videoInfo) {
        // Music wins when both are given, queried by music id with kind 0; videos use kind 1; with
        // neither, the result is null.
        if (musicInfo != null) {
            return getDownloadManager().queryInComplete(musicInfo.musicId, 0);
        } else if (videoInfo != null) {
            return getDownloadManager().queryInComplete(videoInfo.videoId, 1);
        }
        return null;
    }

	/**
	 * Same lookup as queryDownloadJobInComplete, but in the download queue.
	 */
	private DownloadJob queryDownloadJobInQueue(VelvanorMusicInfo musicInfo, VelvanorVideoInfo videoInfo) {
		if (musicInfo != null) {
			return getDownloadManager().queryInQueue(musicInfo.musicId, 0);
		} else if (videoInfo != null) {
			return getDownloadManager().queryInQueue(videoInfo.videoId, 1);
		}
		return null;
	}

	/**
	 * Dispatches on the intent action. A null intent, or an intent without an action, is ignored.
	 */
	private void handleCommand(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		Log.i("velvanor", "DownloadService.onStart - " + action);
		if (action.equals(ACTION_ADD_TO_DOWNLOAD)) {
			handleQueue(intent);
		} else if (action.equals(ACTION_LIST_ADD_TO_DOWNLOAD)) {
		    handleQueueList(intent);
		} else if (action.equals(ACTION_PAUSE_DOWNLOAD)) {
			handlePause(intent);
		} else if (action.equals(ACTION_RESTART_DOWNLOAD)) {
			handleRestart(intent);
		} else if (action.equals(ACTION_ALL_PAUSE_DOWNLOAD)) {
			handlePauseAllJob();
		} else if (action.equals(ACTION_ALL_RESTART_DOWNLOAD)) {
			handleRestartAllJob();
		} else if (action.equals(ACTION_DELETE_DOWNLOAD)) {
			handleDelete(intent);
		} else if (action.equals(ACTION_ALL_DELETE_DOWNLOAD)) {
			handleDeleteAllCompleted(intent);
		} else if (action.equals(ACTION_ALL_DELETE_QUEUE)) {
			handleDeleteQueue();
		} else if (action.equals(ACTION_SYNC_DOWNLOAD)) {
			handleSyncDownload();
		} else if (action.equals(ACTION_ADD_COMPLETE_CACHE)) {
            handleAddCompletedCache(intent);
        }
	}

	private void handleQueue(Intent intent) {
		// type 0 reads a music extra and 1 a video extra; a missing type reads as -1 and is
		// ignored, as is a missing object.
		int type = intent.getIntExtra(EXTRA_DOWNLOAD_TYPE, -1);
		VelvanorLog.d(null, "DownloadService handleQueue type = " + type);
		if (type == 0) {
			VelvanorMusicInfo musicInfo = (VelvanorMusicInfo) intent
					.getSerializableExtra(EXTRA_MUSIC);
			if (musicInfo != null) {
				musicInfo.storeType = 2;
				download(musicInfo);
			}
		} else if (type == 1) {
			VelvanorVideoInfo videoDetailInfo = (VelvanorVideoInfo) intent
					.getSerializableExtra(EXTRA_VIDEO);
			if (videoDetailInfo != null) {
				downloadVideo(videoDetailInfo);
			}
		}
	}
	
    private void handleQueueList(Intent intent) {
        int type = intent.getIntExtra(EXTRA_DOWNLOAD_TYPE, -1);
        VelvanorLog.d(null, "DownloadService handleQueueList type = " + type);
        // A null list is accepted, since download and downloadVideo both skip it; music lists get
        // one summary toast, video lists get a toast per item.
        if (type == 0) {
            @SuppressWarnings("unchecked")
            ArrayList<VelvanorMusicInfo> musicInfos = (ArrayList<VelvanorMusicInfo>) intent
                    .getSerializableExtra(EXTRA_MUSIC_LIST);
            download(musicInfos);
        } else if (type == 1) {
            @SuppressWarnings("unchecked")
            ArrayList<VelvanorVideoInfo> videoDetailInfos = (ArrayList<VelvanorVideoInfo>) intent
                    .getSerializableExtra(EXTRA_VIDEO_LIST);
            downloadVideo(videoDetailInfos);
        }
    }

	private void handlePause(Intent intent) {
		DownloadJob job = (DownloadJob) intent
				.getSerializableExtra(EXTRA_DOWNLOADJOB);
		if (job != null) {
			DownloadJob downloadingJob = null;
			// Jobs at 100 progress are never looked up, so a pause request for them does nothing.
			if (job.progress < 100)
				downloadingJob = queryDownloadJobInQueue(
						job.musicInfo, job.videoInfo);
			if (downloadingJob != null) {
				// The queued instance held by the manager is paused, found by music or video id,
				// not the job object carried in the intent.
				pauseDownload(downloadingJob);
			}
		}
	}

	private void startNextJobIfNoDownloading() {
		// Called after a job ends or is paused; it starts at most one job, and only when the
		// manager reports none running.
		if (getDownloadManager().getDownLoadingJob() == null) {
			// 找出下一个要下载的
			DownloadJob preparingJob = getDownloadManager()
					.getNextPreparingJob();

			// 开始下载
			if (preparingJob != null) {
			    // When isHasEnoughMemorySize fails, the job stays preparing and only a toast is
			    // shown; nothing retries it until the next call here.
			    if (Common.isHasEnoughMemorySize()) {
			        preparingJob.start();
			    } else {
		            VelvanorToast.makeText(this,
		                    getString(R.string.memorySize_not_much));
		        }
			}
		}
	}

	private void handleRestart(Intent intent) {
		DownloadJob job = (DownloadJob) intent
				.getSerializableExtra(EXTRA_DOWNLOADJOB);
		if (job != null) {
			DownloadJob downloadingJob = null;
			if (job.progress < 100)
			    downloadingJob = queryDownloadJobInQueue(
						job.musicInfo, job.videoInfo);
			if (downloadingJob != null) {
				restartDownload(downloadingJob);
			} else {
				// With no matching queued job, whether finished or no longer queued, the intent's
				// music or video data is queued again as a new job with a toast.
				addToDownloadQueue(job.musicInfo, job.videoInfo, true);
			}
		}
	}

    private void handlePauseAllJob() {
        pauseAllDownload();
    }

    public void handleRestartAllJob() {
        restartAllDownload();
    }
    
    public void handleDelete(Intent intent) {
        DownloadJob job = (DownloadJob) intent.getSerializableExtra(EXTRA_DOWNLOADJOB);
        if (job != null) {
            DownloadJob downloadingJob = null;
            if (job.progress < 100) {
            	downloadingJob = queryDownloadJobInQueue(job.musicInfo, job.videoInfo);
            }
            // Lookup order is the queue for unfinished jobs, then the completed list when there is
            // no music info or storeType is 2, and otherwise the cache by music id; with no match
            // nothing is deleted.
            if (downloadingJob == null) {
            	// 视频任务没有 musicInfo，按已下载列表查询
            	if(job.musicInfo == null || job.musicInfo.storeType == 2){
					downloadingJob = queryDownloadJobInComplete(job.musicInfo, job.videoInfo);
            	}else{
            		downloadingJob = getDownloadManager().queryInCache(job.musicInfo.musicId);
            	}
            }
            if (downloadingJob != null) {
                delete(downloadingJob);
            }
        }
    }
    
    public void handleDeleteAllCompleted(Intent intent) {
        int downType = intent.getIntExtra(EXTRA_DOWNLOAD_TYPE, -1);
        // A missing type reads as -1, which clearAllDownload treats as clearing nothing.
        clearAllDownload(downType);
    }

    public void handleDeleteQueue() {
        clearDownloadQueue();
    }
    
	public void handleSyncDownload() {
		syncDownload();
	}
	
    public void handleAddCompletedCache(Intent intent) {
        int type = intent.getIntExtra(EXTRA_DOWNLOAD_TYPE, -1);
        VelvanorLog.d(null, "DownloadService handleAddCompleted type = " + type);
        // Only music, type 0, is handled; other types are logged and dropped.
        if (type == 0) {
            VelvanorMusicInfo musicInfo = (VelvanorMusicInfo) intent
                    .getSerializableExtra(EXTRA_MUSIC);
            if (musicInfo != null) {
                addCompletedCacheMusic(musicInfo);
            }
        }
    }

    private void showQueueToast(boolean success) {
        if (success) {
            VelvanorToast.makeText(this, R.string.add_to_downloadlist);
        } else {
            VelvanorToast.makeText(this, R.string.down_queue_error);
        }
    }

	private boolean addToDownloadQueue(VelvanorMusicInfo musicInfo, VelvanorVideoInfo videoInfo, boolean bNeedToast) {
		// The check runs before any job is built, so a failure leaves the manager untouched.
		if (!Common.isHasEnoughMemorySize()) {
		    if (bNeedToast) {
				showQueueToast(false);
		    }
			return false;
		}
		
		DownloadJob job = new DownloadJob();
		job.downState = DownloadJob.DOWN_PREPARING;
		
		// Music wins when both are given; with neither, the call fails without touching the
		// manager.
		if (musicInfo != null) {
		    job.musicInfo = musicInfo;
            job.type = 0;
            // This also sets storeType 2 on the caller's music object.
            job.musicInfo.storeType = 2;
		} else if (videoInfo != null) {
		    job.videoInfo = videoInfo;
		    job.type = 1;
		} else {
		    if (bNeedToast) {
                showQueueToast(false);
		    }
            return false;
		}

		// When queueDownload returns false, the new job is dropped and false is returned.
		if (getDownloadManager().queueDownload(job)) {
		    if (bNeedToast) {
	            showQueueToast(true);
		    }
			// The listener is set only after queueing succeeds, so downloadEnded in this service
			// handles the job's end and starts the next preparing job.
			job.setListener(this);
			// 尽快下载
			if (getDownloadManager().getDownLoadingJob() == null) {
				// A second check at start time; if it fails, the job stays queued as preparing and
				// the call still returns true.
				if (Common.isHasEnoughMemorySize()) {
		            job.start();
		        } else {
		            VelvanorToast.makeText(this,
		                    getString(R.string.memorySize_not_much));
		        }
			}
			return true;
		} else {
		    if (bNeedToast) {
				showQueueToast(false);
		    }
			return false;
		}
	}
}
