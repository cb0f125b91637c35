/*
 * Provides static logging entry points. The single-argument e, w, d and i forward to their tagged
 * overloads with the fixed tag "velvanor", and jsonLog breaks long text into pieces that each go
 * through e. A null or empty input to jsonLog logs the literal text "null" instead.
 */
package com.privefen.tienalmusic.tools;

import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public class VelvanorLog {

	/**
	 * Chunk size used by jsonLog.
	 */
	private final static int maxLength = 3400;
	
	public static void e(String s) {
		e("velvanor", s);
	}
	
	public static void w(String s) {
		w("velvanor", s);
	}
	
	public static void d(String s) {
		d("velvanor", s);
	}
	
	public static void i(String s) {
		i("velvanor", s);
	}
	
	// logs long text in chunks of at most maxLength characters
	public static void jsonLog(String s) {
		if(TextUtils.isEmpty(s)) {
			VelvanorLog.e("null");
		} else {
			int begin = 0;
			int subLen = 0;
			String str = "";
			// Each pass takes the remaining tail from begin, emits up to maxLength characters of
			// it and advances begin by the amount emitted; a 7000-character string gives pieces of
			// 3400, 3400 and 200.
			while (begin < s.length()) {
				str = s.substring(begin);
				if(str.length() > maxLength) {
					subLen = maxLength;
					VelvanorLog.e(str.substring(0, subLen));
				} else {
					subLen = str.length();
					VelvanorLog.e(str.substring(0));
				}
				begin += subLen;
			}
		}
	}
	
	public static void i(String tag, String log) {
	}
	
	public static void i_w(String tag, String log, boolean fromRemoteInvoke) {
		
	}
	
	public static void d(String tag, String log) {
		
	}
	
	public static void w(String tag, String log) {
		
	}
	
	public static void e(String tag, String log) {
		
	}
	
	private static void log(String tag, String log) {
		
	}
	
	private static void writeLog(File file, String tag, String log) {
		try {
			FileOutputStream fos = new FileOutputStream(file, true);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
			osw.write("[" + VelvanorApplication.converHHMMTime(new Date()) + "] " + tag + " ========>" + log + "\n");
			osw.flush();
			osw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void e(String tag, String log, Throwable throwable) {
		
	}
}
