package com.welravia.inapppaylib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

	public static String getFromAssets(Context context,String fileName){
		try {
			InputStreamReader inputReader = new InputStreamReader(openAssetsFile(context,fileName) );
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			StringBuilder Result = new StringBuilder();
			while((line = bufReader.readLine()) != null)
				Result.append(line);
			return Result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Bitmap转换成Drawable
	 * @return
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap){
		BitmapDrawable mBitmapDrawable=new BitmapDrawable(bitmap);
		return mBitmapDrawable;
	}

	public static Bitmap getImageFromAssets(Context ctx,String fileName){
		Bitmap image = null;
		AssetManager am = ctx.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

	public static InputStream openAssetsFile(Context ctx,String fileName){
		AssetManager am = ctx.getResources().getAssets();
		InputStream inputStream = null;
		try {
			inputStream = am.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
