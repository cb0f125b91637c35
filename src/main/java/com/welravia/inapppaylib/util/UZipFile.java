package com.welravia.inapppaylib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip包解析类 <Code>UZipFile</Code>
 * 
 */
public class UZipFile {

	public static void unZipFiles(File closeZip, String Path) throws IOException {
		/**
		 * 得到目标目录的路径
		 */
		String outPathString = Path;

		/**
		 * 如果目标目录不存在，则创建
		 */
		File fileOut = new File(outPathString);
		if (!fileOut.exists()) {
			fileOut.mkdirs();
		}

		/**
		 * 解压缩
		 */
		ZipFile zipFile = new ZipFile(closeZip);
		for (Enumeration<? extends ZipEntry> ezip = zipFile.entries(); ezip.hasMoreElements();) {
			ZipEntry zipEn = (ZipEntry) ezip.nextElement();
			String entryName = zipEn.getName();
			if (leavesBase(entryName.replaceAll("\\*", "/"))) {
				zipFile.close();
				throw new IOException("Invalid zip entry: " + entryName);
			}
			InputStream is = zipFile.getInputStream(zipEn);

			String outPath = (outPathString + entryName).replaceAll("\\*", "/");
			/**
			 * 判断路径是否存在,不存在则创建文件路径
			 */
			File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
			if (!file.exists()) {
				file.mkdirs();
			}
			/**
			 * 判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
			 */
			if (new File(outPath).isDirectory()) {
				continue;
			}
			System.out.println(outPath);
			/**
			 * 输出文件路径信息
			 */
			OutputStream out = new FileOutputStream(outPath);
			byte[] buf1 = new byte[1024];
			int len;
			while ((len = is.read(buf1)) > 0) {
				out.write(buf1, 0, len);
			}
			is.close();
			out.close();
		}
		System.out.println("******************解压完毕********************");
	}
	
	private static boolean leavesBase(String name) {
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	public static void unZipFiles(String ZipPath, String Path) throws IOException {
		File zipFile = new File(ZipPath);
		if(!zipFile.exists()){
			return;
		}
		unZipFiles(zipFile,Path);
	}
}
