/*
 * Keeps the app's download state in memory as five lists of DownloadJob objects: queued
 * (downloading, preparing or stopped), completed shared music, completed ringtones, cached music
 * and completed videos. initDownload rebuilds these lists from the provider's database when the
 * single instance is built. Queueing, completion and removal move a job between the lists and
 * mirror each change into the database through IDownLoadProvider. Removal also deletes the local
 * file or stops the running task. Observers registered on the manager are told after each change.
 * The getters hand out the list fields themselves, so callers see every later change.
 */
package com.privefen.tienalmusic.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.IDownLoadProvider;
import com.privefen.tienalmusic.provider.impl.DownLoadProviderImpl;
import com.privefen.tienalmusic.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

/**
 * 下载管理类
 */
public class DownloadManager implements IDownloadManager {

	/**
	 * Every database read and write in this class goes through this provider; it is created in the
	 * constructor before initDownload uses it.
	 */
	private IDownLoadProvider downLoadProvider = null;// 下载提供者

	/** 正在下载、准备下载和暂停的下载项目列表 */
	private ArrayList<DownloadJob> queuedJobs;
	
	private ArrayList<DownloadJob> completedJobs;// 用户按意愿下载的或者缓存推荐而转换的下载项目列表

	private ArrayList<DownloadJob> completedRingJobs;// 下载的铃声
	
	/**
	 * Music finished with a storeType other than 2; a storeType-2 copy of the same song replaces
	 * an entry here.
	 */
	private ArrayList<DownloadJob> cacheJobs;//程序缓存的音乐列表
	
	private ArrayList<DownloadJob> completedVideoJobs;// 下载完成的视频列表

	/** 下载状态变动监听对象集合 */
	private HashSet<DownloadObserver> observers;

	/**
	 * Replaced by each later getInstance call that passes a non-null context.
	 */
	private Context context = null;

	/**
	 * Private so getInstance is the only way in; every list must exist before initDownload fills
	 * them, which is why it runs last.
	 */
	private DownloadManager(Context context) {
		this.context = context;
		downLoadProvider = new DownLoadProviderImpl();// 初始化下载提供者
		queuedJobs = new ArrayList<DownloadJob>();
		completedJobs = new ArrayList<DownloadJob>();
		completedRingJobs = new ArrayList<DownloadJob>();
		cacheJobs = new ArrayList<DownloadJob>();
		completedVideoJobs = new ArrayList<DownloadJob>();
		observers = new HashSet<DownloadObserver>();
		initDownload();
	}
	
	  /**
	   * Builds the instance on the first call with c; synchronized so two threads cannot both
	   * build it. Later calls only swap in c as the stored context when it is non-null, so
	   * getInstance(null) after setup returns the existing instance unchanged.
	   */
	  public static synchronized DownloadManager getInstance(Context c) {
	    	
		   if (pThis == null) {
			   pThis = new DownloadManager(c); 	
			   }
		   else {
			   if (c!= null) pThis.context=c;
		   }
		   return pThis;
	 }
	
	private static DownloadManager pThis = null;

