/*
 * Downloads one file, on whichever thread runs it, into a temp file, resuming from that file's
 * existing length, and on completion moves it to the save path. run loops over downLoadFile,
 * retrying network failures with a growing delay, and passes every other failure, or the last
 * network failure, to the listener's onDownLoadError. Content length, progress and completion
 * reach OnVersionDownListener on that same thread. stopDownLoad clears mIsRunning, which the read
 * loop checks before each buffer, so a stop in mid-transfer ends with ERROR_CANCEL, which is also
 * passed to onDownLoadError.
 */
package com.privefen.tienalmusic.download;

import com.privefen.tienalmusic.media.MediaDownThread;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadVersion implements Runnable{
	private String mUrl = null;
	private File mtempFile = null;
	private int mContentLength = 0;
	/**
	 * Bytes held in the temp file; it serves as the Range resume offset and as the progress count
	 * that getDownProgress and isDownCompleted compare with mContentLength.
	 */
	private int mDownTotalLength = 0;
	private int mReconnectTimes = 0;
	private final static int MAX_RECONTECT_TIMES = 10;
	
	private OnVersionDownListener mVersionDownListener = null;
	private boolean mIsRunning = false;
	
	public final static int BUFFER_SZIE = 64 * 1024;
	private String mSavePath = null;
	
	public final static int ERROR_NONE = 0;//下载成功
	public final static int ERROR_NETWORK = 1;//网络错误
	public final static int ERROR_URL_ERROR = 2;//下载地址错误
	public final static int ERROR_FILE_ERROR = 3;//文件错误
	public final static int ERROR_CANCEL = 4;//取消下载
	private int mRet = 0;
	public DownloadVersion(String url,File tempFile,String saveFilePath){
		mUrl = url;
		mSavePath = saveFilePath;
		
		mtempFile = tempFile;
		if(mtempFile.exists()){
			mDownTotalLength = (int)mtempFile.length();
			// Backs off one byte so it is fetched again: an existing 1000-byte file resumes at
			// 999, an empty one at 0.
			if(mDownTotalLength>0)mDownTotalLength--;
		}else{
			mDownTotalLength = 0;
		}
	}
	
	public String getUrl(){
		return mUrl;
	}
	public File getTempFile(){
		return mtempFile;
	}
	
	public String getSavePath(){
		return mSavePath;
	}
	
	public void setOnVersionDownListener(OnVersionDownListener listener){
		mVersionDownListener = listener;
	}
	
	public boolean isIsRunning() {
		return mIsRunning;
	}
	
	public void stopDownLoad(){
		mIsRunning = false;
	}
	
	public int getContentLength(){
		return mContentLength;
	}
	public String getTempFilePath(){
		return mtempFile.getAbsolutePath();
	}
	public String getSaveFilePath(){
		return mSavePath;
	}
	
	public int getDownTotalLength(){
		return mDownTotalLength;
	}
	
	public int getDownProgress(){
		int ret = 0;
		if(mContentLength!=0&&mDownTotalLength!=0){
			// The long cast keeps the product from overflowing int for files above about 21 MB;
			// 5,000,000 of 20,000,000 bytes gives 25.
			ret = (int) ((long) mDownTotalLength*100/mContentLength);
		}
		return ret;
	}
	
	public boolean isDownCompleted(){
		return (mContentLength>0&&mContentLength==mDownTotalLength);
	}
	
	@Override
	public void run() {
		mIsRunning = true;
		while(mIsRunning){
			mRet = downLoadFile();
			if(mRet==0){
				//下载完成
				mIsRunning = false;
				break;
			}else if(mRet== ERROR_NETWORK){
				//网络错误重试
				mReconnectTimes++;
				VelvanorLog.e(null, "MediaDownThread mReconnectTimes:"+mReconnectTimes);
				// Delays grow by 500 ms per attempt (500, 1000, up to 4500 ms), and the tenth
				// consecutive network failure falls through to onDownLoadError. The count resets
				// whenever a request gets 200 or 206.
				if(mReconnectTimes<MAX_RECONTECT_TIMES){
					try {
						Thread.sleep(500*mReconnectTimes);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}
			
			if(mVersionDownListener!=null){
				mVersionDownListener.onDownLoadError(this,mRet);
			}
			break;
		}
		
		mIsRunning = false;
	}
	
	/**
	 * ERROR_NONE and ERROR_CANCEL do not count as stops by error.
	 */
	public boolean isDownloadStopByError(){
		return (mRet==ERROR_NETWORK||mRet==ERROR_URL_ERROR
				||mRet==ERROR_FILE_ERROR);
	}

	private int downLoadFile(){
		RandomAccessFile fos = null;
		int HttpResult=0; 
		InputStream inputStream = null;
		try {
			fos = new RandomAccessFile(mtempFile,"rwd");
			fos.seek(mDownTotalLength);
			URL url = new URL(mUrl); 
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			
			// Range and the other headers are sent only when resuming; a fresh download makes a
			// plain request.
			if(mDownTotalLength>0){
				urlConn.setRequestMethod("GET");
				urlConn.setRequestProperty
	                ("Content-Type",
	                        "application/x-www-form-urlencoded");
				urlConn.setRequestProperty("Accept-Language", "zh-CN");
				urlConn.setRequestProperty("Referer", url.toString());  
				urlConn.setRequestProperty("Charset", "UTF-8");
                urlConn.setRequestProperty("Range", "bytes=" + mDownTotalLength + "-");
			}
			urlConn.connect(); 
			HttpResult = urlConn.getResponseCode();
			if(HttpResult==HttpURLConnection.HTTP_OK||HttpResult==206){
				mReconnectTimes = 0;
				// A 200 reply carries the whole body, so writing restarts from the beginning.
				if(HttpResult==HttpURLConnection.HTTP_OK&&mDownTotalLength>0){
					mDownTotalLength = 0;
					fos.seek(0);
				}
				int length = urlConn.getContentLength();
				// A 206 length covers only the rest of the file, so the resume offset is added to
				// get the full size.
				mContentLength=length+mDownTotalLength;
				if (length!=-1){
					if(mVersionDownListener!=null){
						mVersionDownListener.onContentLength(this, mContentLength);
					}
					
					inputStream = urlConn.getInputStream();
					byte[] bytes = new byte[BUFFER_SZIE];
					int ret = 0;
					
					while(mIsRunning){
						ret = inputStream.read(bytes);
						if(ret==-1)break;
						try{
							fos.write(bytes, 0, ret);
						}catch(IOException e){
							//写文件错误
							e.printStackTrace();
							return ERROR_FILE_ERROR;
						}
						mDownTotalLength+=ret;
						if(mVersionDownListener!=null){
							mVersionDownListener.onDownLoading(this,mDownTotalLength);
						}
					}
					//下载完成
					if(mDownTotalLength>=mContentLength){
						mIsRunning = false;
						boolean succ = false;
						if(mSavePath!=null){
							File f = new File(mSavePath);
							if(f.exists())f.delete();
							succ = mtempFile.renameTo(f);
						}
						if(mVersionDownListener!=null){
							mVersionDownListener.onDownLoadCompleted(this,succ);
						}
						return ERROR_NONE;
					}else if(!mIsRunning){
						//停止下载
						return ERROR_CANCEL;
					}else{
						return ERROR_NETWORK;
					}
				
				}else{
					//无法获取文件长度
					return ERROR_NETWORK;
				}
			}else if(MediaDownThread.isClientError(HttpResult)){
				return ERROR_URL_ERROR;
			}else{
				return ERROR_NETWORK;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return ERROR_URL_ERROR;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			//连接地址错误
			return ERROR_URL_ERROR;
		} catch (IOException e) {
			// 网络错误
			e.printStackTrace();
		}finally{
			//释放资源
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached only after an IOException, which, like a short read, is treated as a retryable
		// network error.
		return ERROR_NETWORK;
	
	}
	
	
	public static interface OnVersionDownListener{
		void onContentLength(DownloadVersion downThread, int contentLength);
		void onDownLoading(DownloadVersion downThread, int downLength);
		void onDownLoadCompleted(DownloadVersion downThread,boolean saveSuccess);
		void onDownLoadError(DownloadVersion downThread, int errorCode);
	}
}
