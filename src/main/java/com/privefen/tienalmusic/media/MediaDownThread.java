/*
 * Downloads one media URL into a temp file on its own thread, resuming from the bytes already on
 * disk and retrying network failures with a growing pause. run loops over downLoadFile, which
 * opens a ranged HTTP request, streams into the file and reports length and progress to the
 * listener. The mIsRunning flag is shared between the two and with stopDownLoad, so a stop ends
 * the read loop as a cancel. When the whole body has arrived, the temp file may be copied to the
 * save path, which also fires the completion callback.
 */
package com.privefen.tienalmusic.media;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MediaDownThread implements Runnable {
	
	/**
	 * 1 << 16 is 65536 bytes, the size of each read from the network.
	 */
	static public final int BUFFER_SZIE = 1 << 16;//缓存大小 1024`64
	
	static public final int ERROR_NONE = 0; //正常
	static public final int ERROR_NETWORK = 1;//网络错误
	static public final int ERROR_URL_ERROR = 2;//地址错误
	static public final int ERROR_FILE_ERROR = 3;//文件错误
	static public final int ERROR_CANCEL = 4;//取消下载
	
	private static final int MAX_RECONTECT_TIMES = 100;//最大重连的次数
	
	//下载的URL
	private String mUrl = null; 
	//下载到临时文件地址
	private File   mtempFile = null;
	//下载的总长度
	private int    mContentLength = 0;
	//已下载的总长度
	private int    mDownTotalLength = 0;
	
	/**
	 * Counts network failures since the last 200 or 206 reply; downLoadFile resets it, so only
	 * consecutive failures add to the back-off.
	 */
	private int    mReconnectTimes = 0;
	
	//下载的接口
	private OnMediaDownListener mOnMediaDownListener = null;
	
	//标示下载的线程是否在运行
	private boolean mIsRunning = false;
	
	//下载到文件路径
	private String mSavePath = null;
	
	
	/**
	 * Result of the latest downLoadFile call, kept so isDownloadStopByError can report it after
	 * run returns.
	 */
	private int mRet = ERROR_NONE;
	
	//下载的URL
	public String getUrl() {
		return mUrl;
	}
	
	//下载到临时文件地址
	public File   getTempFile() {
		return mtempFile;
	}
	
	public String getSavePath(){
		return mSavePath;
	}
	
	//获取缓存目录和下载目录
	private void checkDir(){
		VelvanorApplication.getApplication().getPlayDownCacheDir();
		FileUtils.getDownLoadDir();
	}
	
	//构造函数
	public MediaDownThread(String url,File file,String savePath){
		checkDir();
		
		mUrl = url;
		mSavePath = savePath;
		mtempFile = file;
		// Resumes one byte before the end of an existing file, so the last stored byte is fetched
		// and written again; a 1000-byte file resumes at offset 999.
		if(file.exists()){
			mDownTotalLength = (int)file.length();
			if(mDownTotalLength > 0){
				mDownTotalLength -= 1;
			}
		}else{
			mDownTotalLength = 0;
		}
		
		VelvanorApplication.getApplication().setMediaCachingPath(file.getAbsolutePath());
	}
	
	//设置下载的接口
	public void setOnMediaDownListener(OnMediaDownListener l){
		mOnMediaDownListener = l;
	}
	
	//下载的线程是否在运行
	public boolean isIsRunning() {
		return mIsRunning;
	}
	//中止下载
	public void stopDownLoad(){
		mIsRunning = false;
	}
	/**
	 * A client error such as 404 or 403 (but not 408 timeout or 429 too many requests) answers the
	 * same on every try, so a download fails at once as a bad address.
	 */
	public static boolean isClientError(int code) {
		return code >= 400 && code < 500 && code != 408 && code != 429;
	}
	//获得下载的总长度
	public int getContentLength() {
		return mContentLength;
	}
	//获得下载到临时文件地址
	public String    getTempFilePath() {
		return mtempFile.getAbsolutePath();
	}
	
	public String    getSaveFilePath(){
		return mSavePath;
	}
	
	//已下载的总长度
	public int getDownTotalLength() {
		return mDownTotalLength;
	}
	
	//当前下载进度
	public int getDownProgress(){
		int nprocess = 0;
		// Example: 3,000,000 of 12,000,000 bytes gives 25; zero in either value gives 0.
		if(mContentLength != 0 && mDownTotalLength != 0){
			// Integer percentage; the multiply is done in long, since it would overflow int for
			// totals above about 21 MB.
			nprocess = (int) ((long) mDownTotalLength * 100 / mContentLength);
		}
		return nprocess;
	}
	
	//是否下载完毕
	public boolean isDownCompleted(){
		// Needs an exact match, so a run that passes mContentLength does not count as complete
		// here.
		return mContentLength>0 && mContentLength == mDownTotalLength;
	}
	
	@Override
	public void run() {
		
		mIsRunning = true;
		while(mIsRunning){
			mRet = downLoadFile();
			
			if(ERROR_NONE == mRet){//正常则跳出
				mIsRunning = false;
				break;
			}else if(ERROR_NETWORK == mRet){
				mReconnectTimes++;
				VelvanorLog.e(null, "MediaDownThread mReconnectTimes:" + mReconnectTimes);
				if(mReconnectTimes < MAX_RECONTECT_TIMES){
					// The pause grows by 50 ms per failure and is capped at one second. The third
					// failure sleeps 150 ms; from the twentieth on, each sleep is 1000 ms. At the
					// hundredth failure the loop stops retrying and reports the error instead.
					int isleep = mReconnectTimes * 50;
					if(isleep > 1000){
						isleep = 1000;
					}
					try {
						Thread.sleep(isleep);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// mIsRunning is checked again before the retry, so a stop during the sleep
					// ends the loop without an error callback.
					continue;
				}
			}
			
			// A cancel arrives here as ERROR_CANCEL, so the listener hears about a stop through
			// onDownLoadError too.
			if(null != mOnMediaDownListener){
				mOnMediaDownListener.onDownLoadError(this,mRet);
			}
			
			break;
		}
		mIsRunning = false;
	}
	
	public boolean isDownloadStopByError(){
		return (mRet == ERROR_NETWORK || mRet == ERROR_URL_ERROR || mRet == ERROR_FILE_ERROR);
	}
	
	private int downLoadFile(){
		URL url = null;
		RandomAccessFile threadfile = null;
		InputStream is = null;
		HttpURLConnection httpConnection;
		
		int nret = ERROR_NONE;
		try {
		    // Mode "rwd" writes each chunk's content to the device before write returns.
		    threadfile = new RandomAccessFile(mtempFile, "rwd");
			threadfile.seek(mDownTotalLength);
		    byte[] buffer = new byte[BUFFER_SZIE];
		    
		    url = new URL(mUrl);
		    
		    httpConnection = (HttpURLConnection) url.openConnection();
		    httpConnection.setConnectTimeout(10 * 1000);
		    httpConnection.setReadTimeout(15 * 1000);
		    
		    // Only a resumed download sends a Range header for the rest of the file; a fresh one
		    // is a plain request.
		    if(mDownTotalLength > 0){
			    httpConnection.setRequestMethod("GET");
			    httpConnection.setRequestProperty("Content-Type",
			            "application/x-www-form-urlencoded");
			    httpConnection.setRequestProperty("Accept-Language", "zh-CN");
			    httpConnection.setRequestProperty("Referer", url.toString());
			    httpConnection.setRequestProperty("Charset", "UTF-8");
			    httpConnection.setRequestProperty("Range", "bytes=" + mDownTotalLength + "-");
		    }
		    httpConnection.connect();
		
		    int code = httpConnection.getResponseCode();
		    if (code == 200 || code == 206) {
			    mReconnectTimes = 0;
			    // A 200 reply carries the whole body, so writing restarts from the beginning.
			    if(code == 200 && mDownTotalLength > 0){
			    	mDownTotalLength = 0;
			    	threadfile.seek(0);
			    }
		    	
		        long totalLength = httpConnection.getContentLength();
		        // The reported total is the bytes already stored plus the body length of this
		        // reply. An unknown length (-1) on a fresh download makes the total -1, which is
		        // treated as a network error and retried.
		        mContentLength = mDownTotalLength + (int)totalLength;
		        if(mContentLength == -1){
		        	nret = ERROR_NETWORK;
		        }else{
		            if(null != mOnMediaDownListener){
		            	mOnMediaDownListener.onContentLength(this,mContentLength);
		            }
			        is = httpConnection.getInputStream();
			        int len = 0;
			        // Checking mIsRunning on each chunk lets stopDownLoad end the transfer within
			        // one read.
			        while(mIsRunning){
			        	len = is.read(buffer);
			        	if(len == -1){
			        		break;
			        	}
		    			try {
		    				threadfile.write(buffer, 0, len);
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    				nret = ERROR_FILE_ERROR;
		    				break;
		    			}
			            mDownTotalLength += len;
			            if(null != mOnMediaDownListener){
			            	mOnMediaDownListener.onDownLoading(this,mDownTotalLength);
			            }
			        }
		        }
		        
		        if(nret == ERROR_NONE){
			        // Reaching the total clears mIsRunning, which also ends run's outer loop.
			        if(mDownTotalLength >= mContentLength){
			        	mIsRunning = false;
			        	
			        	// The copy to the save path happens only when the application flag
			        	// mIsPlayingAndDown is set and Common.isHasEnoughMemorySize returns true.
			        	if(VelvanorApplication.getApplication().mIsPlayingAndDown){
				        	if(Common.isHasEnoughMemorySize()){
						        copyTempFileToDownload();
				        	}else{
				        		VelvanorLog.e("velvanor", "内存不足");
				        	}
			        	}
			        }else if (!mIsRunning){
			        	nret = ERROR_CANCEL;
			        }else{
			        	nret = ERROR_NETWORK;
			        }
		        }
		    } else if (isClientError(code)) {
		    	nret = ERROR_URL_ERROR;
		    } else {
		    	nret = ERROR_NETWORK;
		    }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			nret = ERROR_URL_ERROR;
		} catch (MalformedURLException e) {
		    e.printStackTrace();
		    nret = ERROR_URL_ERROR;
		} catch (IOException e) {
		    e.printStackTrace();
		    nret = ERROR_NETWORK;
		}finally{
			if(null != threadfile){
				try {
					threadfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(null != is){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return nret;
	}
	
	//从临时拷贝文件到下载目录去
	public boolean copyTempFileToDownload(){
		boolean bsuccess = false;
		// Runs only once the stored byte count has reached the reported total. Any existing file
		// at the save path is deleted first, and the listener gets the copy result.
		if(mDownTotalLength >= mContentLength){
			if(null != mSavePath && null != mtempFile){
				File filedown = new File(mSavePath);
				if(filedown.exists()){
					filedown.delete();
				}
				bsuccess = FileUtils.fileChannelCopy(mtempFile, filedown);
				if(null != mOnMediaDownListener){
	    			mOnMediaDownListener.onDownLoadCompleted(this, bsuccess);
	    		}	
			}
		}
		return bsuccess;
	}


    /*相关的接口*/
	public interface OnMediaDownListener{
		/*@param downmediathread 下载的MediaDownThread
        @param isuccess 下载是否成功*/
		public void onDownLoadCompleted(MediaDownThread downmediathread,boolean isuccess);
		
		/*@param downmediathread 下载的MediaDownThread
        @param len 文件长度*/
		public void onContentLength(MediaDownThread downmediathread,int len);
		//下载的长度
		public void onDownLoading(MediaDownThread downmediathread,int downTotalLen);
		//下载的错误
		public void onDownLoadError(MediaDownThread downmediathread,int errorCode);
	}
}