	/**
	 * 从数据库中初始化下载
	 */
	public void initDownload() {
		// Each row becomes a type 0 job. A row at progress 100 whose file still exists goes to the
		// ring, shared (storeType 2) or cache list. A row at 100 whose file is gone is deleted
		// from the database and dropped. Every other row is queued as DOWN_STOP, e.g. a row at
		// progress 40.
		ArrayList<VelvanorMusicInfo> list = downLoadProvider.getMusicList();// 获取数据列表,包括有下载完成和下载中断的文件
		if (list != null && list.size() > 0) {

			for (VelvanorMusicInfo info : list) {
				DownloadJob job = new DownloadJob();
				
				job.musicInfo = info;
				job.type = 0;
				job.progress = info.downprogress;
				if (info.downprogress == 100) {// 下载完毕
					if(FileUtils.exists(info.getDownLoadPath()))//判断文件是否存在有就将它添加到完成列表
					{
						job.downState = DownloadJob.DOWN_COMPLETE; 
						if(info.isRing){
							completedRingJobs.add(job);
						}else{
							//如果storeType为2,将它添加到分享列表
							if(info.storeType == 2)
							{
								completedJobs.add(job);
							}else{
								cacheJobs.add(job); 
							}
						}
					}else{
						//如果本地没有就从数据库中删除
						downLoadProvider.deleteMusic(info.musicId);
					}
					
				} else {// 未下载完、暂停
					job.downState = DownloadJob.DOWN_STOP;
					queuedJobs.add(job);
					
				}
			}
		}
		
		//视频
		ArrayList<VelvanorVideoInfo> videoList = downLoadProvider.getVideoList();
		// Videos follow the same rule with type 1 and a single completed list.
		if (videoList != null && videoList.size() > 0) {
			for (VelvanorVideoInfo info : videoList) {
				DownloadJob job = new DownloadJob();
				job.type = 1;
				
				job.videoInfo = info;
				job.progress = info.downprogress;
				if (info.downprogress == 100) {// 下载完毕
					
					if(FileUtils.exists(info.getDownLoadPath()))//判断文件是否存在有就将它添加到完成列表
					{
						job.downState = DownloadJob.DOWN_COMPLETE;
						completedVideoJobs.add(job);
					}else{
						//如果本地没有就从数据库中删除
						downLoadProvider.deleteVideo(info.videoId);
					}

				} else {// 未下载完、暂停
					job.downState = DownloadJob.DOWN_STOP;
					queuedJobs.add(job);
				}
			}
		}
		// Stopped music and video jobs share one queue, so it is sorted by DownloadJob's own
		// ordering only after both loops.
		Collections.sort(queuedJobs);
	}

	/**
	 * 更新下载进度
	 * 
	 * @param job
	 */
	public void updateDownLoadProgress(DownloadJob job) {
		// downloadCompleted already moves the job out of the queue, writes progress 100 and
		// notifies; the progress write and notification below then run for the completed job too.
		if (job.downState == DownloadJob.DOWN_COMPLETE) {// 如果下载完成,将征途下载完成列表里添加这首歌曲
			downloadCompleted(job);
		}
		if (job.musicInfo != null) {// 更新下载进度
			downLoadProvider.updateMusicProgress(job.musicInfo.musicId,
					job.progress);
		} else {
			if (job.videoInfo != null) {
				downLoadProvider.updateVideoProgress(job.videoInfo.videoId,
						job.progress);
			} else {
				// A job with neither info object is not stored and no observer is told.
				return;
			}
		}
		notifyObservers(job);
	}

	/**
	 * 0 means music; any other value is treated as video.
	 */
	public boolean updateLocalPath(int downType, String id, String path) {
		if (downType == 0) {// music
			return downLoadProvider.updateMusicPath(id, path);

		} else {// video
			return downLoadProvider.updateVideoPath(id, path);

		}
	}

	@Override
	public ArrayList<DownloadJob> getCompletedDownloads() {
		return completedJobs;
	}
	
	@Override
	public ArrayList<DownloadJob> getCompletedRingDownloads() {
		return completedRingJobs;
	}
	
	@Override
	public ArrayList<DownloadJob> getCacheDownloads() {
		return cacheJobs;
	}
	
	@Override
	public ArrayList<DownloadJob> getCompletedVideoDownloads() {
		return completedVideoJobs;
	}

	@Override
	public ArrayList<DownloadJob> getQueuedDownloads() {
		return queuedJobs;
	}

	@Override
	public DownloadJob queryInQueue(String targetId, int downType) {
		DownloadJob targetJob = null;
		// downType is not consulted; each queued job is compared by the id its own type selects,
		// and the first match in queue order is returned, or null.
		for (DownloadJob job : queuedJobs) {
			if (job.type == 0) {
				if (job.musicInfo != null
						&& job.musicInfo.musicId.equals(targetId)) {
					targetJob = job;
					break;
				}
			} else {
				if (job.videoInfo != null
						&& job.videoInfo.videoId.equals(targetId)) {
					targetJob = job;
					break;
				}

			}

		}
		return targetJob;
	}

	@Override
	public DownloadJob queryInComplete(String songId, int downType) {
		DownloadJob targetJob = null;
		// Music is looked up in the shared list and then the ring list; cacheJobs are not searched
		// here, which queryInCache covers.
		if (downType == 0) {
			for (DownloadJob job : completedJobs) {
				if (job.musicInfo.musicId.equals(songId)) {
					targetJob = job;
					break;
				}
			}
			if (targetJob == null) {
				for (DownloadJob job : completedRingJobs) {
					if (job.musicInfo.musicId.equals(songId)) {
						targetJob = job;
						break;
					}
				}
			}
		} else {
			for (DownloadJob job : completedVideoJobs) {
				if (job.videoInfo.videoId.equals(songId)) {
					targetJob = job;
					break;
				}
			}

		}

		return targetJob;
	}
	
