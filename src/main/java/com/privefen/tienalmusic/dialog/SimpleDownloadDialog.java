/*
 * Downloads one file through the system DownloadManager while a non-cancelable dialog shows its
 * name, byte counts and percentage. The constructor splits the relative path into a directory and
 * a file name and deletes any old file there. show refuses to open without a URL and a directory.
 * startDownloading enqueues the request, then registers a completion receiver and a content
 * observer on the downloads provider. Both callbacks run queryDownloadStatus, which reads the row
 * for mDownloadId, refreshes the views and reports progress, completion or failure to an optional
 * DownloadStateListener. release unregisters both callbacks; it runs on completion or on a
 * confirmed cancel.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.File;

public class SimpleDownloadDialog extends Dialog{
	/**
	 * Observed with notifyForDescendants set to true, so a change to any row under this URI
	 * triggers a fresh query for mDownloadId.
	 */
	private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

	private Context mContext;
	private String mUrl;
	private String mPath;
	private String mFilename;

	private VelvanorTextView mState;
	private VelvanorTextView mPause;
	private VelvanorTextView mCancel;
	private VelvanorTextView mDownload;
	private ProgressBar mProgressBar;

	private DownloadManager downloadmanager = null;
	/**
	 * Zero means nothing has been enqueued yet; cancelDownloading checks it before calling
	 * remove().
	 */
	private long mDownloadId = 0;
	/**
	 * Receives ACTION_DOWNLOAD_COMPLETE for any download, but the query it triggers is filtered to
	 * mDownloadId.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus();

		}
	};
	private DownloadChangeObserver downloadObserver;
	private DownloadStateListener mListener;
	
	public SimpleDownloadDialog(final Context context, String title, String url, String path) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_download);
		mContext = context;
		mUrl = url;
		// With an empty path, mPath and mFilename stay null, so show() later refuses to open.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(FileUtils.getSDPath()+File.separator+path);
			if (file.exists()) {
				file.delete();
			}
			// Example: "music/a.mp3" gives index 5, mPath "music/" and mFilename "a.mp3"; with no
			// separator the index is -1, mPath becomes empty and the whole path becomes the name,
			// which show() then rejects.
			int index = path.lastIndexOf(File.separator);
			mPath = path.substring(0, index + 1);
			mFilename = path.substring(index + 1);
			VelvanorLog.e("download filename="+mFilename);
		}

		mState = (VelvanorTextView)findViewById(R.id.dwndlg_state);
		mState.setText(R.string.download_preparing);
		mPause = (VelvanorTextView)findViewById(R.id.dwndlg_pause_btn);
		mCancel = (VelvanorTextView)findViewById(R.id.dwndlg_cancel_btn);
		mDownload = (VelvanorTextView)findViewById(R.id.dwndlg_download);
		mProgressBar = (ProgressBar)findViewById(R.id.dwndlg_progressbar);
		
		mProgressBar.setProgress(0);
		mDownload.setText(mContext.getString(R.string.download_downloaded)+"0 KB / "+mContext.getString(R.string.download_total)+"0 KB（0%）");
		
		TextView titleTV = (TextView)findViewById(com.privefen.tienalmusic.R.id.dwndlg_title_tv);
		titleTV.setText(title);
		
		//暂停下载
		mPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseDownloading();
				dismiss();
			}
		});
		
		//取消下载
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = context.getString(R.string.download_cancel);
				final MessageDialog messageDialog = new MessageDialog(context, text);
				messageDialog.showCancelButton(true);
				messageDialog.setOkbtn(new View.OnClickListener() {
					public void onClick(View v) {
						messageDialog.dismiss();
						cancelDownloading();
						dismiss();
					}
				});
				messageDialog.show();
			}
		});

		// Back press does not close the dialog, so it closes only through the buttons, a completed
		// download or an explicit dismiss.
		setCancelable(false);
	}
	
	public SimpleDownloadDialog(Context context, String url, String path) {
		this(context, context.getString(R.string.download_title_1), url, path);
	}

	@Override
	public void show() {
		// Both checks are needed because startDownloading builds the destination from mPath and
		// the URL.
		if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mPath)) {
			VelvanorToast.makeText(mContext, R.string.data_error);
			return;
		}
		super.show();
	}

	public void startDownloading() {
		if (TextUtils.isEmpty(mUrl)) {
			VelvanorToast.makeText(mContext, R.string.data_error);
			dismiss();
			return;
		}
		VelvanorLog.e("downloadUrl="+mUrl);
		// Resets the state text, byte counts and progress bar to the connecting state before the
		// request is queued.
		start();
		downloadmanager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE); 
		Uri uri = Uri.parse(mUrl); 
		File file = new File(mPath);
		file.mkdir();
		VelvanorLog.e("name="+mFilename);
		// Allows only mobile or Wi-Fi networks and no roaming, and hides the download from the
		// Downloads UI and from notifications, so this dialog is the only progress display; the
		// file goes to mFilename inside the mPath directory of public external storage.
		DownloadManager.Request request = new DownloadManager.Request(uri)
			.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
			.setAllowedOverRoaming(false)
			.setVisibleInDownloadsUi(false)
			.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
			.setDestinationInExternalPublicDir(mPath, mFilename);
		
		mDownloadId = downloadmanager.enqueue(request); 
		// Both callbacks are registered after enqueue, so mDownloadId is already set when any
		// query runs.
		mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		// A main-looper handler makes onChange run on the main thread, where the views are updated.
		downloadObserver = new DownloadChangeObserver(new Handler(Looper.getMainLooper()));
		mContext.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
	}
	
	private void pauseDownloading(){
		//暂时无法暂停，只能取消
	}	
	

	private void cancelDownloading() {
		if (mDownloadId != 0) {
			// remove() cancels the download and deletes any partial file.
			downloadmanager.remove(mDownloadId);
		}
		release();
	}
	
	/**
	 * Nulling each field after unregistering makes a later call skip that step.
	 */
	private void release() {
        if (receiver != null) {
        	mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (downloadObserver != null) {
        	mContext.getContentResolver().unregisterContentObserver(downloadObserver);
        	downloadObserver = null;
        }
	}
	
	
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler){
			super(handler);
		}
		/*
		 * 这个函数在CONTENT_URI内容改变后会被调动
		 * @see android.database.ContentObserver#onChange(boolean)
		 */
		@Override
		public void onChange(boolean selfChange) {
			// Every change notification leads to a re-query; selfChange is ignored.
			queryDownloadStatus();
		}
	}


	public void setDownloadStateListener(DownloadStateListener listener) {
		mListener = listener;
	}
	
	/**
	 * Toggles the pause button together with its divider.
	 */
	public void showPauseButton(boolean isShow) {
		findViewById(R.id.dwndlg_divide).setVisibility(isShow ? View.VISIBLE : View.GONE);
		findViewById(R.id.dwndlg_pause_btn).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * Runs from both the receiver and the observer, so it can run many times per download; each
	 * call opens and closes its own cursor.
	 */
	private void queryDownloadStatus() {
		
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(mDownloadId);
		Cursor c = downloadmanager.query(query);

		if (c != null && c.moveToFirst()) {

			//当前的下载状态
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			//错误代码
			int reasonIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
			//文件总大小
			int totalIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			//当前下载大小
			int soFarIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			//下载后文件存放路径
			int pathIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

			long total = c.getLong(totalIndex);
			long soFar = c.getLong(soFarIndex);
			String path = c.getString(pathIndex);
			c.getInt(reasonIndex);
			
			// A zero or unknown (negative) total skips update(), which divides by total.
			if (total > 0) {
				update(soFar, total);
			}
			setFilename();
			
			VelvanorLog.e("Downloaded " + soFar + " / " + total);
			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL: //下载成功
				VelvanorLog.e("下载完成 path="+path);
				complete(path.replace("file://", ""));
				break;
			// Paused and pending fall through to running: all three only log and wait for the next
			// notification.
			case DownloadManager.STATUS_PAUSED: //下载暂停
				VelvanorLog.e("下载已暂停");
			case DownloadManager.STATUS_PENDING://下载延迟
				VelvanorLog.e("下载等待中");
			case DownloadManager.STATUS_RUNNING:  //下载中
				VelvanorLog.e("正在下载");
				break;
			case DownloadManager.STATUS_FAILED: //下载失败
				VelvanorLog.e("下载失败");
				error();  
				break;
			}
		}
		if (c != null) {
			c.close();
		}
	}
	

	private void start() {
		mState.setText(R.string.download_connecting);
		mDownload.setText(mContext.getString(R.string.download_downloaded)+"0 KB / "+mContext.getString(R.string.download_total)+"0 KB（0%）");
		mProgressBar.setProgress(0);
	}
	
	private void update(long downloaded, long total) {
		// Multiplies before dividing so integer division keeps whole percents: 3,500,000 of
		// 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50.
		int percentage = (int)(downloaded*100/total);
		VelvanorLog.e("downloaded="+downloaded+", total="+total+", percent="+percentage);
		mDownload.setText(mContext.getString(R.string.download_downloaded)+FileUtils.getFileSizeDesForCurDownload(downloaded)+" / "+mContext.getString(R.string.download_total)+FileUtils.getFileSizeDes(total,0)+"（"+percentage+"%）");
		mProgressBar.setProgress(percentage);
		if (mListener != null) {
			mListener.onProgress(mDownloadId, percentage);
		}
	}
	
	private void setFilename() {
		mState.setText(mContext.getString(R.string.download_downloading)+(TextUtils.isEmpty(mFilename)?"未知文件":mFilename));
	}
	
	private void error() {
		mState.setText(getContext().getString(R.string.download_error));
		if (mListener != null) {
			mListener.onError(mDownloadId);
		}
	}
	
	/**
	 * Releases and dismisses before notifying the listener, so no further status queries for this
	 * download follow onComplete.
	 */
	private void complete(String path) {
		mState.setText(mContext.getString(R.string.download_complete));
		release();
		dismiss();
		if (mListener != null) {
			mListener.onComplete(mDownloadId, path);
		}
	}
	
	public long getDownloadId() {
		return mDownloadId;
	}
	
	/**
	 * Callbacks arrive on the main thread from queryDownloadStatus, keyed by the id that
	 * getDownloadId returns.
	 */
	public interface DownloadStateListener {
		public void onProgress(long downloadId, int percentage);
		public void onComplete(long downloadId, String path);
		public void onError(long downloadId);
	}
}
