/*
 * Front end for download commands and queries on music and video items. Each command first asks
 * the application for a concrete engine. When one exists the call is forwarded to it directly;
 * otherwise the request is packed into an Intent with an action string and extras, and
 * DownloadService is started, so the service must understand those action names and extra keys.
 * Read-only queries and observer registration skip that choice and always go to the
 * DownloadManager instance looked up from the stored context. The download_type extra is 0 for
 * music and 1 for video.
 */
package com.privefen.tienalmusic.download;

import android.content.Context;
import android.content.Intent;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.service.DownloadService;

import java.util.ArrayList;

public class DownloadEngine implements IDownloadEngine{
	/**
	 * Context used to build service Intents and to look up DownloadManager; commands sent to the
	 * service and every query dereference it.
	 */
	private Context context = null;

	public DownloadEngine(Context context) {
		this.context = context;
	}

	@Override
	public void syncDownload() {
	}

	@Override
	public void addCompletedCacheMusic(VelvanorMusicInfo musicInfo) {
		// A null engine means the request goes to the service as an Intent, with the music under
		// the music extra.
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("add_complete_cache");
			it.putExtra("music", musicInfo);
			it.putExtra("download_type", 0);
			context.startService(it);
		} else {
			getServerDownloadEngine().addCompletedCacheMusic(musicInfo);
		}
	}
	
	@Override
	public void addCompletedVideo(VelvanorVideoInfo musicInfo) {
	}
	
	@Override
	public ArrayList<DownloadJob> getCompletedDownloads() {
		// Queries skip the concrete engine and read straight from DownloadManager, whichever path
		// commands take.
		return DownloadManager.getInstance(context).getCompletedDownloads();
	}
	
	@Override
	public ArrayList<DownloadJob> getCompletedRingDownloads() {
		return DownloadManager.getInstance(context).getCompletedRingDownloads();
	}

	@Override
	public ArrayList<DownloadJob> getCacheDownloads() {
		return DownloadManager.getInstance(context).getCacheDownloads();
	}

	@Override
	public ArrayList<DownloadJob> getQueuedDownloads() {
		return DownloadManager.getInstance(context).getQueuedDownloads();
	}

	@Override
	public ArrayList<DownloadJob> getCompletedVideoDownloads() {
		return DownloadManager.getInstance(context).getCompletedVideoDownloads();
	}

	/**
	 * Looked up on every call rather than stored, so each command picks its path by whether the
	 * application has a concrete engine at that moment.
	 */
	private IDownloadEngine getServerDownloadEngine() {
		return VelvanorApplication.getApplication().getConcreteDownloadEngine();
	}

	@Override
	public void download(VelvanorMusicInfo musicInfo) {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("add_to");
			it.putExtra("music", musicInfo);
			it.putExtra("download_type", 0);
			context.startService(it);
		} else {
			getServerDownloadEngine().download(musicInfo);
		}
	}

	@Override
	public void download(ArrayList<VelvanorMusicInfo> list) {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("list_add_to");
			// The whole list travels in one Intent under music_list, using the same list_add_to
			// action as video lists; only download_type and the extra key tell the two apart.
			it.putExtra("music_list", list);
			it.putExtra("download_type", 0);
			context.startService(it);
		} else {
			getServerDownloadEngine().download(list);
		}
	}

	@Override
	public void downloadVideo(VelvanorVideoInfo musicInfo) {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			// Shares the add_to action with single music downloads; the service has to tell them
			// apart by download_type 1 and the activity_video_detail key.
			it.setAction("add_to");
			it.putExtra("activity_video_detail", musicInfo);
			it.putExtra("download_type", 1);
			context.startService(it);
		} else {
			getServerDownloadEngine().downloadVideo(musicInfo);
		}
	}

	@Override
	public void downloadVideo(ArrayList<VelvanorVideoInfo> list) {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("list_add_to");
			it.putExtra("video_list", list);
			it.putExtra("download_type", 1);
			context.startService(it);
		} else {
			getServerDownloadEngine().downloadVideo(list);
		}
	}

	@Override
	public void pauseAllDownload() {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("all_pause");
			context.startService(it);
		} else {
			getServerDownloadEngine().pauseAllDownload();
		}
	}

	@Override
	public void restartAllDownload() {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("all_restart");
			context.startService(it);
		} else {
			getServerDownloadEngine().restartAllDownload();
		}
	}

	@Override
	public void clearAllDownload(int download_type) {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("all_delete");
			// The caller's download_type goes through unchanged on both paths, unlike the add
			// methods, which fix it to 0 or 1.
			it.putExtra("download_type", download_type);
			context.startService(it);
		} else {
			getServerDownloadEngine().clearAllDownload(download_type);
		}
	}
	
	@Override
	public void clearDownloadQueue() {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("all_delete_queue");
			context.startService(it);
		} else {
			getServerDownloadEngine().clearDownloadQueue();
		}
	}

	@Override
	public void pauseDownload(DownloadJob job) {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("pause");
			// The job rides in the Intent under downloadjob, which relies on DownloadJob being
			// Serializable; restart and delete use the same key.
			it.putExtra("downloadjob", job);
			context.startService(it);
		} else {
			getServerDownloadEngine().pauseDownload(job);
		}
	}

	@Override
	public void restartDownload(DownloadJob job) {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("restart");
			it.putExtra("downloadjob", job);
			context.startService(it);
		} else {
			getServerDownloadEngine().restartDownload(job);
		}
	}

	@Override
	public void delete(DownloadJob job) {
		if (getServerDownloadEngine() == null) {
			Intent it = new Intent(context, DownloadService.class);
			it.setAction("delete");
			it.putExtra("downloadjob", job);
			context.startService(it);
		} else {
			getServerDownloadEngine().delete(job);
		}
	}

	@Override
	public void registerDownloadObserver(DownloadObserver observer) {
		// Observers are registered with the manager whether or not a concrete engine exists.
		DownloadManager.getInstance(context).registerDownloadObserver(observer);
	}

	@Override
	public void deregisterDownloadObserver(DownloadObserver observer) {
		DownloadManager.getInstance(context).deregisterDownloadObserver(observer);
	}

	@Override
	public boolean  isMusicCached(String  musicId) {
		// Both checks take a music id and answer only from the manager's records.
		return DownloadManager.getInstance(context).queryMusicIsCached(musicId);
	}

	@Override
	public boolean  isInDownloadList(String musicId) {
		return DownloadManager.getInstance(context).isInDownloadList(musicId);
	}
}
