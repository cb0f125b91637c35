/*
 * Shrinks images to fit a target box and writes the result through ImageUtil.saveBitmapToFile,
 * taking either a file path or a content Uri resolved to a path. compressImage reads only the
 * bounds first and copies images that already fit. Otherwise it computes an aspect-preserving
 * size, decodes with a sample factor from ImageLoadingUtils and redraws the bitmap centered onto a
 * canvas of exactly that size. A separate path hands a bitmap, a quality and a target path as
 * bytes to a native compressBitmap method.
 */
package com.privefen.tienalmusic.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

public class JpegUtil {

    /**
     * The path is passed as bytes in the platform default charset, together with the bitmap's own
     * dimensions; the native call's String result is discarded.
     */
    private static void saveBitmap(Bitmap bmp, int quality, String targetPath, boolean bSaveAlpha) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        compressBitmap(bmp, w, h, quality, targetPath.getBytes(), bSaveAlpha);
    }

    /**
     * Quality used when a caller gives none.
     */
    private static int DEFAULT_QUALITY = 80;

    private static boolean compressBitmap(Bitmap bmp, String targetPath, boolean bSaveAlpha) {
        return compressBitmap(bmp, DEFAULT_QUALITY, targetPath, bSaveAlpha);
    }

    /**
     * Always reports true; the native result is not inspected.
     */
    private static boolean compressBitmap(Bitmap bmp, int quality, String targetPath, boolean bSaveAlpha) {
        Log.d("native", "compress of native");
        saveBitmap(bmp, quality, targetPath, bSaveAlpha);
        return true;
    }

    /**
     * 根据目标宽度压缩图片
     * 
     * @param uri 源图片Uri
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @param targetImagePath 目标路径
     */
    public static boolean compressImage(Context context, Uri uri, int targetWidth, int targetHeight, String targetImagePath) {
        // A Uri that resolves to no path returns false without reading any file.
        String tempImage = getRealPathFromURI(context, uri);
        if (!TextUtils.isEmpty(tempImage)) {
            return compressImage(context, tempImage, targetWidth, targetHeight, targetImagePath);
        }
        return false;
    }

    /**
     * 根据目标宽度压缩图片
     * 
     * @param srcImagePath 源路径
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @param targetImagePath 目标路径
     */
    public static boolean compressImage(Context context, String srcImagePath, int targetWidth, int targetHeight, String targetImagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 获取这个图片的宽和高,，注意此处的bitmap == null
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call returns null and only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(srcImagePath, options); // 此时返回的插图片为空
        // 获取原始图片大小
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // 图片自动缩放处理
        float scaledWidth = imageWidth;
        float scaledHeight = imageHeight;

        // 图片缩放比例
        float destRatio = targetWidth / (float) targetHeight;
        // Both ratios are width over height; comparing them decides which side limits the fit.
        float sourceRatio = imageWidth / (float) imageHeight;
        // 不需要缩放,则直接复制
        if (imageHeight <= targetHeight && imageWidth <= targetWidth) {
            try {
                // 告诉Android framework不需要为这个Bitmap分配内存，把options.inJustDecodeBounds设置成false，
                // 然后通过BitmapFactory.decodeFile(String path, Options opts)把图片读进内存中
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A 16 KB scratch buffer for the decoder.
                options.inTempStorage = new byte[16 * 1024];
                bitmap = BitmapFactory.decodeFile(srcImagePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return false;
            }

            // 质量压缩
            if (ImageUtil.saveBitmapToFile(targetImagePath, bitmap) <= 0) {
                // saveBitmapToFile signals success with a positive value; zero or less counts as
                // failure.
                return false;
            }
            return true;
        }
        // Example: fitting 4000x3000 into 800x800 gives a sourceRatio of 1.33, above a destRatio
        // of 1, so the width is pinned to 800 and the height becomes (800/4000)*3000 = 600.
        if (sourceRatio < destRatio) {
            // 竖向图片,根据高度缩放图片
            scaledHeight = targetHeight;
            scaledWidth = (int) ((scaledHeight / imageHeight) * imageWidth);
        } else if (sourceRatio > destRatio) {
            // 横向图片,根据宽度缩放图片
            scaledWidth = targetWidth;
            scaledHeight = (int) ((scaledWidth / imageWidth) * imageHeight);
        } else {
            // 图片的缩放比例相同
            scaledWidth = targetWidth;
            scaledHeight = targetHeight;
        }

        ImageLoadingUtils imageLoad = new ImageLoadingUtils(context);
        // In the example, both ratios are 5 and 480,000 pixels is under the 960,000 cap, so the
        // factor is 5 and the decoded bitmap comes out near 800x600.
        options.inSampleSize = imageLoad.calculateInSampleSize(options, (int) scaledWidth, (int) scaledHeight);

        // 到这里图片就被缩放到跟目标图片宽高比相同的图片,或等于目标图片宽高
        // 接下来该正式进行裁剪了
        try {
            // 告诉Android framework不需要为这个Bitmap分配内存，把options.inJustDecodeBounds设置成false，
            // 然后通过BitmapFactory.decodeFile(String path, Options opts)把图片读进内存中
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            bitmap = BitmapFactory.decodeFile(srcImagePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
        Bitmap desBitMap = null;
        try {
            // 要进行裁剪的图片
            desBitMap = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }

        // After the full decode, outWidth and outHeight hold the sampled size, so these factors
        // stretch whatever the decoder produced to exactly the scaled size; in the example they
        // are about 1.
        float scaleX = scaledWidth / options.outWidth; // 获取比例
        float scaleY = scaledHeight / options.outHeight;// 获取比例
        float pivotX = 0;
        float pivotY = 0;
        pivotX = scaledWidth / 2;
        pivotY = scaledHeight / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(desBitMap);
        canvas.setMatrix(matrix);
        // The bitmap is drawn centered on the canvas and the matrix scales about that same center,
        // so any excess is cropped evenly on opposite sides.
        canvas.drawBitmap(bitmap, pivotX - bitmap.getWidth() / 2,
                pivotY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));// 此时使用居中裁剪

        // 质量压缩
        if (ImageUtil.saveBitmapToFile(targetImagePath, desBitMap) <= 0) {
            return false;
        }
        return true;
    }

    /**
     * fileNameStr carries the target path as bytes, and optimize receives the bSaveAlpha flag.
     */
    private native static String compressBitmap(Bitmap bitmap, int w, int h, int quality, byte[] fileNameStr, boolean optimize);


    /**
     * Without a cursor, the Uri's own path is used; otherwise the DATA column of the first row
     * gives the file path.
     */
    private static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

}
