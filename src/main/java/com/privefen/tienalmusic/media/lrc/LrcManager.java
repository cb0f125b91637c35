/*
 * Fetches lyrics for a track in the background, one task at a time, and reports the result through
 * an LrcListener. downLoadLrc asks the listener with onLrcStartDownLoad first; if the listener
 * accepts, an AsyncTask tries the cached file, and if that fails it downloads from the track's
 * lyric URL. The task downloads to a temp file, renames it into the cache path, and parses it. The
 * finished Lrc, with its valid code set, goes to onLrcDownCompleted on the main thread.
 */
package com.privefen.tienalmusic.media.lrc;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LrcManager {
    //----------------------------------------------------------------------------------------------------------------- 
	private LrcListener lrcListener = null;
    //----------------------------------------------------------------------------------------------------------------- 
	public LrcManager(LrcListener l){
		lrcListener = l;
	}
		
    //----------------------------------------------------------------------------------------------------------------- 
	public void setLrcListener(LrcListener l){
		lrcListener = l;
	}
		
    //----------------------------------------------------------------------------------------------------------------- 
	private static String getLocalLrcPath(String musicId, int language){
		// Language 1 adds a prefix to the file name, so for music id "42" the cache file is
		// "1_42.lrc", and any other language uses "42.lrc".
		if(language == 1){
			return FileUtils.getLrcFilePath(language + "_" + musicId + ".lrc");
		}
		return FileUtils.getLrcFilePath(musicId + ".lrc");
	}
	
    //----------------------------------------------------------------------------------------------------------------- 
	private static String getLocalLrcTempPath(String musicId, int language){
		if(language == 1){
			return FileUtils.getTempPath(language + "_" + musicId + ".lrc.temp");
		}
		return FileUtils.getTempPath(musicId + ".lrc.temp");
	}
    //----------------------------------------------------------------------------------------------------------------- 
	private static String getLrcUrl(VelvanorMusicInfo musicInfo, int language){
		// Language 1 reads the zangLrcUrl field, and every other language reads lrcUrl.
		if(language == 1){
			return musicInfo.zangLrcUrl;
		}
		return musicInfo.lrcUrl;
	}
    //----------------------------------------------------------------------------------------------------------------- 
	public boolean downLoadLrc(VelvanorMusicInfo musicInfo, int language){
		// A task that is still running for the same track and language is reused and reported as
		// started; any other earlier task is cancelled. A cancelled AsyncTask does not run
		// onPostExecute, so it never reports to the listener.
		if(mLrcAsyncTask != null){
			if(mLrcAsyncTask.getStatus() != AsyncTask.Status.FINISHED 
					&& mLrcAsyncTask.lrc.getLanguage() == language 
					&& musicInfo.musicId.equals(mLrcAsyncTask.musicInfo.musicId)){
				return true;
			}
			mLrcAsyncTask.cancel(true);
		}
		final Lrc lrc = new Lrc(musicInfo.musicId, language);
		lrc.setValid(Lrc.VALID_DOWNLOADING);
		// The listener gets the Lrc in the downloading state and decides whether to go on; false
		// means no task is started.
		if(lrcListener.onLrcStartDownLoad(musicInfo.musicId, lrc)){
			mLrcAsyncTask = new LrcAsyncTask(musicInfo, lrc);
			VelvanorApplication.executeAsyncTask(mLrcAsyncTask);
			return true;
		}
		return false;
	}
	
    //-----------------------------------------------------------------------------------------------------------------
    private LrcAsyncTask mLrcAsyncTask = null;
    private class LrcAsyncTask extends AsyncTask<Void, Void, Lrc> {
    	private VelvanorMusicInfo musicInfo = null;
    	private Lrc lrc = null;
    	public LrcAsyncTask(VelvanorMusicInfo musicInfo, Lrc lrc){
    		this.musicInfo = musicInfo;
    		this.lrc = lrc;
    	}
    	//-----------------------------------------------------------------------------------------------------------------
		@Override
		protected Lrc doInBackground(Void... params) {
			try {
				String lrcDownPath = getLocalLrcPath(musicInfo.musicId, lrc.getLanguage());
				if(TextUtils.isEmpty(lrcDownPath)){
					lrc.setValid(Lrc.VALID_DOWNLOAD_FAIL);
					return lrc;
				}
				// A cached file that parses is used without any network call; if parsing fails the
				// code goes on to download the file again.
				if(FileUtils.exists(lrcDownPath) && lrcListener != null){
					lrc.setLrcPath(lrcDownPath);
					if(lrc.parseLrc()){
						lrc.setValid(Lrc.VALID_AVAILABLE);
						return lrc;
					}
					// 解析错误 ，重新下载
				}
	            // 下载歌词文件
				String lrcUrl = getLrcUrl(musicInfo, lrc.getLanguage());
				// A URL that is not http or https means the track has no lyrics, so no request is
				// made.
				if(!URLUtil.isNetworkUrl(lrcUrl)){
					if(lrcListener != null){
						lrc.setValid(Lrc.VALID_NO_LRC);
					}
				}else{
					lrc.setValid(Lrc.VALID_DOWNLOADING);
					// Backslashes are turned into forward slashes before the URL is built.
					URL url = new URL(lrcUrl.replace("\\", "/")); // 反斜杠替换为斜杠
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
		            conn.setRequestMethod("GET");  
		            conn.setConnectTimeout(5 * 1000);  
		            // Only status 200 writes a file; any other code marks the download as failed,
		            // and no file is written.
		            if (conn.getResponseCode() == 200) {  
			            BufferedInputStream bufferedInputStream = new BufferedInputStream(conn.getInputStream());  
			            int readLen = -1;  
			            byte[] tempBuffer = new byte[1024];  

			            // 写文件
			            String tempFile = getLocalLrcTempPath(musicInfo.musicId, lrc.getLanguage());
			            File file = new File(tempFile);
			            if (file.exists()) {
			                file.delete();  
			            }
		                BufferedOutputStream mbw = new BufferedOutputStream(new FileOutputStream(file));
		                while ((readLen = bufferedInputStream.read(tempBuffer, 0, tempBuffer.length)) != -1) {
		                	mbw.write(tempBuffer, 0, readLen);
			            }
		                bufferedInputStream.close();
		                mbw.close();
		                // 更换文件名
		                lrcDownPath = getLocalLrcPath(musicInfo.musicId, lrc.getLanguage());
		                // The result of renameTo is not checked; parseLrc on the final path then
		                // shows whether a usable file is there.
		                file.renameTo(new File(lrcDownPath));
		                
						lrc.setLrcPath(lrcDownPath);
						if(lrc.parseLrc()){
							lrc.setValid(Lrc.VALID_AVAILABLE);
						}else{
							lrc.setValid(Lrc.VALID_PARSE_FAIL);
						}
		            }else{
	                	VelvanorLog.e(null, "lrc download failed [" + url.toString() + "]");
						lrc.setValid(Lrc.VALID_DOWNLOAD_FAIL);
		            }
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				lrc.setValid(Lrc.VALID_DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				lrc.setValid(Lrc.VALID_DOWNLOAD_FAIL);
			}
            return lrc;
		}

		@Override
		protected void onPostExecute(Lrc lrc) {
			// This runs on the main thread, so the listener can update the interface with the
			// result directly.
			if(lrcListener != null){
				lrcListener.onLrcDownCompleted(lrc.getMusicId(), lrc);
			}
		}
    }
    //----------------------------------------------------------------------------------------------------------------- 
}