	/**
	 * 查询是否在缓存列表
	 */
	@Override
	public DownloadJob queryInCache(String songId)
	{
		// Every job in cacheJobs carries a musicInfo, since only music branches add to this list.
		for (DownloadJob job : cacheJobs) {
			if (job.musicInfo.musicId.equals(songId)) {
				return job;
			}
		}
		
		return null;
	}

	@Override
	public boolean queueDownload(DownloadJob downloadJob) {
		// A null job is refused before any list or database is touched.
		if (downloadJob == null)
			return false;

		boolean successful = false;
		if (downloadJob.type == 0) {
			successful = queueMusicDownload(downloadJob);
		} else {
			successful = queueVideoDownload(downloadJob);
		}
		// queuedJobs gets the job only after the provider accepted it. A music job already
		// downloading also returns true but is not added a second time.
		if (successful) {// 成功才在下载列表中添加通知观察者
			String targetId = downloadJob.type == 0 ? downloadJob.musicInfo.musicId
					: downloadJob.videoInfo.videoId;
			// The helper above may already have removed an older queued job with the same id, so
			// the new job normally takes its place here.
			if (queryInQueue(targetId, downloadJob.type) == null) {
				queuedJobs.add(downloadJob);
			}
			notifyObservers(downloadJob);
		}
		return successful;

	}

	/**
	 * Drops any completed copy of the same song (file and database row included) from the ring or
	 * shared list that matches isRing, then resolves a duplicate already in the queue. It stamps
	 * the start time and local path and asks the provider to store the row. Returns the provider's
	 * answer, or true early when the same song is already downloading.
	 */
	private boolean queueMusicDownload(DownloadJob downloadJob) {
		if (downloadJob.musicInfo == null)
			return false;

		if (downloadJob.musicInfo.isRing) {// 如果下载的是铃声
			for (DownloadJob completeJob : completedRingJobs) {
				if (completeJob == downloadJob
						|| completeJob.musicInfo.musicId
								.equals(downloadJob.musicInfo.musicId)) {
					removeDownload(completeJob);// 如果该歌曲已经下载完毕，则删除下载完成列表中这首歌曲
					// Breaking right after removeDownload keeps the for-each from stepping on the
					// list it just changed, which would throw ConcurrentModificationException.
					break;
				}
			}
		} else {// 如果下载的不是铃声

			for (DownloadJob completeJob : completedJobs) {
				if (completeJob == downloadJob
						|| completeJob.musicInfo.musicId
								.equals(downloadJob.musicInfo.musicId)) {
					removeDownload(completeJob);// 如果该歌曲已经下载完毕，则删除该歌曲
					break;
				}
			}
		}

		// Only music entries are compared; queued video jobs have a null musicInfo.
		for (DownloadJob queuedJob : queuedJobs) {
			if (queuedJob.musicInfo != null
					&& queuedJob.musicInfo.musicId.equals(downloadJob.musicInfo.musicId)) {
				if (queuedJob.downState == DownloadJob.DOWN_LOADING) {
					return true;// 如果在下载列表里发现相同的项目而且已经在下载了，则直接返回
				} else {// 如果发现相同的项目并且已经在下载列表中，则把等待下载的de状态改为准备下载
					queuedJob.downState = DownloadJob.DOWN_PREPARING;
					// removeDownload deletes the older job's database row and, unless its task is
					// running, its partial file, so the new job's row is then inserted afresh.
					removeDownload(queuedJob);
					break;
				}
			}
		}

		// Zero means never stamped, so a job that already has a time keeps it.
		if (downloadJob.musicInfo.downTime == 0) {// 记录下载的时间
			downloadJob.musicInfo.downTime = (new Date()).getTime();
		}
		// 记录本地路径
		if (TextUtils.isEmpty(downloadJob.musicInfo.localPath)) {
			downloadJob.musicInfo.localPath = downloadJob.musicInfo
					.getDownLoadPath();
		}

		// savejob
		return downLoadProvider.addMusicIfNotInDB(downloadJob.musicInfo);
	}

