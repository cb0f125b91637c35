/*
 * Checks for a newer app build, downloads it in the background with a progress notification, and
 * then launches the package installer. checkVersionCode must run first, because it stores the
 * VersionInfo and the parsed version number that checkVersionExist and downloadVersion read.
 * checkVersionExist either opens the update screen for an already downloaded APK of that version,
 * or shows a dialog whose OK button starts the download. The download listener converts byte
 * counts into KB or MB fields. A one-second handler loop redraws the notification from those
 * fields until completion or cancellation, and then the install intent is posted.
 */
package com.privefen.tienalmusic.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VersionUpdateActivity;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VersionInfo;
import com.privefen.tienalmusic.dialog.UpdateVersionDialog;
import com.privefen.tienalmusic.download.DownloadVersion;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;

import java.io.File;

/**
 * 安卓版本下载控制类，可处理通知栏以及任务
 */
public class VersionDownloadManager implements WeakHandler.WeakHandlerHolder {

	public static interface VersionManagerListener {
		void onDownLoadCompleted(DownloadVersion downVersion, boolean isCompleted);
	}

	private VersionInfo mVersionInfo;
	/**
	 * Single shared instance, created lazily by getInstance, so the download state is the same for
	 * every caller.
	 */
	private static VersionDownloadManager mThis;
	/**
	 * Version number parsed from the server's VersionInfo by checkVersionCode; it is compared with
	 * the archive version of a cached APK.
	 */
	private int versionNewest;
	private Notification mNotification;
	private NotificationManager manager;
	/**
	 * The drawable's resource id doubles as the notification id, so notify and both cancel calls
	 * address the same progress notification.
	 */
	private static final int UPDATE_NOTIFY_ID = R.drawable.ic_notify;
	private DownloadVersion downloadVersion;
	private Thread downThread;
	/**
	 * Progress and total sizes are stored already converted to the unit in downUnit and totalUnit
	 * and rounded to two decimals, ready for the notification text.
	 */
	private float hasDownSize = 0;// 已下载大小
	private float totalSize;// 总大小
	private String downUnit = "KB";
	private String totalUnit;
	private WeakHandler mWeakHandler = null;

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized VersionDownloadManager getInstance() {
		if (mThis == null) {
			mThis = new VersionDownloadManager();
		}

		return mThis;
	}

	private VersionDownloadManager() {
	}

