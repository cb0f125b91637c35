/*
 * Downloads one skin file over HTTP into a .tmp path on the thread that runs it. It reports the
 * expected size, the running byte count, completion and errors to an optional OnSkinDownListener.
 * interuptThread ends the transfer early. Only a download whose byte count equals the server's
 * reported length is renamed to the .skin name and announced as completed.
 */
package com.privefen.tienalmusic.download;

import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载皮肤
 */
public class DownloadSkin implements Runnable {
    public static final String TAG = "tj";
    String urlStr;
    File apkFile;
    /**
     * Set by interuptThread and tested before each read, so a stop takes effect once the current
     * read returns.
     */
    boolean interupted = false;
    /**
     * 下载完成之后重命名
     */
    private String mPath;
    /**
     * 下载动作成功
     */
    public static final int DOWNLOAD_COMPLETE = -2;
    /**
     * 下载动作失败
     */
    public static final int DOWNLOAD_FAIL = -1;

    private OnSkinDownListener mOnSkinDownListener = null;

    private boolean mIsRunning = false;

    /**
     * apkPath is both the write target and, with .tmp replaced by .skin, the source of the final
     * name.
     */
    public DownloadSkin(String url, String apkPath) {
        this.urlStr = url;
        this.apkFile = new File(apkPath);
        this.mPath = apkPath;
    }

    public void interuptThread() {
        this.interupted = true;
    }

    public boolean isIsRunning() {
        return mIsRunning;
    }

    public void setOnSkinDownListener(OnSkinDownListener l) {
        this.mOnSkinDownListener = l;
    }

    @Override
    public void run() {
        mIsRunning = true;
        URL url = null;
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            // 5 s to connect and 20 s per read before the connection fails with an exception.
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(20000);

            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            if (mOnSkinDownListener != null) {
                mOnSkinDownListener.onDownLoadError(DownloadSkin.this, 0);
            }
            VelvanorLog.e(TAG, "MalformedURLException");
            mIsRunning = false;
            e.printStackTrace();
        } catch (Exception e) {
            VelvanorLog.e(TAG, "获得输入流失败");
            mIsRunning = false;
            e.printStackTrace();
        }
        FileOutputStream outputStream = null;
        try {
            // If the file cannot be opened for writing, the listener gets error 0 and run ends.
            outputStream = new FileOutputStream(apkFile);
        } catch (FileNotFoundException e) {
            if (mOnSkinDownListener != null) {
                mOnSkinDownListener.onDownLoadError(DownloadSkin.this, 0);
            }
            VelvanorLog.e(TAG, "获得输出流失败：new FileOutputStream(apkFile);");
            mIsRunning = false;
            e.printStackTrace();
            return;
        }
        BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
        int read = 0;
        byte[] buffer = new byte[1024];
        int length = 0;

        int fileSize = 0;
        if (urlConn != null) {
            // The reported length becomes the completion target and reaches the listener before
            // any bytes do.
            fileSize = (int) urlConn.getContentLength();
            if (mOnSkinDownListener != null) {
                mOnSkinDownListener.onContentLength(this, fileSize);
            }
        }
        try {
            VelvanorLog.e(TAG, "开始下载");
            // Reads up to 1 KB at a time and reports the running total after each chunk, e.g.
            // 1024, then 2048.
            while (!interupted && (read = bufferedInput.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                length += read;
                if (mOnSkinDownListener != null) {
                    mOnSkinDownListener.onDownLoading(this, length);
                }
            }
            outputStream.close();
            bufferedInput.close();
            if (inputStream != null) {
                inputStream.close();
            }
            mIsRunning = false;
            // Only an exact match counts as complete; a stop through interuptThread leaves length
            // short, so the .tmp file stays and the listener hears nothing more.
            if (length == fileSize) {
                // e.g. skin_blue.tmp becomes skin_blue.skin; replace changes every occurrence of
                // .tmp in the path.
                String newName = mPath.replace(".tmp", ".skin");
                if(newName != null){
                    File theSkinFile = new File(newName);
                    apkFile.renameTo(theSkinFile);
                }
                if (mOnSkinDownListener != null) {
                    // The final total is sent once more before the completion callback.
                    mOnSkinDownListener.onDownLoading(this, length);
                    mOnSkinDownListener.onDownLoadCompleted(this, true);
                }

                VelvanorLog.e(TAG, "下载完成结束");
            } else {
                VelvanorLog.e(TAG, "强制中途结束");
            }
        } catch (IOException e) {
            // A read or write failure mid-transfer reports error 0, and the partial file stays at
            // apkPath.
            mIsRunning = false;
            if (mOnSkinDownListener != null) {
                mOnSkinDownListener.onDownLoadError(DownloadSkin.this, 0);
            }

            VelvanorLog.e(TAG, "异常中途结束");
            e.printStackTrace();
        }
    }

    /**
     * This class only ever passes 0 as errno; onDownLoading receives the running byte total, not
     * the size of one chunk.
     */
    public interface OnSkinDownListener {
        public void onContentLength(DownloadSkin task, int length);

        public void onDownLoading(DownloadSkin task, int dx);

        public void onDownLoadCompleted(DownloadSkin task, boolean success);

        public void onDownLoadError(DownloadSkin task, int errno);
    }
}