	/**
	 * Same steps as for music, with the single completed video list. A video that is already
	 * downloading makes this return false, so queueDownload neither re-adds it nor notifies
	 * observers.
	 */
	private boolean queueVideoDownload(DownloadJob downloadJob) {
		if (downloadJob.videoInfo == null)
			return false;

		for (DownloadJob completeJob : completedVideoJobs) {
			if (completeJob == downloadJob
					|| completeJob.videoInfo.videoId
							.equals(downloadJob.videoInfo.videoId)) {
				removeDownload(completeJob);// 如果该视频已经下载完毕，则删除下载完成列表中这个视频
				break;
			}
		}

		for (DownloadJob queuedJob : queuedJobs) {
			if (queuedJob.videoInfo != null
					&& queuedJob.videoInfo.videoId.equals(downloadJob.videoInfo.videoId)) {
				if (queuedJob.downState == DownloadJob.DOWN_LOADING) {
					return false;// 如果在下载列表里发现相同的项目而且已经在下载了，则不用添加
				} else {// 如果发现相同的项目并且已经在下载列表中，则把等待下载的的状态改为准备下载
					queuedJob.downState = DownloadJob.DOWN_PREPARING;
					removeDownload(queuedJob);
					break;
				}
			}
		}

		if (downloadJob.videoInfo.downTime == 0) {// 记录下载的时间
			downloadJob.videoInfo.downTime = (new Date()).getTime();
		}
		// 记录本地路径
		if (TextUtils.isEmpty(downloadJob.videoInfo.localPath)) {
			downloadJob.videoInfo.localPath = downloadJob.videoInfo
					.getDownLoadPath();
		}

		// savejob
		return downLoadProvider.addVideoIfNotInDB(downloadJob.videoInfo);
	}

	@Override
	public DownloadJob getDownLoadingJob() {
		DownloadJob job = null;
		// Queue order is the sort done in initDownload followed by appends from queueDownload, so
		// the earliest such job wins.
		for (DownloadJob downjob : queuedJobs) {
			if (downjob.isDownloading()) {
				job = downjob;
				break;
			}
		}
		return job;
	}

	@Override
	public DownloadJob getNextPreparingJob() {
		DownloadJob job = null;
		for (DownloadJob queuedJob : queuedJobs) {
			// The first job waiting in DOWN_PREPARING, or null when none waits.
			if (queuedJob.downState == DownloadJob.DOWN_PREPARING) {
				job = queuedJob;
				break;
			}
		}
		return job;
	}

	@Override
	public void removeDownload(DownloadJob downjob) {
		// musicInfo is checked first, so a job carrying both info objects is removed as music.
		if (downjob.musicInfo != null) {
			removeMusicDownload(downjob);
		} else if (downjob.videoInfo != null) {
			removeVideoDownload(downjob);
		} else {
			return;
		}

	}

	/**
	 * Marks the job deleted and takes it out of the list its progress and flags place it in. It
	 * then stops a running task or else deletes the file, and deletes the database row in every
	 * case.
	 */
	private void removeMusicDownload(DownloadJob downjob) {
		downjob.downState = DownloadJob.DOWN_DELETE;
		// Progress below 100 means the job is in queuedJobs; at 100 it is in the ring, shared or
		// cache list, the same split that initDownload and downloadCompleted use.
		if (downjob.progress < 100)
			queuedJobs.remove(downjob);
		else{
			if(downjob.musicInfo.isRing){
				completedRingJobs.remove(downjob);	
			}else{
				//如果storeType为2,将它在分享列表中删除
				if(downjob.musicInfo.storeType == 2)
				{
					completedJobs.remove(downjob);
				}
				else
				{
					cacheJobs.remove(downjob);
				}
			}
			
		}
		// A running task is only told to stop and the file stays on disk; otherwise the file at
		// localPath is deleted now.
		if (downjob.downloadTask != null && downjob.downloadTask.getStatus()==AsyncTask.Status.RUNNING) {
			downjob.downloadTask.stopDownload();
		} else {// 删除下载数据
			removeDownloadFromDisk(downjob);
		}
		// 删除该条数据
		downLoadProvider.deleteMusic(downjob.musicInfo.musicId);
	}