	/**
	 * Returns true only when the server version is strictly greater than the installed one; an
	 * equal or lower version gives false. A non-numeric versionCode makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public boolean checkVersionCode(Context context, VersionInfo versionInfo) {
		mVersionInfo = versionInfo;
		int versionOld = Common.getVersionCode(context);
		versionNewest = Integer.parseInt(versionInfo.versionCode);
		if (versionNewest > versionOld) {
			return true;
		}
		return false;
	}

	/**
	 * 检查要下载的文件是否已经存在
	 */
	public void checkVersionExist(final Context context) {
		// Same name as installUrl in downloadVersion, so an APK from an earlier download at that
		// path is found here.
		String filePath = FileUtils.getAppDir() + File.separator
				+ "tienalmusic" + mVersionInfo.versionCode + ".apk";
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		// getPackageArchiveInfo returns null for a missing or unparsable file, and that case falls
		// through to the download dialog; a cached APK with a different version falls through as
		// well.
		if (info != null) {
			if (versionNewest == info.versionCode) {// 已经下载最新版本
				Intent intent = new Intent(context,VersionUpdateActivity.class);
				intent.putExtra("versionInfo", mVersionInfo);
				context.startActivity(intent);// 直接安装
				return;
			}
		}
		final UpdateVersionDialog messageDialog = new UpdateVersionDialog(
				context, mVersionInfo.description);
		messageDialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadVersion(context);
				messageDialog.dismiss();

			}
		}).setCancelbtn(null).show();

	}

	private boolean mIsDownloadCompleted = false;
	private Context mContext = null;

	/**
	 * 下载最新版本
	 */
	private void downloadVersion(final Context context) {
		// Kept for handleMessage, which gets no context of its own.
		mContext = context;
		// Reset so that a second download after an earlier completion keeps the refresh loop
		// running.
		mIsDownloadCompleted = false;
		String downPath = FileUtils.getAppDir() + File.separator
				+ "tienalmusic" + mVersionInfo.versionCode;
		// Data goes to a .tmp file while the install step uses the .apk path; both share one base,
		// e.g. tienalmusic42.tmp and tienalmusic42.apk.
		File tempFile = new File(downPath + ".tmp");
		final String installUrl = downPath + ".apk";
		mWeakHandler = new WeakHandler(VersionDownloadManager.this);
		// the download thread may finish before the posted first notification has run
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadVersion = new DownloadVersion(mVersionInfo.downUrl, tempFile,
				installUrl);
		downloadVersion.setOnVersionDownListener(new DownloadVersion.OnVersionDownListener() {

			@Override
			public void onContentLength(DownloadVersion downVersion,
					int contentLength) {
				totalSize = contentLength;
				// Example: 1,500,000 bytes is about 1464.8 KB, so the size switches to MB: 1.4305
				// MB, times 100 rounds to 143, giving 1.43 MB. 512,000 bytes stays at 500.0 KB.
				if (totalSize / 1024 >= 1024.0f) {
					totalUnit = "MB";
					totalSize = (totalSize / 1024.0f / 1024.0f);
					totalSize = Math.round(totalSize * 100) / 100.0f;
				} else {
					totalUnit = "KB";
					totalSize = totalSize / 1024;// 这里进行转换单位
					totalSize = Math.round(totalSize * 100) / 100.0f;
				}
				// Shows the first notification at once; message 0 then starts the once-a-second
				// refresh in handleMessage.
				mWeakHandler.post(new Runnable() {
					@Override
					public void run() {
						sendNotify(context);
					}
				});
				mWeakHandler.sendEmptyMessageDelayed(0, 1000L);

			}

			@Override
			public void onDownLoading(DownloadVersion downVersion, int hasDown) {
				// Only the fields change here; the notification picks them up on the next
				// one-second tick.
				hasDownSize = hasDown;
				if (hasDownSize / 1024.0f >= 1024.0f) {
					downUnit = "MB";
					hasDownSize = (hasDownSize / 1024.0f / 1024.0f);
					hasDownSize = Math.round(hasDownSize * 100) / 100.0f;

				} else {
					downUnit = "KB";
					hasDownSize = hasDownSize / 1024;// 这里进行转换单位
					hasDownSize = Math.round(hasDownSize * 100) / 100.0f;

				}

			}

			@Override
			public void onDownLoadCompleted(DownloadVersion downVersion,
					boolean isCompleted) {
				// The flag stops handleMessage from rescheduling, even if a tick is already
				// queued.
				mIsDownloadCompleted = true;
				mWeakHandler.removeMessages(0);
				manager.cancel(UPDATE_NOTIFY_ID);
				mWeakHandler.post(new Runnable() {
					@Override
					public void run() {
						installApk(context, installUrl);
					}
				});

			}

			@Override
			public void onDownLoadError(DownloadVersion downVersion,
					int ErrorCode) {
				// Only the refresh loop stops; the notification keeps its last progress text and
				// nothing is installed.
				mWeakHandler.removeMessages(0);

			}

		});
		// DownloadVersion runs as a Runnable on its own thread, so this method returns at once.
		downThread = new Thread(downloadVersion);
		downThread.start();
	}

	private void installApk(Context context, String filePath) {
		File file = new File(filePath);
		Intent in = new Intent(Intent.ACTION_VIEW);
		Uri data;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0安装程序
			data = FileProvider.getUriForFile(context,"com.velvanor.FileProvider", file);
			in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			data = Uri.fromFile(file);
		}
		in.setDataAndType(data,"application/vnd.android.package-archive");
		context.startActivity(in);

	}
	/**
	 * The builders are created once and then reused, so each tick rebuilds the same notification
	 * with fresh size text, e.g. "1.43MB/3.0MB" after the content string.
	 */
	Notification.Builder mNotify=null;
	NotificationCompat.Builder mCompatBuilder = null;
	/**
	 * 创建通知栏
	 */
	private void sendNotify(Context context) {
		// Tapping the notification opens MainActivity.
		PendingIntent pend = PendingIntent.getActivity(context, 0, new Intent(
				context, MainActivity.class), 0);
		if (null == manager) {// 初始化通知栏
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (mNotify == null) {
				mNotify = new Notification.Builder(context);
			}
			mNotify.setSmallIcon(R.drawable.ic_notify)
					.setTicker(
							context.getResources().getString(
									R.string.version_notify_tip))
					.setContentTitle(
							context.getResources().getString(
									R.string.version_notify_title))
					.setContentText(
							context.getResources().getString(
									R.string.version_notify_content) + hasDownSize + downUnit+"/"+totalSize+totalUnit).setContentIntent(pend);
			mNotification = mNotify.build();
		} else {
			if (mCompatBuilder == null) {
				mCompatBuilder = new NotificationCompat.Builder(context);
			}
			mCompatBuilder
					.setSmallIcon(R.drawable.ic_notify)
					.setTicker(
							context.getResources().getString(
									R.string.version_notify_tip))
					.setContentTitle(
							context.getResources().getString(
									R.string.version_notify_title))
					.setContentText(
							context.getResources().getString(
									R.string.version_notify_content) + hasDownSize + downUnit+"/"+totalSize+totalUnit).setContentIntent(pend);
			mNotification = mCompatBuilder.build();
		}
		// This assignment replaces any flags that build() set, leaving only auto-cancel.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// Reusing UPDATE_NOTIFY_ID updates the existing entry instead of adding a new one each
		// second.
		manager.notify(UPDATE_NOTIFY_ID, mNotification);
	}

	/**
	 * 返回下载线程是否正在工作
	 */
	public boolean IsDownThreadIsAlive() {// 对下载线程进行判断

		// Reports the downloader's own running flag rather than downThread's state, and gives
		// false once cancleDownThread has cleared downloadVersion.
		return downloadVersion != null && downloadVersion.isIsRunning();

	}

	/**
	 * 停止下载版本
	 */
	public void cancleDownThread() {
		// Clearing downloadVersion also stops handleMessage from scheduling further ticks.
		if (downloadVersion != null) {
			downloadVersion.stopDownLoad();
			downloadVersion = null;
		}
		if (mWeakHandler != null) {
			mWeakHandler.removeMessages(0);
		}

		if (manager != null) {
			manager.cancel(UPDATE_NOTIFY_ID);// 移除通知栏
		}
	}

	public int getDownProgress() {
		// Needs a started download that has not been cancelled; downloadVersion is null before
		// downloadVersion runs and after cancleDownThread.
		return downloadVersion.getDownProgress();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			sendNotify(mContext);
			// Reschedules only while neither completion nor cancellation has happened, so the loop
			// ends after at most one more tick.
			if (mIsDownloadCompleted == false && downloadVersion != null) {
				mWeakHandler.sendEmptyMessageDelayed(0, 1000L);
			}

		}
	}

}
