/*
 * Downloads one music or video job's file over HTTP on an AsyncTask background thread, resuming
 * into a ".impl" temp file and renaming it once the full length has arrived. onPreExecute copies
 * the saved progress into the job and signals the start, doInBackground runs downloadFile, and
 * onPostExecute hands the resulting DownloadJob status code back to the job unless the task was
 * cancelled. The job's downState is read before connecting, after connecting and before every
 * buffer read, so another thread setting it to anything but DOWN_LOADING ends the transfer with
 * that state as the result.
 */
package com.privefen.tienalmusic.download;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.cmsc.cmmusic.common.OnlineListenerMusicInterface;
import com.cmsc.cmmusic.common.data.StreamRsp;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.tools.OpenDataConvertTools;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void,Integer,Integer> {
	private VelvanorApplication mApp;
	private DownloadJob mJob;
	/**
	 * Each read pulls at most 81,920 bytes before the job's state is checked again and its
	 * downloaded size updated.
	 */
	private final static int BUFFER_SIZE=80*1024;
	public DownloadTask(DownloadJob job){
		this.mJob = job;
		mApp = VelvanorApplication.getApplication();
	}
	

	@Override
	public void onPreExecute() {
		if(mJob.musicInfo!=null){
			mJob.progress = mJob.musicInfo.downprogress;
		}else if(mJob.videoInfo!=null){
			mJob.progress = mJob.videoInfo.downprogress;
		}
		mJob.notifyDownloadStarted();
		super.onPreExecute();
	}

	@Override
	public Integer doInBackground(Void... params) {
		return downloadFile();
	}

	@Override
	public void onPostExecute(Integer result) {
		if(!isCancelled())
			mJob.notifyDownloadEnded(result);
	}
	
	/**
	 * Returns the job's target path after recording it with the download manager under the job's
	 * type and data id, or null when either is empty, which downloadFile turns into
	 * DOWN_FILE_ERROR.
	 */
	public String checkLocalPath(){
		String filePath = mJob.getDownPath();
		String dataId = mJob.getDownDataId();
		if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(dataId)){
			return null;
		}else{
			mApp.getDownloadManager().updateLocalPath(mJob.type,dataId,filePath);
		}
		return filePath;
	}
	public int downloadFile() {
		BufferedInputStream is = null; 
		RandomAccessFile fos = null; 
		try { 
			if(mJob.downState==DownloadJob.DOWN_STOP||mJob.downState==DownloadJob.DOWN_DELETE){
				//停止下载
				return mJob.downState;
			}
			String filePath = checkLocalPath();
			if(TextUtils.isEmpty(filePath)){
				//下载路径或ID为空
				return DownloadJob.DOWN_FILE_ERROR;
			}
			File file = new File(filePath+".impl");
			
			int getFilePos=0; 		//设置当前的下载位置，已有数据时回退一个字节续传
			if(file.exists()){ 
				if(file.length()>0){
					// A 1000-byte temp file resumes at 999, so the request asks for bytes=999- and
					// byte 999 is fetched and written again.
					getFilePos = (int)(file.length()-1);
				}
			}else{ 
				file.createNewFile(); 
			} 
			
			String musicPath = mJob.getDownUrl();
			if(!URLUtil.isNetworkUrl(musicPath)){
				// A job without a network URL falls back to a stream URL looked up from its music
				// info; a null result fails the check below.
				musicPath = getDownloadUrl(mJob.musicInfo);
				VelvanorLog.e(null, "getDownloadUrl:"+musicPath);
				if(!URLUtil.isNetworkUrl(musicPath))
					return DownloadJob.DOWN_URL_ERROR;
			}
			Log.e("velvanor","downUrl:"+musicPath);
			
			URL url = new URL(musicPath); 
			HttpURLConnection con = (HttpURLConnection)url.openConnection(); 
			con.setRequestMethod("GET");
			con.setRequestProperty
                ("Content-Type",
                        "application/x-www-form-urlencoded");
			con.setRequestProperty("Accept-Language", "zh-CN");
			
			con.setRequestProperty("Referer", url.toString());  
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Range", "bytes=" + getFilePos + "-");
			con.connect(); 
			int code=con.getResponseCode();
			// 200 is accepted as well as 206. A server that ignores Range and replies 200 sends
			// the whole file, so it is then written from the start.
			if(code!=HttpURLConnection.HTTP_OK&&code!=206){
				con.disconnect();
				return DownloadJob.DOWN_NET_ERROR;
			}
			if(code==HttpURLConnection.HTTP_OK){
				getFilePos=0;
			}
			
			int length = con.getContentLength(); 
			if(length==-1){
				return DownloadJob.DOWN_NET_ERROR; 
			}
			if(mJob.downState!=DownloadJob.DOWN_LOADING) {
				//停止下载
	    		return mJob.downState;	
			}
			
			// The reported length covers only what remains, so the resume offset is added: a 206
			// carrying 4001 bytes from offset 999 gives a total of 5000.
			mJob.totalSize = length+getFilePos;
			mJob.setDownloadedSize(getFilePos);
			fos=new RandomAccessFile(file,"rwd"); 
			fos.seek(getFilePos); 
			is=new BufferedInputStream(con.getInputStream());
			byte buff[]=new byte[BUFFER_SIZE]; 
			int c;
			do{
				if(mJob.downState!=DownloadJob.DOWN_LOADING) {
					//停止下载
		    		return mJob.downState;	
				}
				c=is.read(buff,0,BUFFER_SIZE);
				if(c==-1){
					//文件没有写完整，连接已断开
					return DownloadJob.DOWN_NET_ERROR;
				}
				//分段写文件
				fos.write(buff,0,c); 
				getFilePos+=c; 
				mJob.setDownloadedSize(getFilePos); 
			}while(getFilePos<mJob.totalSize);
			
			//文件写完整了，返回
			rename(file);
	    	return DownloadJob.DOWN_COMPLETE;
		}catch(Exception e){ 
			e.printStackTrace();
			return DownloadJob.DOWN_ERROR; 
		}finally{ 
			try { 
				if(is!=null){
					is.close(); 
				}
				if(fos!=null){
					fos.close(); 
				}
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
		} 
     }
	
	private void rename(File file){
		String filePath = file.getAbsolutePath();
		String newPath;
		// Type 0 gets the .mp3 suffix and every other type .mp4; a name without the matching
		// ".impl" suffix is left unchanged. A failed rename is only logged, and downloadFile still
		// reports DOWN_COMPLETE.
		if(mJob.type==0)
			newPath = filePath.replace(".mp3.impl", ".mp3");
		else
			newPath = filePath.replace(".mp4.impl", ".mp4");
		File filenew = new File(newPath);
		if (file.renameTo(filenew)){
			Log.e("velvanor","renameTo "+filePath+" succ");
		}else{
			Log.e("velvanor","renameTo "+filePath+"failed");
		}
	}
	
	
	private String getDownloadUrl(VelvanorMusicInfo info){
		String streamUrl=null;
		// Only source 1 is looked up through OnlineListenerMusicInterface.getStream, checked by
		// OpenDataConvertTools; other sources and failed lookups return null.
		if  (info.source ==1)
		{
			StreamRsp streamRsp = OnlineListenerMusicInterface
							.getStream(VelvanorApplication.getApplication(),info.mCopyRightId,"1");
			if (OpenDataConvertTools.convertCmmResult(streamRsp).succ) {
				streamUrl = streamRsp.getStreamUrl();
			}
		}
		return streamUrl;
	}
	
	public void stopDownload(){
		
	}

}
