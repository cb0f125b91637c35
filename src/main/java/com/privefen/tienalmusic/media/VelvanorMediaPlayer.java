/*
 * Plays an MP3 either from a local file or from a remote address that is first downloaded to a
 * temporary file, starting the decoder once enough bytes have arrived. MP3DecoderThread and
 * MediaDownThread report back through the listener methods here. Most of those reports are turned
 * into Messages for EventHandler, so the listener runs on the looper thread chosen in the
 * constructor. The two worker references, mPlayFile and the flags are shared across these paths.
 * setPlayMode and setVelvanorMediaPlayerListener belong before setDataSource, release ends a
 * session, and UpdateRunabel reports progress every UPDATE_TIME milliseconds until stop or a
 * handled completion cancels it.
 */
package com.privefen.tienalmusic.media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.File;
import java.io.IOException;

/**
 * Worker callbacks are identity-checked against the current decoder or download thread where
 * shown, so reports from a replaced or stopped thread are dropped before reaching the listener.
 */
public class VelvanorMediaPlayer implements MP3DecoderThread.OnPlayerThreadExListener,
        MediaDownThread.OnMediaDownListener {

    /**
     * Appended to the caller's tempPath to name the file being downloaded; for example, a tempPath
     * of "/cache/song" gives "/cache/song.impl".
     */
    private static final String DOWNLOAD_TEMP_SUFFIX = ".impl";
    /**
     * 不支持的解码器
     */
    public static final int ERROR_DECODE_UNSUPPORT = 0;

    /**
     * 解码错误
     */
    public static final int ERROR_DECODE = 1;

    /**
     * seek 错误
     */
    public static final int ERROR_DECODE_SEEK = 2;

    /**
     * 打开解码器错误
     */
    public static final int ERROR_DECODE_OPEN = 3;

    /**
     * 网络错误
     */
    public static final int ERROR_NETWORK = 4;

    /**
     * 远程数据资源不存在或URL超时
     */
    public static final int ERROR_URL = 5;

    /**
     * 本地数据源错误
     */
    public static final int ERROR_FILE = 6;

    /**
     * 数据分析和解码错误
     */
    public static final int ERROR_PLAY = 7;

    private boolean mStayAwake;

    /* 播放方式，边下载边播放和只播放已下载的文件 */
    public static final int MODE_DWON_PLAY = 0;
    public static final int MODE_ONLY_PLAY = 1;

    /**
     * Interval in milliseconds between UpdateRunabel runs, which is 1000 ms.
     */
    private static final int UPDATE_TIME = 1 * 1000;

    /**
     * Values for Message.what. handleMessage acts on six of them, and any other value falls into
     * its default branch and does nothing.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_STARTED = 6;
    private static final int MEDIA_PAUSED = 7;
    private static final int MEDIA_STOPPED = 8;
    private static final int MEDIA_SKIPPED = 9;
    private static final int MEDIA_DOWN_PREPARED = 10;
    private static final int MEDIA_DOWN_COMPLETED = 11;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_SUBTITLE_DATA = 201;

    /**
     * Created only by setWakeMode; while it is null, stayAwake changes only the flag.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Bound to the looper picked in the constructor; every listener call routed through a Message
     * runs on that thread.
     */
    private EventHandler mEventHandler = null;

    /**
     * Null until playFile runs and set back to null by stop, which makes late callbacks from the
     * old decoder fail the identity checks.
     */
    private MP3DecoderThread mDecoderThread = null;

    /**
     * Either the local file being played or the temporary download target; deleteTempFile clears
     * it after deleting.
     */
    private File mPlayFile = null;

    private VelvanorMediaPlayerListener mMediaPlayerListener = null;
    private FileDownCompletedListener mFileDownCompletedListener = null;

    /**
     * Replaced when checkDownloadThread restarts a failed download, and cleared by release;
     * onDownLoadError ignores any other instance.
     */
    private MediaDownThread mMediaDownThread = null;
    private UpdateRunabel mUpdateRunabel = null;

    private int mPlayMode = MODE_DWON_PLAY;
    /**
     * Becomes true once 64 KiB has been downloaded; play only starts the decoder for a download
     * when this is set.
     */
    private boolean mDownPrepared = false; // 下载准备
    private boolean mPlayImmediate = true; // 播放立即
    private boolean mIsPlayLocalFile = false; // 当前是否是播放本地文件
    /**
     * Set when buffering starts and cleared by prepare, onPlay, buffering-complete and
     * seek-complete events; isIsBuffering returns it.
     */
    private boolean mIsBuffering = false; // 正在缓冲数据
    private boolean mPlayAndDown = false; // 是否边下边播

    /**
     * Held true while a copy of the finished temp file is running, so deleteTempFile leaves the
     * file alone.
     */
    private boolean mIsCopyingTempFile = false;

    public VelvanorMediaPlayer() {

        // Prefers the creating thread's looper so callbacks come back to that thread; a thread
        // without a looper gets the main looper instead.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        mUpdateRunabel = new UpdateRunabel();
        mIsCopyingTempFile = false;
    }

    /**
     * 设置唤醒
     * 
     * @param context
     * @param mode
     */
    public void setWakeMode(Context context, int mode) {
        // Records whether the old lock was held, so the lock that replaces it is acquired again
        // and the wake state survives a mode change.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PowerManager.ON_AFTER_RELEASE is always ORed into the caller's mode.
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE,
                VelvanorMediaPlayer.class.getName());
        // With reference counting off, one release frees the lock however many times acquire was
        // called.
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Acquires or releases only when the held state differs from the request, so repeated calls
     * with the same value are harmless.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
    }

    /**
     * 播放模式，在setDataSource之前调用.
     * 
     * @param playMode
     */
    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    /**
     * 获取播放模式
     * 
     * @return
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * 设置音频数据源，可以是本地文件路径或 是url 地址或者网络数据
     * 
     * @param path
     * @param tempPath 下载时临时文件名
     * @param savePath 另存为名
     * @param isPlayAndDown 是否边下边播
     */
    public void setDataSource(String path, String tempPath, String savePath, boolean isPlayAndDown)
            throws IOException {
        // Delegates with playImmediate set to true.
        setDataSource(path, tempPath, savePath, isPlayAndDown, true);
    }

    /**
     * 设置音频数据源，可以是本地文件路径或 是url 地址或者网络数据
     * 
     * @param path
     * @param tempPath 下载时临时文件名
     * @param savePath 另存为名
     * @param isPlayAndDown 是否边下边播
     * @param playImmediate 是否获取到第一个块后立即播放
     */
    public void setDataSource(String path, String tempPath, String savePath, boolean isPlayAndDown,
            boolean playImmediate) throws IOException {
        mPlayImmediate = playImmediate;
        mPlayAndDown = isPlayAndDown;

        stayAwake(true);

        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        String filePath = null;
        if ("file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme)) {
            filePath = path;
        } else {
            filePath = path;
        }

        // 带有非 file 协议的地址需要先下载
        if (scheme != null && !"file".equals(scheme)) {
            mPlayFile = new File(tempPath + DOWNLOAD_TEMP_SUFFIX);
            mIsPlayLocalFile = false;
            // savePath is passed on only when play-and-download was requested; otherwise the
            // download thread gets null for it.
            downloadHttpFile(filePath, mPlayFile, mPlayAndDown ? savePath : null);
            // The progress loop is started in both branches, and it keeps reposting itself from
            // then on.
            mEventHandler.postDelayed(mUpdateRunabel, UPDATE_TIME);
        } else {
            mPlayFile = new File(filePath);
            // A missing local file throws before any decoder is created.
            if (!mPlayFile.exists()) {
                throw new IOException("setDataSource failed file not exists.");
            }

            mIsPlayLocalFile = true;
            // A length of 0 selects the plain-file decoder with no readable-length limit.
            playFile(mPlayFile, 0);
            mEventHandler.postDelayed(mUpdateRunabel, UPDATE_TIME);
        }
    }

    /**
     * @param file
     */
    private void playFile(File file, int maxPlayableLength) {
        // Zero means a complete file. A nonzero value is the download's content length, so the
        // decoder reads the growing temp file up to that length and is given the bytes downloaded
        // so far. If the content length is still 0, the plain-file constructor is used.
        if (maxPlayableLength == 0) {
            mDecoderThread = new MP3DecoderThread(file);
        } else {
            mDecoderThread = new MP3DecoderThread(file, maxPlayableLength);
            mDecoderThread.setHttpPlaySource(file, maxPlayableLength);
            if (mMediaDownThread != null) {
                mDecoderThread.setDownTotalLength(mMediaDownThread.getDownTotalLength());
            }
        }

        // The listener is registered before start so no early callback from the new thread is
        // lost.
        mDecoderThread.setOnPlayerThreadListener(this);
        mDecoderThread.start();
    }

    /**
     * @param url
     * @param localFile
     */
    private void downloadHttpFile(String url, File localFile, String tempPath) {
        // Resets mDownPrepared and reports buffering synchronously on the caller's thread, before
        // the download thread starts. The third argument receives setDataSource's savePath or
        // null.
        VelvanorLog.e("download url=" + url);
        mDownPrepared = false;

        mIsBuffering = true;
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onBuffering(this);
        }

        mMediaDownThread = new MediaDownThread(url, localFile, tempPath);
        mMediaDownThread.setOnMediaDownListener(this);
        new Thread(mMediaDownThread).start();
    }

    /**
     * 获取下载进度
     * 
     * @return
     */
    public int getDownProgress() {
        // Without a download thread, a local file reports 100 and anything else reports 0.
        if (mMediaDownThread != null) {
            return mMediaDownThread.getDownProgress();
        } else {
            if (mIsPlayLocalFile) {
                return 100;
            } else {
                return 0;
            }
        }
    }

    /**
     * 判断是否下载完成
     * 
     * @return
     */
    public boolean isDownCompleted() {
        // Local playback always counts as complete; a remote source counts as incomplete until a
        // download thread exists and reports completion.
        if (mIsPlayLocalFile) {
            return true;
        } else if (mMediaDownThread != null) {
            return mMediaDownThread.isDownCompleted();
        } else {
            return false;
        }
    }

    /**
     * 下载完成
     * 
     * @param dt
     * @param copySucc
     */
    @Override
    public void onDownLoadCompleted(MediaDownThread dt, boolean copySucc) {
        // Packs the copy result and, only when it succeeded, the save path into a Bundle; the
        // handler turns a failed copy into a null path for onDownloadCompleted.
        Message msg = Message.obtain();
        msg.what = MEDIA_DOWN_COMPLETED;
        Bundle data = new Bundle();
        data.putBoolean("copySucc", copySucc);
        if (copySucc) {
            data.putString("path", dt.getSaveFilePath());
        }
        msg.setData(data);

        mEventHandler.sendMessage(msg);
    }

    /**
     * 下载错误
     * 
     * @param dt
     * @param error
     */
    @Override
    public void onDownLoadError(MediaDownThread dt, int error) {

        // Drops errors from a download thread that was replaced by a restart in
        // checkDownloadThread or cleared by release.
        if (dt != mMediaDownThread) {
            return;
        }

        // The error is surfaced only when no decoder exists yet or the decoder has run out of
        // data. While buffered audio remains, the error is just logged and recovery is left to
        // checkDownloadThread.
        if (mDecoderThread != null && mDecoderThread.isNeedMore()
                || mDecoderThread == null) {
            if (mDecoderThread != null) {
                VelvanorLog.e(null, "onDownLoadError the decode thread not start or need more then Handler error");

                // The decoder is told about the failure before the listener receives the mapped
                // error.
                mDecoderThread.downloadError();
            } else {
                VelvanorLog.e(null, "onDownLoadError the decode thread not start or need more then Handler error");
            }

            int errorCode = ERROR_NETWORK;
            // Download error ERROR_URL_ERROR maps to ERROR_URL, ERROR_FILE_ERROR to ERROR_FILE, and
            // every other value falls back to ERROR_NETWORK.
            switch (error) {
                case MediaDownThread.ERROR_URL_ERROR:
                    errorCode = ERROR_URL;
                    break;
                case MediaDownThread.ERROR_FILE_ERROR:
                    errorCode = ERROR_FILE;
                    break;
                default:
                    break;
            }

            Message msg = Message.obtain();
            msg.what = MEDIA_ERROR;
            msg.arg1 = errorCode;
            mEventHandler.sendMessage(msg);
        } else {
            VelvanorLog.e(null, "onDownLoadError the decode thread is playing do not");
        }
    }

    /**
     * 正在下载
     * 
     * @param dt
     * @param length
     */
    @Override
    public void onDownLoading(MediaDownThread dt, int length) {
        // Fires MEDIA_DOWN_PREPARED once, when at least 65536 bytes are on disk. mDownPrepared is
        // reset only in downloadHttpFile, so a thread restarted by checkDownloadThread does not
        // send it again.
        if (!mDownPrepared && length >= 64 * 1024) { // 至少有 64k 的数据
            mDownPrepared = true;
            mEventHandler.sendEmptyMessage(MEDIA_DOWN_PREPARED);
        }

        // Keeps the decoder informed of how much of the temp file it may read.
        if (mDecoderThread != null) {
            mDecoderThread.setDownTotalLength(length);
        }
    }

    /**
     * 获取到内容长度，这里不做处理
     * 
     * @param dt
     * @param contentLength
     */
    @Override
    public void onContentLength(MediaDownThread dt, int contentLength) {
    }

    /**
     * 播放完成
     * 
     * @param playerThread
     */
    @Override
    public void onCompleted(MP3DecoderThread playerThread) {
        // A decoder that stop has discarded no longer matches, so its completion is ignored.
        if (playerThread == mDecoderThread) {
            mEventHandler.sendEmptyMessage(MEDIA_PLAYBACK_COMPLETE);
        }
    }

    /**
     * 解码错误
     * 
     * @param playerThread
     * @param error
     */
    @Override
    public void onError(MP3DecoderThread playerThread, int error) {
        if (playerThread == mDecoderThread) {
            // Decoder UNSUPPORT maps to 0, SEEK to 2, OPEN to 3 and PLAY to 7; any other value
            // becomes ERROR_DECODE (1).
            int errorCode = ERROR_DECODE;
            switch (error) {
                case MP3DecoderThread.ERROR_UNSUPPORT:
                    errorCode = ERROR_DECODE_UNSUPPORT;
                    break;
                case MP3DecoderThread.ERROR_SEEK:
                    errorCode = ERROR_DECODE_SEEK;
                    break;
                case MP3DecoderThread.ERROR_OPEN:
                    errorCode = ERROR_DECODE_OPEN;
                    break;
                case MP3DecoderThread.ERROR_PLAY:
                    errorCode = ERROR_PLAY;
                    break;
                default:
                    break;
            }

            Message msg = Message.obtain();
            msg.what = MEDIA_ERROR;
            msg.arg1 = errorCode;
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * 播放回调信息
     * 
     * @param playerThread
     * @param what
     */
    @Override
    public void onInfo(MP3DecoderThread playerThread, int what) {
        if (playerThread == mDecoderThread) {
            Message msg = Message.obtain();
            msg.what = MEDIA_INFO;
            msg.arg1 = what;
            mEventHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPrepared(MP3DecoderThread playerThread) {
        if (playerThread == mDecoderThread) {
            mEventHandler.sendEmptyMessage(MEDIA_PREPARED);
        }
    }

    /**
     * Written directly on the calling thread rather than through the handler, and without the
     * identity check the other decoder callbacks use.
     */
    @Override
    public void onPlay(MP3DecoderThread playerThread) {
        mIsBuffering = false;
    }

    /**
     * 判断当前是否正在进行缓冲
     * 
     * @return
     */
    public boolean isIsBuffering() {
        return mIsBuffering;
    }

    /**
     * 获取当前播放位置
     * 
     * @return
     */
    public int getCurrentPosition() {
        // Returns 0 while no decoder exists, for example before 64 KiB has been downloaded or
        // after stop.
        if (mDecoderThread != null) {
            return mDecoderThread.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 获得音频总时长（毫秒）
     * 
     * @return
     */
    public int getDuration() {
        if (mDecoderThread != null) {
            return mDecoderThread.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * 判断当前是否正在播放
     * 
     * @return
     */
    public boolean isPlaying() {
        if (mDecoderThread != null) {
            return mDecoderThread.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mDecoderThread != null) {
            mDecoderThread.pause();
        }
    }

    /**
     * 播放
     */
    public void play() {
        // An existing decoder is resumed. Otherwise the decoder starts here only if a download has
        // passed the 64 KiB mark; if not, MEDIA_DOWN_PREPARED starts it later.
        stayAwake(true);
        if (mDecoderThread != null) {
            mDecoderThread.play();
        } else {
            mPlayImmediate = true;
            if (mMediaDownThread != null && mDownPrepared) {
                playFile(mPlayFile, mMediaDownThread.getContentLength());
            }
        }
    }

    /**
     * 从指定时间开始播放
     * 
     * @param msec
     */
    public void seekTo(int msec) {
        // Ignored while no decoder exists.
        if (mDecoderThread != null) {
            mDecoderThread.seek(msec);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Stops the decoder and the progress loop but leaves any download running; release is what
        // stops the download.
        stayAwake(false);
        if (mDecoderThread != null) {
            mDecoderThread.stop();
        }
        mEventHandler.removeCallbacks(mUpdateRunabel);
        // Nulling the field makes late callbacks from the stopped decoder fail their identity
        // checks.
        mDecoderThread = null;
    }

    /**
     * Deletes only a downloaded temp file, and only after the download thread has stopped with a
     * complete download. It skips local files and any copy in progress, and being synchronized
     * keeps it from interleaving with onPlayAndDownChanged.
     */
    private synchronized void deleteTempFile() {
        if (mIsPlayLocalFile || mIsCopyingTempFile) {
            return;
        }
        if (mMediaDownThread != null && !mMediaDownThread.isIsRunning()
                && mMediaDownThread.isDownCompleted()) {
            String tmpFilePath = mMediaDownThread.getTempFilePath();
            if (tmpFilePath != null) {
                File tmpFile = new File(tmpFilePath);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                mPlayFile = null;
                VelvanorLog.d(null, "deleteTempFile:" + tmpFilePath);
            }
        }
    }

    public synchronized void onPlayAndDownChanged() {
        // Reads the application-wide play-and-download flag. When that is on and the download has
        // finished, the temp file is copied to the download location on a new thread.
        if (VelvanorApplication.getApplication().mIsPlayingAndDown) {
            if (mIsPlayLocalFile) {
                return;
            }
            if (mMediaDownThread != null && !mMediaDownThread.isIsRunning()
                    && mMediaDownThread.isDownCompleted()) {
                String tmpFilePath = mMediaDownThread.getTempFilePath();
                if (tmpFilePath != null) {
                    File tmpFile = new File(tmpFilePath);
                    if (tmpFile.exists()) {
                        // The flag is set before the copy thread starts, so a deleteTempFile call
                        // that follows cannot remove the file mid-copy.
                        mIsCopyingTempFile = true;
                        // Captured in a final local so the copy still targets this download even
                        // if mMediaDownThread is later replaced or cleared.
                        final MediaDownThread downThread = mMediaDownThread;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                downThread.copyTempFileToDownload();
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * 销毁
     */
    public void release() {
        // Order matters here. stop cancels the loop and drops the decoder, then deleteTempFile
        // runs while mMediaDownThread still supplies the temp path and state, and only after that
        // is a running download stopped and the reference cleared.
        stop();
        deleteTempFile();
        if (mMediaDownThread != null && mMediaDownThread.isIsRunning()) {
            mMediaDownThread.stopDownLoad();
        }
        mMediaDownThread = null;
        stayAwake(false);
    }

    /**
     * Three cases are handled. A download stopped by error is restarted with the same URL, temp
     * file and save path. One stopped for another reason without completing has the decoder told
     * downloadError. With no download thread at all, any decoder is told downloadError. A download
     * that is still running is left alone.
     */
    private void checkDownloadThread() {
        if (mMediaDownThread != null) {
            if (!mMediaDownThread.isIsRunning()) {
                if (mMediaDownThread.isDownloadStopByError()) {
                    // 下载线程由于网络原因停止了，这里重新开始
                    VelvanorLog.e(null, "checkDownloadThread DownloadStopByNetError so restart");
                    MediaDownThread newThread = new MediaDownThread(
                            mMediaDownThread.getUrl(), mMediaDownThread.getTempFile(),
                            mMediaDownThread.getSavePath());
                    // Replacing the field makes any later error from the old thread fail the
                    // identity check in onDownLoadError.
                    mMediaDownThread = newThread;
                    mMediaDownThread.setOnMediaDownListener(this);
                    new Thread(newThread).start();
                } else if (!mMediaDownThread.isDownCompleted() && mDecoderThread != null) {
                    mDecoderThread.downloadError();
                }
            }
        } else if (mDecoderThread != null) {
            mDecoderThread.downloadError();
        }
    }

    /**
     * 设置播放回调
     * 
     * @param mediaPlayerListener
     */
    public void setVelvanorMediaPlayerListener(VelvanorMediaPlayerListener mediaPlayerListener) {
        mMediaPlayerListener = mediaPlayerListener;
    }

    /**
     * 设置下载完成回调
     * 
     * @param fileDownCompletedListener
     */
    public void setFileDownCompletedListener(FileDownCompletedListener fileDownCompletedListener) {
        mFileDownCompletedListener = fileDownCompletedListener;
    }

    /**
     * Entry point for network changes, so a download stopped by a network error can be restarted.
     */
    public void notifyNetworkChanged() {
        VelvanorLog.d(null, "notifyNetworkChanged checkDownloadThread");
        checkDownloadThread();
    }

    /**
     * Runs on the looper chosen in the constructor. It holds an explicit player reference for the
     * listener calls and also reads the outer fields directly.
     */
    private class EventHandler extends Handler {

        private VelvanorMediaPlayer mMediaPlayer = null;

        public EventHandler(VelvanorMediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // With no listener, the player starts itself as soon as the decoder is prepared.
                case MEDIA_PREPARED:
                    if (mMediaPlayerListener != null) {
                        mMediaPlayerListener.onPrepared(mMediaPlayer);
                    } else {
                        mMediaPlayer.play();
                    }
                    mIsBuffering = false;
                    VelvanorLog.d(null, "MEDIA_PREPARED Duration：" + getDuration());
                    break;
                case MEDIA_PLAYBACK_COMPLETE:
                    VelvanorLog.d(null, "MEDIA_PLAYBACK_COMPLETE");
                    // The listener's return value decides cleanup. true deletes the temp file and
                    // stops progress updates, while false, or no listener, keeps both and the
                    // updates continue.
                    if (mMediaPlayerListener != null && mMediaPlayerListener.onCompleted(mMediaPlayer)) {
                        deleteTempFile();
                        mEventHandler.removeCallbacks(mUpdateRunabel);
                    }
                    break;
                case MEDIA_INFO:
                    // Info codes: INFO_BUFFERING means buffering started, INFO_BUFFERING_COMPLETED
                    // buffering ended, INFO_SEEK seek started and INFO_SEEK_COMPLETED seek finished.
                    // They are ignored when no listener is set, and mIsBuffering is then left
                    // unchanged.
                    if (mMediaPlayerListener != null) {
                        if (msg.arg1 == MP3DecoderThread.INFO_BUFFERING) {
                            // 缓冲开始
                            mIsBuffering = true;
                            mMediaPlayerListener.onBuffering(mMediaPlayer);
                            // Buffering start also checks the download, so a decoder that runs dry
                            // because of a failed download can trigger a restart.
                            checkDownloadThread();
                        } else if (msg.arg1 == MP3DecoderThread.INFO_BUFFERING_COMPLETED) {
                            // 缓冲完成
                            mIsBuffering = false;
                            mMediaPlayerListener.onBufferingCompleted(mMediaPlayer);
                        } else if (msg.arg1 == MP3DecoderThread.INFO_SEEK_COMPLETED) {
                            // seek 完成
                            mIsBuffering = false;
                            mMediaPlayerListener.onSeekCompleted(mMediaPlayer);
                        } else if (msg.arg1 == MP3DecoderThread.INFO_SEEK) {
                            // seeking
                            mMediaPlayerListener.onSeek(mMediaPlayer);
                        }
                    }
                    break;
                case MEDIA_DOWN_PREPARED: {
                    // Starts the decoder for the download unless play already started it after the
                    // threshold.
                    if (mDecoderThread == null && mMediaDownThread != null) {
                        playFile(mPlayFile, mMediaDownThread.getContentLength());
                    }
                    break;
                }
                case MEDIA_ERROR:
                    if (mMediaPlayerListener != null) {
                        mMediaPlayerListener.onError(mMediaPlayer, msg.arg1);
                    }
                    break;
                case MEDIA_DOWN_COMPLETED:
                    if (mMediaPlayerListener != null) {
                        String path = null;
                        // A failed copy leaves path null.
                        if (Boolean.valueOf(msg.getData().getBoolean("copySucc", false))) {
                            path = msg.getData().getString("path");
                        }
                        mMediaPlayerListener.onDownloadCompleted(mMediaPlayer, path);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Calls arrive on the handler's thread, except the onBuffering issued from downloadHttpFile,
     * which runs on the thread that called setDataSource.
     */
    public interface VelvanorMediaPlayerListener {
        /**
         * 播放准备就绪
         * 
         * @param mp
         */
        public void onPrepared(VelvanorMediaPlayer mp);

        /**
         * 播放完成，返回 true 时删除临时文件并停止进度更新
         * 
         * @param mp
         */
        public boolean onCompleted(VelvanorMediaPlayer mp);

        /**
         * @param mp
         * @param error
         */
        public void onError(VelvanorMediaPlayer mp, int error);

        /**
         * 正在缓存数据
         * 
         * @param mp
         */
        public void onBuffering(VelvanorMediaPlayer mp);

        /**
         * 已缓存数据 完成
         * 
         * @param mp
         */
        public void onBufferingCompleted(VelvanorMediaPlayer mp);

        /**
         * 开始调整播放位置
         * 
         * @param mp
         */
        public void onSeek(VelvanorMediaPlayer mp);

        /**
         * 已调整完播放位置
         * 
         * @param mp
         */
        public void onSeekCompleted(VelvanorMediaPlayer mp);

        /**
         * 播放进度
         * 
         * @param mp
         * @param position
         */
        public void onTrackProgress(VelvanorMediaPlayer mp, int position);

        /**
         * 下载进度，播放本地文件时没有此回调
         * 
         * @param mp
         * @param position
         */
        public void onDownloadProgress(VelvanorMediaPlayer mp, int position);

        /**
         * 下载完成，播放本地文件时没有此回调
         * 
         * @param mp
         * @param savePath 下载时指定的另存为路径
         */
        public void onDownloadCompleted(VelvanorMediaPlayer mp, String savePath);
    }

    public interface FileDownCompletedListener {
        public void onFileCompleted(VelvanorMediaPlayer mp);
    }

    /**
     * Each run reports download progress for remote sources and the playback position, then
     * reposts itself. It keeps running until stop or a handled completion removes it, even when no
     * listener is set.
     */
    public class UpdateRunabel implements Runnable {

        @Override
        public void run() {
            if (mMediaPlayerListener != null) {
                if (!mIsPlayLocalFile) {
                    // Reports 0 while no download thread exists.
                    int downProgress = mMediaDownThread != null ? mMediaDownThread
                            .getDownProgress() : 0;
                    mMediaPlayerListener.onDownloadProgress(VelvanorMediaPlayer.this, downProgress);
                }
                mMediaPlayerListener.onTrackProgress(VelvanorMediaPlayer.this,
                        getCurrentPosition());
            }

            mEventHandler.postDelayed(this, UPDATE_TIME);
        }
    }
}
