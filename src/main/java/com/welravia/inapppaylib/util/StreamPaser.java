package com.welravia.inapppaylib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 流转换工具类 <Code>StreamPaser</Code>
 * 
 */
public class StreamPaser {
	/**
	 * 输入流转Bitmap
	 * 
	 * @param is
	 * @return
	 */
	public static Bitmap InputStream2Bitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
	
	/**
	 * 封装Bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		return (Drawable) bd;
	}
	
	/**
	 * 输入流转Drawable
	 * 
	 * @param is
	 * @return
	 */
	public static Drawable InputStream2Drawable(InputStream is) {
		return bitmap2Drawable(InputStream2Bitmap(is));
	}
}
