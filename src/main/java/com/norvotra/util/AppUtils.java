/*
 * Static helpers used by PluginLoader, SdkManager and the handlers: download directory choice, APK
 * version lookup, copying from assets or a directory, a non-cancelable progress dialog, and
 * manifest meta-data reads.
 */
package com.norvotra.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.ryg.utils.DLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {
	private static final String TAG = "com.norvotra.d.b";

	/**
	 * 获取下载路径
	 * 
	 * @param context
	 * @return 应用私有目录 "apk" 或 应用files目录下的 "/down"
	 */
	public static String getDownloadDir(Context context) {
		String downDir;
		// Picks the app-private "apk" directory when external storage is mounted, writable and has
		// free space. Otherwise it uses files/down.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& Environment.getExternalStorageDirectory().canWrite()
				&& StorageUtils.getAvailableExternalSize() > 0) {
			downDir = context.getDir("apk", Context.MODE_PRIVATE).getPath();
		} else {
			downDir = context.getFilesDir().getPath() + "/down";
		}
		
		Log.i(TAG,"downDir" + downDir);
		
		return downDir;
	}

	/**
	 * 获取APK文件的版本号
	 * 
	 * @param context
	 * @param path
	 * @return if no found return emtpy string
	 */
	public static String getPackageVersion(Context context, String path) {
		String version = "";
		// Returns "" when DLUtils finds no package info at the path. Callers treat that as a
		// missing or unusable APK.
		PackageInfo info = DLUtils.getPackageInfo(context, path);
		if (info != null) {
			version = info.versionName;
		}
		
		Log.i(TAG,"version" + version);
		
		return version;
	}
	
	/**
	 * Writes strTargetPath/strFileName, replacing any existing file. The source is the asset of
	 * that name when inputPath is null or empty, otherwise inputPath/strFileName. Errors are only
	 * logged, so callers check success by reading the version again, as PluginLoader does.
	 */
	public static void copyFile(Context context,String strFileName,String inputPath,String strTargetPath) {
		try {
			File fileDest = new File(strTargetPath);
			// Creates the target directory, including missing parents, before the file is written.
			if (!fileDest.exists()) {
				fileDest.mkdirs();
			}
			String strDestPath = strTargetPath + "/" + strFileName;
			File fileFullDest = new File(strDestPath);
			if(fileFullDest.exists())
			{
				fileFullDest.delete();
			}
			fileFullDest.createNewFile();

			InputStream myInput = null;
			if(inputPath == null || inputPath.equals("")){
				myInput = context.getAssets().open(strFileName);
			}
			else{
				myInput = new FileInputStream(new File(inputPath+"/"+strFileName));
			}

			if (myInput == null)
				return;

			OutputStream myOutput = new FileOutputStream(strDestPath);
			// Copies in 1024-byte chunks until read returns -1.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "CopyFile CopyFile failed.");
		}
	}

	
	/**
	 * Shows a spinner dialog that the user cannot cancel. The caller must dismiss it, as
	 * PayStartListener does after starting WeChat pay.
	 */
	public static ProgressDialog showProgressDialog(Context context, String tips){
		ProgressDialog dialog=new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(tips);
		dialog.closeOptionsMenu();
		dialog.setCancelable(false);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Returns the calling app's label from PackageManager. SdkManager.init passes it to the core
	 * plugin as the app name.
	 */
	public static String getAppLabel(Context context) {
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			
		} catch (PackageManager.NameNotFoundException e) {  
			  
        } 
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}
	
	public static String getPackageName(Context context) {
		
		return context.getPackageName();
	}

	/**
	 * Reads an integer meta-data entry and returns it as a decimal string, e.g. 1001 becomes
	 * "1001". A missing key gives "0" because Bundle.getInt defaults to 0. Any exception leaves
	 * "".
	 */
	public static String getMetaDataInt(Context context, String key) {

		String value = "";
		
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			value = "" + info.metaData.getInt(key);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
	
	/**
	 * Returns a string meta-data entry. A missing key yields null from Bundle.getString rather
	 * than "".
	 */
	public static String getMetaDataString(Context context, String key) {

		String value = "";
		
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			value = info.metaData.getString(key);


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}


}
