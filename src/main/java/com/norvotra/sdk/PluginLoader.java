/*
 * A singleton that makes sure the core plugin APK exists under files/apk and loads it through
 * DLPluginManager. When no version can be read from the APK, it copies the file from assets first.
 * Its state field tracks progress for SdkManager: STAT_INIT, then STAT_DOWNLOADING and STAT_COPING
 * during a copy, then STAT_SUC or STAT_DOWNLOAD_EXCEPTION.
 */
package com.norvotra.sdk;

import android.content.Context;
import android.util.Log;

import com.norvotra.util.AppUtils;
import com.ryg.dynamicload.internal.DLPluginManager;

public class PluginLoader {
	private static final String TAG = "com.norvotra.sdk.b";
    public static final String CORE_PACKAGE_NAME = "com.vcheng.norvotra.core";
	public static final String CORE_FILE_NAME="VchengNorvoTraCore.apk";
	
	public static final int STAT_INIT = -1;
	public static final int STAT_DOWNLOAD_EXCEPTION = 0;
	public static final int STAT_SUC = 1;
	public static final int STAT_DOWNLOADING = 2;
	public static final int STAT_COPING = 3;
	/**
	 * Stays STAT_INIT until loadCore runs. SdkManager.VChengPay refuses to pay in that state.
	 */
	private int state = STAT_INIT;
	
	private static PluginLoader instance = null;
	/**
	 * Lazily creates the one instance, so every caller reads and writes the same load state.
	 */
	public static PluginLoader getInstance()
	{
		if(instance == null)
			instance = new PluginLoader();
		return instance;
	}
	/**
	 * Returns the version of the core APK in files/apk. If none is readable, it copies the APK
	 * from assets once and reads again, returning "" if still unreadable. Unlike loadCore, it
	 * neither loads the APK nor changes state.
	 */
	public static String ensureCoreApkVersion(Context context)
	{
		String downDir = context.getFilesDir().getPath() + "/apk";
		String corePath = downDir + "/" + CORE_FILE_NAME;
		String version = "";
		version = AppUtils.getPackageVersion(context, corePath);
		if (version.equals("")) {
			AppUtils.copyFile(context, CORE_FILE_NAME,null, downDir);
			version = AppUtils.getPackageVersion(context,corePath);
			if(version.equals(""))
			{
				return "";
			}
				
		}
		return version;
	}
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	/**
	 * 
	 * @return 返回加载APK的版本号，如果当前没有可用本地Apk或加载失败，则返回空字符串
	 */
	public String loadCore(Context context) {
		
		try {
			String downDir = context.getFilesDir().getPath() + "/apk";
			String corePath = downDir + "/"+CORE_FILE_NAME;
			String version = AppUtils.getPackageVersion(
					context, corePath);
			// An empty version means the APK is missing or unparsable. The asset copy is tried
			// once before the method gives up with STAT_DOWNLOAD_EXCEPTION.
			if (version.equals("")) {
				setState(STAT_DOWNLOADING);
				AppUtils.copyFile(context, CORE_FILE_NAME,null, downDir);
				setState(STAT_COPING);
				version = AppUtils.getPackageVersion(context,corePath);
				if(version.equals(""))
				{
					setState(STAT_DOWNLOAD_EXCEPTION);	
					return "";
				}
					
			}

			// Loading happens only after a non-empty version was read. So STAT_SUC always comes
			// with a non-empty return value, and an exception from loadApk yields "".
			DLPluginManager.getInstance(context).loadApk(corePath);
			setState(STAT_SUC);
			Log.i("phonepay", "loadApkVer" + version);
			
			
			return version;
		} catch (Exception e) {
			Log.i("phonepay", "loadapk exception" + e.getMessage());
			setState(STAT_DOWNLOAD_EXCEPTION);
			return "";
		}
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
}
