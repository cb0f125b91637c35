/*
 * Drives init after the update check. A reply flagged for update starts ApkDownloader. A reply
 * with no update, a network error (HTTP_EXCEPTION) or a failed download (0) leads straight to
 * SdkManager.initPaySdk. A successful download (1) first copies the new APK into files/apk.
 */
package com.norvotra.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvotra.download.ApkDownloader;
import com.norvotra.net.UpdateResponse;
import com.norvotra.util.AppUtils;

/**
 * 功能：主线程Handler回调类
 */

final class SdkMessageHandler extends Handler {
	SdkMessageHandler() {

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case SdkManager.HTTP_TYPE: {
			UpdateResponse httpResponse = new UpdateResponse();
			httpResponse.parseResponse((String)msg.obj);
			Log.i("phonepay", (String)msg.obj);
			// Only a successful reply flagged for update triggers a download. A parse failure or
			// an empty reply falls through to loading the existing core.
			if(httpResponse.isSuccess() && httpResponse.isUpdate()){
				SdkManager.downDir = AppUtils.getDownloadDir(SdkManager.mCtx);
				// This same handler is given to the downloader. Cases 0 and 1 below handle those
				// codes as download failure and success.
				ApkDownloader downloader = new ApkDownloader(httpResponse.getUrl(),SdkManager.downDir,SdkManager.httpHandler);
				downloader.start();
			}else{
				SdkManager.initPaySdk(SdkManager.mCtx);
				Log.i("phonepay", "no updata");
			}
		}
			break;
		case SdkManager.HTTP_EXCEPTION: {
			//网络异常继续使用
			SdkManager.initPaySdk(SdkManager.mCtx);
			Log.i("phonepay", (String)msg.obj);
		}
			break;
			
		case 0: {
			// 下载失败
			SdkManager.initPaySdk(SdkManager.mCtx);
			Log.e("phonepay", "Down fail");
		}
			break;
		case 1: {
			// 下载成功
			Log.i("phonepay", "DOWN_SUC");
			ApkDownloader.finishDownload();

			String downDir = SdkManager.mCtx.getFilesDir().getPath() + "/apk";
			// Copies the downloaded APK from the download directory into files/apk, replacing the
			// old core, so the initPaySdk call below loads the new version.
			AppUtils.copyFile(SdkManager.mCtx,
					PluginLoader.CORE_FILE_NAME,SdkManager.downDir, downDir);
			
			SdkManager.initPaySdk(SdkManager.mCtx);
			
		}
			break;
		}

	}
}
