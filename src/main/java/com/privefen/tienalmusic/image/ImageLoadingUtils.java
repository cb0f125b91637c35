/*
 * Computes bitmap downsampling from display density and decodes local image files into reduced
 * bitmaps. decodeBitmapFromPath reads only the bounds first. It then asks calculateInSampleSize
 * for a factor against a 150 by 200 dp target converted to pixels, and decodes with that factor.
 */
package com.privefen.tienalmusic.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 图片工具类
 * 
 * 
 * 
 */
public class ImageLoadingUtils {
	private Context context;

	public ImageLoadingUtils(Context c) {
		this.context = c;
	}

	/**
	 * 转换dip为px
	 * 
	 * @param dipValue
	 * @return
	 */
	public int convertDipToPixels(float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * 根据需求的宽和高以及图片的实际的宽和高计算SampleSize
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		// 源图片的宽度
		int width = options.outWidth;
		int height = options.outHeight;

		int inSampleSize = 1;
		// Example: a 1200x900 image with a 300x400 request gives a width ratio of 4 and a height
		// ratio of round(2.25) = 2, so the factor is 2; reqWidth and reqHeight must be positive.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			int widthRatio = Math.round((float) width / (float) reqWidth);
			int heightRatio = Math.round((float) height / (float) reqHeight);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标图片的宽和高
			if (heightRatio <= widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}

		final float totalPixels = width * height;
		// Anything more than 2x the requested pixels we'll sample down further,
		// 也就是把图片分辨率降低。
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;
		// Continuing the example, 1,080,000 pixels over 4 is 270,000, above the cap of 240,000, so
		// the factor rises to 3, giving 120,000 pixels.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		return inSampleSize;
	}

	/**
	 * 将本地图片文件转换成目标大小的Bitmap
	 * 
	 * @param pathName
	 * @return
	 */
	public Bitmap decodeBitmapFromPath(String pathName) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		// 获取原始的图片高和宽
		BitmapFactory.decodeFile(pathName, options);
		// 计算原始图片的sample size
		int inSampleSize = calculateInSampleSize(options, convertDipToPixels(150), convertDipToPixels(200));
		options.inSampleSize = inSampleSize;

		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		// The second decode returns the sampled bitmap, or null if the file can't be decoded.
		return BitmapFactory.decodeFile(pathName, options);
	}

}
