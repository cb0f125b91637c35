package com.welravia.inapppaylib.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bangcle.andJni.JniLib1516235813;

/**
 * 格式化图片相关处理 <Code>BitmapUtil</Code>
 * 
 */
public class BitmapUtil {


	/**
	 * 将string字符串转化为Bitmap格式
	 * 
	 * @param str
	 * @return
	 */
	public static Bitmap stringtoBitmap(String str) {
		return (Bitmap) JniLib1516235813.cL(new Object[]{str, 136});
	}
	
	/*
	 * dp转px转
	 */
	public static int dp2px(Context ctx,float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


	/*
	 * px转dp转
	 */
    public static int px2dp(Context ctx,float pxValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
