package com.welravia.inapppaylib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bangcle.andJni.JniLib1516235813;
import com.welravia.inapppaylib.bean.response.SdkVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * SP存取工具类 <Code>PrefUtils</Code>
 * 
 */
public class PrefUtils {
	/**
	 * 返回保存的jar包版本号
	 * @param mContext
	 * @return
	 */
	public static String getVersion(Context mContext){
		return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("dexVersion", null);
	}

	/**
	 * 记录sdk的版本号
	 * @param mContext
	 */
	public static void SdkVersion(final Context mContext,SdkVersion version){
		SharedPreferences.Editor editor = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		editor.putString("dexVersion", version.getVersion());
		editor.putString("dexPath", mContext.getFilesDir().getAbsolutePath() + "/"+version.getClassName());
		editor.putString("zipPath", mContext.getFilesDir().getAbsolutePath() + "/Resource");
		editor.putString("upPath", mContext.getFilesDir().getAbsolutePath() + "/Resource/image");
		editor.putString("soPath",mContext.getFilesDir().getAbsolutePath()+"/libbspatch.so");
		editor.putString("sdkMD5",version.getDexMD5());
		editor.putString("resMD5",version.getResourceMD5());
		editor.putString("soMD5",version.getSoMD5());
		editor.commit();
	}

	public static void SaveVersion(Context mContext,String version){
		SharedPreferences.Editor editor = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		editor.putString("dexVersion",version);
		editor.commit();
	}

	/**
	 * 获取加密包MD5
	 * @param mContext
	 * @return
	 */
	public static String getDexMD5(Context mContext){
		return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("sdkMD5", null);
	}

	/**
	 * 获取SO包MD5
	 * @param mContext
	 * @return
	 */
	public static String getSoMD5(Context mContext){
		return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("soMD5",null);
	}

	/**
	 * 获取加密包路径
	 * @param mContext
	 * @return
	 */
	public static String getPath(Context mContext){
		return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("dexPath", null);
	}

	public static String getSoPath(Context mContext){
		return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("soPath", null);
	}

	/**
	 * 获取jar包资源路径
	 * @param mContext
	 * @return
	 */
	public static String getJarPath(Context mContext){
		return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("zipPath", null);
	}

	/**
	 * 获取图片路径
	 * @param mContext
	 * @return
	 */
	public static String getUpPath(Context mContext){
		return mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("upPath", null);
	}

	public static String getZipPath(Context mContext){
		return (String) JniLib1516235813.cL(new Object[]{mContext, 152});
	}

	public static void deleteFile(String dexPath){
		File f = new File(dexPath);
		if(f.exists()){
			f.delete();
		}
	}

	public static String getMd5(File f) throws FileNotFoundException {
		long s = System.currentTimeMillis();
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try
		{
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(f);
			while ((len = in.read(buffer, 0, 1024)) != -1)
			{
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		BigInteger bigInt = new BigInteger(1, digest.digest());
		System.out.println(System.currentTimeMillis() - s);
		return bigInt.toString(16);

	}
}
