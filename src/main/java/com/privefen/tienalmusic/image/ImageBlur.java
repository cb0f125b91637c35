/*
 * Loads the native ImageBlur library at class initialization and declares two native blur methods.
 */
package com.privefen.tienalmusic.image;

import android.graphics.Bitmap;

public class ImageBlur {

	static {
	    
		System.loadLibrary("ImageBlur");
	}

    public static native void blurIntArray(int[] pixels, int w, int h, int radius);

	public static native void blurBitMap(Bitmap bitmap, int radius);
	


}