	/**
	 * Video counterpart: progress below 100 means the queue, otherwise the completed video list.
	 */
	private void removeVideoDownload(DownloadJob downjob) {
		downjob.downState = DownloadJob.DOWN_DELETE;
		if (downjob.progress < 100)
			queuedJobs.remove(downjob);
		else
			completedVideoJobs.remove(downjob);

		if (downjob.downloadTask != null && downjob.downloadTask.getStatus()==AsyncTask.Status.RUNNING) {
			downjob.downloadTask.stopDownload();
		} else {// 删除下载数据
			removeDownloadFromDisk(downjob);
		}
		// 删除该条数据
		downLoadProvider.deleteVideo(downjob.videoInfo.videoId);
	}

	/**
	 * Callers have already checked that one info object is non-null. An empty path or a file that
	 * no longer exists makes this do nothing.
	 */
	private void removeDownloadFromDisk(DownloadJob job) {
		String localPath = null;
		if (job.musicInfo != null) {
			localPath = job.musicInfo.localPath;
		} else {
			localPath = job.videoInfo.localPath;
		}

		if (!TextUtils.isEmpty(localPath)) {
			File file = new File(localPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public boolean isDownloadCompleted(String songId, int downType) {
		// True only for the shared, ring or video completed lists; a song held only in cacheJobs
		// counts as not completed.
		return queryInComplete(songId, downType) != null;
	}

	@Override
	public boolean queryMusicIsCached(String songId) {
		// Shared downloads count as cached too; ringtones do not.
		for (DownloadJob job : completedJobs) {
			if (job.musicInfo.musicId.equals(songId)) {
				return true;
			}
		}
		for (DownloadJob job : cacheJobs) {
			if (job.musicInfo.musicId.equals(songId)) {
				return true;
			}
		}	
		return false;
	}

	@Override
	public boolean trackAvailable(String songId, boolean forceCache){
		return false;
	}
	
	@Override
	public boolean isInDownloadList(String songId){
		// Checks the queue and the shared list only; ring and cache entries give false.
		for (DownloadJob job : queuedJobs) {
			if (job.musicInfo != null && job.musicInfo.musicId.equals(songId)) {
				return true;
			}
		}
		
		for (DownloadJob job : completedJobs) {
			if (job.musicInfo.musicId.equals(songId)) {
				return true;
			}
		}
		

		return false;
	}

	/**
	 * Records a job as finished without the queue. It sets progress 100 on the job and its info,
	 * stamps the time and fills an empty local path. It puts the job at the front of its list,
	 * newest first, and stores the row if absent. downState is left as is, so observers get
	 * onDownloadCompleted only if the caller already set DOWN_COMPLETE.
	 */
	public void addCompletedDownloads(DownloadJob downloadJob){
		downloadJob.progress = 100;
		if (downloadJob.musicInfo != null) {
			downloadJob.musicInfo.downprogress = 100;
			downloadJob.musicInfo.downTime = (new Date()).getTime();
			// 记录本地路径
			if (TextUtils.isEmpty(downloadJob.musicInfo.localPath)) {
				downloadJob.musicInfo.localPath = downloadJob.musicInfo
						.getDownLoadPath();
			}
			if (downloadJob.musicInfo.isRing) {
				//快速下载的是铃声
				completedRingJobs.add(0, downloadJob);
				
			} else{
				//如果storeType为2,将它添加到分享列表
				if(downloadJob.musicInfo.storeType == 2)
				{
					completedJobs.add(0, downloadJob);
					// A shared copy supersedes a cached one, so the cache entry with the same id
					// is removed and observers see it deleted.
					removeCacheMusic(downloadJob.musicInfo);
				}else{
					cacheJobs.add(0, downloadJob);
				}
					
			}
			
			downLoadProvider.addMusicIfNotInDB(downloadJob.musicInfo);
		}else{
			if(downloadJob.videoInfo != null){
				downloadJob.videoInfo.downprogress = 100;
				downloadJob.videoInfo.downTime = (new Date()).getTime();
				// 记录本地路径
				if (TextUtils.isEmpty(downloadJob.videoInfo.localPath)) {
					downloadJob.videoInfo.localPath = downloadJob.videoInfo
							.getDownLoadPath();
				}
		
				completedVideoJobs.add(0, downloadJob);
				downLoadProvider.addVideoIfNotInDB(downloadJob.videoInfo);
			}else{
				// With neither info object nothing is listed or stored and no observer is told.
				return;
			}
		}
	
		notifyObservers(downloadJob);
	}
	
	/**
	 * Moves a finished job from the queue to the front of its completed list, chosen by type, then
	 * persists progress 100 and notifies. Music with storeType 2 also replaces any cached copy and
	 * is reported through VelvanorUserSyncManager; ringtones and cached music are not reported.
	 */
	public void downloadCompleted(DownloadJob downJob) {
		downJob.progress = 100;
		
		queuedJobs.remove(downJob);
		if (downJob.type == 0) {
			if(downJob.musicInfo.isRing){
				//快速下载的是铃声
				completedRingJobs.add(0, downJob);
				
			} else{
				//如果storeType为2,将它添加到分享列表
				if(downJob.musicInfo.storeType == 2)
				{
					completedJobs.add(0, downJob);
					//如果该音乐已经在缓存列表里,就优先显示分享列表。移除缓存列表就的音乐
					removeCacheMusic(downJob.musicInfo);
					//上传此首音乐的统计信息，此首音乐为分享
					VelvanorUserSyncManager.getInstance().uploadMusicDownStatistics(downJob.musicInfo, true);
					
					VelvanorUserSyncManager.getInstance().uploadUserDownRecord(downJob.musicInfo);
				
				}else{
					cacheJobs.add(0, downJob);
				}
					
			}
			downLoadProvider.updateMusicProgress(downJob.musicInfo.musicId, downJob.progress);
		} else {
			completedVideoJobs.add(0, downJob);
			downLoadProvider.updateVideoProgress(downJob.videoInfo.videoId, downJob.progress);
		}
		notifyObservers(downJob);
	}
	
	/**
	 * The first cache job with the same id is marked DOWN_DELETE before removal, so
	 * notifyObservers sends onDownloadDeleted for it; break ends the index loop right after the
	 * removal.
	 */
	private void removeCacheMusic(VelvanorMusicInfo info)
	{
		for(int i = 0;i < cacheJobs.size();i++)
		{
			DownloadJob job = cacheJobs.get(i);
			if(job.musicInfo.musicId.equals(info.musicId))
			{
				job.downState = DownloadJob.DOWN_DELETE;
				cacheJobs.remove(i);
				notifyObservers(job);
				break;
			}
		}
	}

	/*********************************************
	 * 观察者实现
	 ****************************************************/

	/**
	 * 注册下载状态变动监听
	 * 
	 * @param observer
	 */
	public void registerDownloadObserver(DownloadObserver observer) {
		// The HashSet ignores a second registration of the same observer, so each observer is
		// called once per notification.
		observers.add(observer);
	}

	/**
	 * 取消注册下载状态变动监听
	 * 
	 * @param observer
	 */
	public void deregisterDownloadObserver(DownloadObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/** 下载状态有变化时调用 */
	public void notifyObservers(DownloadJob job) {
		// Each observer first gets onDownloadChanged, then onDownloadCompleted or
		// onDownloadDeleted when the job is DOWN_COMPLETE or DOWN_DELETE. Other states or a null
		// job produce only the change call. The order of observers over the HashSet is
		// unspecified.
		for (DownloadObserver observer : observers) {
			observer.onDownloadChanged(this);
			if (job!=null) {
				if (job.downState == DownloadJob.DOWN_COMPLETE) {
					observer.onDownloadCompleted(job);
				} else if (job.downState == DownloadJob.DOWN_DELETE) {
					observer.onDownloadDeleted(job);
				}
			}
		}
	}

	/** 下载状态有变化时调用 传入状态代号 */
	public void notifyObservers(int downState) {
		// One callback per observer: the complete and delete states pass a null job and skip
		// onDownloadChanged.
		for (DownloadObserver observer : observers) {
			if (downState == DownloadJob.DOWN_COMPLETE) {
				observer.onDownloadCompleted(null);
			} else if (downState == DownloadJob.DOWN_DELETE) {
				observer.onDownloadDeleted(null);
			} else {
				observer.onDownloadChanged(this);
			}
		}
	}




}
