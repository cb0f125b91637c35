/*
 * Builds and creates the app's folder tree on external storage and hands out file paths inside it,
 * plus a few copy, delete, size-format and MD5 helpers. Every directory getter first asks
 * getAppDir for the root, which relies on getSDPath, so a missing or unwritable card makes the
 * whole chain return null. Each getter also creates its folder as a side effect, so calling it
 * before writing a file is what guarantees the folder is there. Skin files are the exception: they
 * live under the app's internal files directory. The path helpers join a directory getter's result
 * with a name and never create the file itself.
 */
package com.privefen.tienalmusic.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FileUtils {
	// Define single file unit
	public static final int MIN_UNIT_KB = 0;
	public static final int MIN_UNIT_MB = 1;
	public static final int MIN_UNIT_GB = 2;
	// APP package directory
	public static final String APP_ROOT_DIR_NAME = "velvanor";
	// App temp directory
	public static final String APP_TEMP_DIR_NAME = "Temp";
	public static final String APP_TEMP_DIR_NOTIFY_IMG = ".NotifyCache";
	// App down directory
	public static final String APP_DOWN_DIR_NAME = "Down";
	public static final String APP_RINGDOWN_DIR_NAME = "RingDown";
	public static final String APP_VIDEO_DIR_NAME = "VideoDown";

	/**
	 * Leading dot makes this a hidden folder; getDownTempDir uses it, while createDownTempFile
	 * uses the Temp folder instead.
	 */
	public static final String APP_TEMP_DIR_DOWN = ".DTemp";
	// App image directory
	public static final String APP_IMAGE_DIR_NAME = "Image";
	// App image cache directory
	public static final String APP_IMAGECACHE_DIR_NAME = "ImageCache";
	// App lrc directory
	public static final String APP_LRC_DIR_NAME = "lrc";
	public static final String APP_LOG_DIR_NAME = "Log";

	public static final String APP_RECORD_DIR_NAME = "Record";
	public static final String APP_CHOICE_DIR_NAME = "choice";
	public static final String APP_CUTTING_DIR_NAME = "cutting";
	public static final String APP_VIDEO_RECORD_DIR_NAME = "VideoRecord";

	/**
	 * Appended to the internal files directory, not external storage, so skins do not depend on
	 * getSDPath.
	 */
	public static String SKIN_DATA_DIR = "/skinData";
	/**
	 * Makes sure the skin folder exists, then returns its path plus the name; for skinId 3 the
	 * path ends in "/skinData/skin3.skin". A single-level mkdir is enough because the files
	 * directory already exists.
	 */
	public static String getSkinPath(Context context,int skinId){
		String fileName = "skin"+skinId+".skin";
		String skinDataPath = context.getFilesDir().getAbsolutePath()+SKIN_DATA_DIR;
		File sDir = new File(skinDataPath);
		if (!sDir.exists() || !sDir.isDirectory())
			sDir.mkdir();
		return skinDataPath+File.separator+fileName;
	}
	/**
	 * Same folder and naming as getSkinPath but with a ".tmp" suffix, e.g. "skin3.tmp".
	 */
	public static String getSkinTempPath(Context context,int skinId){
		String fileName = "skin"+skinId+".tmp";
		String skinDataPath = context.getFilesDir().getAbsolutePath()+SKIN_DATA_DIR;
		File sDir = new File(skinDataPath);
		if (!sDir.exists() || !sDir.isDirectory())
			sDir.mkdir();
		return skinDataPath+File.separator+fileName;
	}
	
	/**
	 * Writes each entry name of the skin folder to the error log; does nothing if the folder does
	 * not exist.
	 */
	public static void listSkinDir(Context context){
		String skinDataPath = context.getFilesDir().getAbsolutePath()+SKIN_DATA_DIR;
		File sDir = new File(skinDataPath);
		if (!sDir.exists()) return ;
		
		File[] files = sDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			VelvanorLog.e("tj", "fileName:"+files[i].getName());
		}
		
	}

	// build all dir if has no those dir
	public static void createAllDirIfNotExists() {
		getAppDir();
		getTempDir();
		getDownLoadDir();
		getImageDir();
		getLrcDir();
		getNotifyImageCacheDir();
	}

	/**
	 * get tn app dir
	 * 
	 * @return
	 */
	public static String getAppDir() {
		String sDString = getSDPath();
		if (sDString != null) {
			String appDir = sDString + File.separator + APP_ROOT_DIR_NAME;

			File fdir = new File(appDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return appDir;
		}
		return null;
	}

	/**
	 * For version "2.1" the result ends in "/velvanor/VelvanorMusic_V2.1.apk"; it is null when
	 * there is no writable storage.
	 */
	public static String getAppUpdatePath(String version) {

		String appDir = getAppDir();
		if (appDir != null) {
			return appDir + File.separator + "VelvanorMusic_V" + version + ".apk";
		}

		return appDir;
	}

	/**
	 * get tn down load dir
	 * 
	 * @return
	 */
	public static String getDownLoadDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String downLoadDir = appDir + File.separator + APP_DOWN_DIR_NAME;

			File fdir = new File(downLoadDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				boolean isDone = fdir.mkdirs();
				if (!isDone)
					VelvanorLog.e(null, "fdir.mkdirs failed");
			}
			return downLoadDir;
		}
		return null;
	}

	public static String getDownTempDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String tempDir = appDir + File.separator + APP_TEMP_DIR_DOWN;

			File fdir = new File(tempDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return tempDir;
		}

		return null;
	}

	public static String getRingDownLoadDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String downLoadDir = appDir + File.separator
					+ APP_RINGDOWN_DIR_NAME;

			File fdir = new File(downLoadDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return downLoadDir;
		}
		return null;
	}

	public static String getVideoDownLoadDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String videoDir = appDir + File.separator + APP_VIDEO_DIR_NAME;

			File fdir = new File(videoDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return videoDir;
		}
		return null;
	}

	/**
	 * get tn temp dir
	 * 
	 * @return
	 */
	public static String getTempDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String tempDir = appDir + File.separator + APP_TEMP_DIR_NAME;

			File fdir = new File(tempDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return tempDir;
		}

		return null;
	}

	/**
	 * get tn image dir
	 * 
	 * @return
	 */
	public static String getImageDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String tempDir = appDir + File.separator + APP_IMAGE_DIR_NAME;

			File fdir = new File(tempDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return tempDir;
		}
		return null;
	}

	/**
	 * get tn image cache dir
	 * 
	 * @return
	 */
	public static String getImageCacheDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String icDir = appDir + File.separator + APP_IMAGECACHE_DIR_NAME;

			File fdir = new File(icDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return icDir;
		}

		return null;
	}

	/**
	 * get tn lrc dir
	 * 
	 * @return
	 */
	public static String getLrcDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String lrcDir = appDir + File.separator + APP_LRC_DIR_NAME;

			File fdir = new File(lrcDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return lrcDir;
		}
		return null;
	}

	/**
	 * get tn lrc file path
	 * 
	 * @return
	 */
	public static String getLrcFilePath(String lrcName) {
		String lrcDir = getLrcDir();
		if (lrcDir != null) {
			return lrcDir + File.separator + lrcName;
		}
		return null;
	}

	public static String getLogDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String lrcDir = appDir + File.separator + APP_LOG_DIR_NAME;

			File fdir = new File(lrcDir);
			if (!fdir.exists()) {
				// 能创建多级目录
				fdir.mkdirs();
			}
			return lrcDir;
		}
		return null;
	}

	public static String getLogFilePath(String lrcName) {
		String lrcDir = getLogDir();
		if (lrcDir != null) {
			return lrcDir + File.separator + lrcName;
		}
		return null;
	}

	public static String getRecordDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String lrcDir = appDir + File.separator + APP_RECORD_DIR_NAME;

			File fdir = new File(lrcDir);
			// The isDirectory check also catches the case where a plain file already sits at this
			// path.
			if (!fdir.exists() || !fdir.isDirectory()) {
				fdir.mkdirs();
			}
			return lrcDir;
		}
		return null;
	}

	public static String getRecordPath(String lrcName) {
		String lrcDir = getRecordDir();
		if (lrcDir != null) {
			return lrcDir + File.separator + lrcName;
		}
		return lrcDir;
	}

	public static String getChoiceDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String lrcDir = appDir + File.separator + APP_CHOICE_DIR_NAME;

			File fdir = new File(lrcDir);
			if (!fdir.exists() || !fdir.isDirectory()) {
				fdir.mkdirs();
			}
			return lrcDir;
		}
		return null;
	}

	public static String getMp3CuttingDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String lrcDir = appDir + File.separator + APP_CUTTING_DIR_NAME;

			File fdir = new File(lrcDir);
			if (!fdir.exists() || !fdir.isDirectory()) {
				fdir.mkdirs();
			}
			return lrcDir;
		}
		return null;
	}

	public static String getVideoRecordDir() {
		String appDir = getAppDir();
		if (appDir != null) {
			String lrcDir = appDir + File.separator + APP_VIDEO_RECORD_DIR_NAME;

			File fdir = new File(lrcDir);
			if (!fdir.exists() || !fdir.isDirectory()) {
				fdir.mkdirs();
			}
			return lrcDir;
		}
		return null;
	}

	public static String getVideoRecordPath(String lrcName) {
		String lrcDir = getVideoRecordDir();
		if (lrcDir != null) {
			return lrcDir + File.separator + lrcName;
		}
		return lrcDir;
	}

	/**
	 * The name is the current time to the second, so two calls in the same second give the same
	 * path.
	 */
	public static String createNewRecordPath() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = df.format(new Date());
		return getRecordPath(fileName + ".amr");
	}

	public static String createNewVideoRecordPath() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = df.format(new Date());
		return getVideoRecordPath(fileName + ".mp4");
	}

	/**
	 * get tn image file path
	 * 
	 * @param imageName
	 * @return
	 */
	public static String getImagePath(String imageName) {
		String imageDir = getImageDir();
		if (imageDir != null) {
			return imageDir + File.separator + imageName;
		}
		return imageDir;
	}

	public static String getTempPath(String imageName) {
		String pathDir = getTempDir();
		if (pathDir != null) {
			return pathDir + File.separator + imageName;
		}
		return pathDir;
	}

	public static String getDownLoadPath(String fileName) {
		String downLoadDir = getDownLoadDir();
		if (downLoadDir != null) {
			return downLoadDir + File.separator + fileName;
		}
		return null;
	}

	public static String getRingDownLoadPath(String fileName) {
		String downLoadDir = getRingDownLoadDir();
		if (downLoadDir != null) {
			return downLoadDir + File.separator + fileName;
		}
		return null;
	}

	public static String getVideoDownLoadPath(String fileName) {
		String downLoadDir = getVideoDownLoadDir();
		if (downLoadDir != null) {
			return downLoadDir + File.separator + fileName;
		}
		return null;
	}

	/**
	 * get sdcard path
	 * 
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		// Returns null unless the storage state is mounted and the root directory can be written.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		if (sdDir == null)
			return null;
		if (!sdDir.canWrite()) {
			return null;
		}
		return sdDir.toString();
	}

	/**
	 * build random fileName
	 * 
	 * @return
	 */
	public static String randomFileName(int tempLen) {
		String dataString = "yyyy-MM-dd HHmmss";

		SimpleDateFormat dateFormat = new SimpleDateFormat(dataString);

		String strDate = dateFormat.format(new Date());

		if (tempLen >= 14) {
			int nLeft = tempLen - 14;
			strDate += randomString(nLeft);
		} else {
			return strDate;
		}

		return strDate;
	}

	/**
	 * Builds one name of 10 random characters plus ".tmp" in the Temp folder and creates that
	 * empty file if it is not already there. It returns null when storage is unavailable or that
	 * name is taken; count is not read.
	 */
	public static File createDownTempFile(int count) throws IOException {
		String imageDir = getTempDir();
		if (imageDir != null) {
			String rdom = imageDir + File.separator + randomString(10);
			String uuidRdom = rdom + ".tmp";
			// up to 50 attempts on the same name
			for (int i = 0; i < 50; i++) {
				File file = new File(uuidRdom);
				if (!file.exists()) {
					file.createNewFile();
					return file;
				}
			}
		}
		return null;
	}

	/**
	 * Digits and lowercase letters, then digits and uppercase letters, so digits are twice as
	 * likely as any one letter.
	 */
	private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
			+ "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

	private static Random randGen = new Random();;

	/**
	 * Returns null for a length below 1; otherwise each character is drawn independently from
	 * numbersAndLetters.
	 */
	public static String randomString(int length) {
		if (length < 1) {
			return null;
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
		}
		return new String(randBuffer);
	}

	/**
	 * Puts the file in the Temp folder, not the lrc folder, with ".lrc" added to the given name;
	 * returns null when no temp path exists.
	 */
	public static String getLrcPath(String fileName) {
		String filePath = getTempPath(fileName);
		if (!TextUtils.isEmpty(filePath)) {
			return filePath + ".lrc";
		}
		return null;
	}

	private static String getNotifyImageCacheDir() {
		String StrPath = getAppDir();
		if (StrPath != null) {
			String sDir = StrPath + File.separator + APP_TEMP_DIR_NOTIFY_IMG;
			File dirFile = new File(sDir);
			if (!dirFile.exists()) {
				// 能创建多级目录
				dirFile.mkdirs();
			}
			return sDir;
		}
		return null;
	}

	/**
	 * The given string is used as the file name as it stands, with ".t" appended.
	 */
	public static String getNotifyImageCachePath(String StrUrl) {
		String path = getNotifyImageCacheDir();
		if (path != null) {
			return path + File.separator + StrUrl + ".t";
		}
		return null;
	}

	/**
	 * Nothing is removed while the folder holds keepNums entries or fewer; once it holds more,
	 * every entry is deleted, not just the surplus.
	 */
	public static void deleteNotifyImageCache(int keepNums) {
		String path = getNotifyImageCacheDir();
		if (path != null) {
			File file = new File(path);
			File[] list = file.listFiles();
			if (list != null && list.length > keepNums) {
				int len = list.length;
				for (int i = 0; i < len; i++) {
					list[i].delete();
				}
			}
		}
	}

	/**
	 * judge file is exist
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean exists(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			return file.exists();
		}
		return false;
	}

	/**
	 * copy file
	 * 
	 * @param in
	 *            file stream
	 * @param dstFile
	 *            save dir
	 * @return
	 */
	public static boolean copyFile(InputStream in, File dstFile) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dstFile);
			int read = 0;
			byte[] buffer = new byte[2048];
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns false at once if the source is missing; otherwise it copies in 2048-byte blocks and
	 * overwrites toFile, with the same close handling as the stream version.
	 */
	public static boolean copyFile(File fromFile, File toFile) {
		FileInputStream ins = null;
		FileOutputStream out = null;
		try {
			if (!fromFile.exists()) {
				return false;
			}
			ins = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[2048];
			int read = 0;
			while ((read = ins.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * copy file using file channels
	 * 
	 * @param src
	 * @param tar
	 * @return
	 */
	public static boolean fileChannelCopy(File src, File tar) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(src);
			fo = new FileOutputStream(tar);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fi != null) {
					fi.close();
				}
				if (in != null) {
					in.close();
				}
				if (fo != null) {
					fo.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same second-precision stamp that createNewRecordPath uses, with no random part.
	 */
	public static String randomFileName() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(new Date());
	}

	/**
	 * delete File
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * delete directory
	 * 
	 * @param dynamicDir
	 */
	public static long deleteDir(String dynamicDir) {
		long sumLen = 0;
		File file = new File(dynamicDir);
		File[] files = file.listFiles();
		if (files != null) {
			int len = files.length;
			for (int i = 0; i < len; i++) {
				sumLen += files[i].length();
				files[i].delete();
			}
		}
		return sumLen;
	}

	/**
	 * Network URLs are skipped so that only local paths are deleted.
	 */
	public static boolean deleteIfIsFile(String fileName) {
		if (!URLUtil.isNetworkUrl(fileName) && !TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			if (file.exists()) {
				return file.delete();
			}
		}
		return false;
	}

	/**
	 * get file size
	 * 
	 * @param size
	 *            长度
	 * @param unit
	 *            单位
	 * @return
	 */
	public static String getFileSizeDes(long size, int unit) {
		String fileSizeString = "";
		if (size < 1024) {
			switch (unit) {
			case MIN_UNIT_KB:
				fileSizeString = String.format("%.1f", size / 1024f) + " KB";
				break;
			case MIN_UNIT_MB:
				fileSizeString = String.format("%.2f", size / (1024f * 1024f))
						+ " MB";
				break;
			case MIN_UNIT_GB:
				fileSizeString = String.format("%.2f", size / (1024f * 1024f
						* 1024f))
						+ " GB";
				break;
			default:
				if (size < 0)
					size = 0;
				fileSizeString = size + " B";
				break;
			}
			return fileSizeString;
		}
		// MIN_UNIT_KB falls into default here and gives whole kilobytes by integer division: 1536
		// becomes "1 KB".
		if (size >= 1024 && size < 1024 * 1024) {
			switch (unit) {
			case MIN_UNIT_MB:
				fileSizeString = String.format("%.2f", size / (1024f * 1024f))
						+ " MB";
				break;
			case MIN_UNIT_GB:
				fileSizeString = String.format("%.2f", size / (1024f * 1024f
						* 1024f))
						+ " GB";
				break;
			default:
				fileSizeString = size / 1024 + " KB";
				break;
			}
			return fileSizeString;
		}
		// Any unit except MIN_UNIT_GB gives megabytes here: 1572864 becomes "1.50 MB".
		if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			switch (unit) {
			case MIN_UNIT_GB:
				fileSizeString = String.format("%.2f", size / (1024f * 1024f
						* 1024f))
						+ " GB";
				break;
			default:
				fileSizeString = String.format("%.2f", size / (1024f * 1024f))
						+ " MB";
				break;
			}
			return fileSizeString;
		}
		// Everything from 1 GiB upward is shown in gigabytes whatever the unit.
		return String.format("%.2f", size / (1024f * 1024f * 1024f)) + " GB";
	}

	/**
	 * get currentdownload file size(dispose KB, MB)
	 * 
	 * @param size
	 * @return
	 */
	public static String getFileSizeDesForCurDownload(long size) {
		String fileSizeString = "";
		if (size < 1024 * 10) {
			fileSizeString = String.format("%.1f", size / 1024f) + " KB";
			return fileSizeString;
		} else if (size >= 1024 * 10 && size < 1024 * 1024) {
			fileSizeString = size / 1024 + " KB";
			return fileSizeString;
		}
		if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			fileSizeString = String.format("%.2f", size / (1024f * 1024f))
					+ " MB";
			return fileSizeString;
		}
		return String.format("%.2f", size / (1024f * 1024f * 1024f)) + " GB";
	}

	/**
	 * get file's md5
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) {
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			if (!file.isFile()) {
				return null;
			}
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			// The signum of 1 keeps the value positive; toString(16) drops leading zeros, so the
			// result can be shorter than 32 hex digits.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			return bigInt.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
