/*
 * Singleton that starts a new DownloadSkin task on a new thread for each starDown call, handing it
 * the listener set beforehand; the alive check and cancel act only on the latest task.
 */
package com.privefen.tienalmusic.logic;

import com.privefen.tienalmusic.download.DownloadSkin;

public class SkinDownloadManager {
	private static SkinDownloadManager mThis;
	private Thread mThread = null;
	private DownloadSkin mDownloadSkin = null;
	
	private DownloadSkin.OnSkinDownListener mOnSkinDownListener = null;
	
	private SkinDownloadManager(){
		
	}

	public synchronized static SkinDownloadManager getInstance(){
		if(mThis == null){
			mThis = new SkinDownloadManager();
		}
		return mThis;
	}
	
	public void setOnSkinDownListner(DownloadSkin.OnSkinDownListener listner){
		mOnSkinDownListener = listner;
	}
	
	public void starDown(String downloadUrl,String dir){
		mDownloadSkin = new DownloadSkin(downloadUrl, dir);
		// The listener is captured when the download starts, so setting a new listener later does
		// not reach a download already running.
		mDownloadSkin.setOnSkinDownListener(mOnSkinDownListener);
		mThread = new Thread(mDownloadSkin);
		mThread.start();
	}
	
	public boolean IsDownThreadIsAlive(){
		return mDownloadSkin != null&&mDownloadSkin.isIsRunning();
	}
	
	public void cancleDownThread(){
		if(mDownloadSkin != null){
			mDownloadSkin.interuptThread();
			mDownloadSkin = null;
		}
	}

}
