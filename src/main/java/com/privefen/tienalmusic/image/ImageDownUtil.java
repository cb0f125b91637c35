/*
 * Fetches images through the Fresco pipeline, either as a decoded static bitmap or as a file in
 * the disk cache, and reports each outcome to a caller-supplied listener. getImageBitmap decodes
 * with high priority and optional resizing, then hands a closeable bitmap reference to its
 * listener, which releaseCloseableImage can later close. getImageFile prefetches into the disk
 * cache. Once the prefetch finishes, it resolves the cached file through getCachedImageOnDisk,
 * which looks in the main disk cache before the small-image cache. Both subscriptions use the
 * caller-thread executor, so listener callbacks run on whatever thread the pipeline delivers on.
 */
package com.privefen.tienalmusic.image;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.File;

/**
 * 图片下载工具
 */
public class ImageDownUtil
{
    // 下载图片完成回调
    public interface ImageDownloadListener
    {
        /**
         * The file is null when the URI string is empty, and can be null when the pipeline reports
         * a cached entry that the direct lookup does not find; strUri echoes the request.
         */
        public void onResult(File result,String strUri);
    }

    public interface ImageDownloadBitmapListener
    {
        /**
         * The result is null for an empty URI, a failed fetch or a non-static image. A non-null
         * reference arrives open, so the receiver must close it, for example through
         * releaseCloseableImage.
         */
        public void onResult( CloseableReference<CloseableStaticBitmap> result,String strUri);
    }

    /**
     * Closing the reference releases its hold on the bitmap; a null argument is ignored, so
     * whatever onResult delivered can be passed straight in.
     */
    public static void releaseCloseableImage(CloseableReference<CloseableStaticBitmap> decodedImage) {
        if(decodedImage != null)
            decodedImage.close();
    }

    public static void getImageBitmap(final String strUri, ResizeOptions resizeOptions,
                                       final ImageDownloadBitmapListener listener)
    {
        // An empty or null URI reports null at once, on the calling thread, without touching the
        // pipeline.
        if ( TextUtils.isEmpty(strUri) )
        {
            if ( listener != null )
            {
                listener.onResult(null,strUri);
            }
            return;
        }

        Uri uri = Uri.parse(strUri);
        // FULL_FETCH as the lowest permitted level lets the request go to disk or network instead
        // of stopping at the memory caches; resizeOptions may be null for full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRequestPriority(Priority.HIGH)
                .setResizeOptions(resizeOptions)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request, null);

        // The subscriber is typed for static bitmaps and cast through the raw DataSubscriber type
        // to fit the pipeline's CloseableImage source, so the instanceof check below is what keeps
        // the narrower type true at run time.
        dataSource.subscribe((DataSubscriber<CloseableReference<CloseableImage>>) (DataSubscriber) new BaseDataSubscriber<CloseableReference<CloseableStaticBitmap>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableStaticBitmap>> dataSource) {
                // Progressive scans deliver intermediate results; only the finished result is
                // passed on.
                if (!dataSource.isFinished()) {
                    VelvanorLog.e(null, "onNewResultImpl Not yet finished - this is just another progressive scan.");
                    return;
                }

                CloseableReference<CloseableStaticBitmap> imageReference = dataSource.getResult();
                // Animated or other non-static images are closed here and reported as null, so the
                // listener only ever sees a static bitmap.
                if (imageReference != null && !(((CloseableReference) imageReference).get() instanceof CloseableStaticBitmap)) {
                    CloseableReference.closeSafely(imageReference);
                    imageReference = null;
                }
                // With a listener, the reference is handed over still open; without one, closing
                // the data source releases the result.
                if (listener != null) {
                    listener.onResult(imageReference, strUri);
                } else {
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Failures report null to the listener and then close the data source.
                if (listener != null) {
                    listener.onResult(null, strUri);
                }
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }


    public static void getImageFile(final String strUri,  final ImageDownloadListener listener, Context context)
    {
        if ( TextUtils.isEmpty(strUri) )
        {
            if ( listener != null )
            {
                listener.onResult(null,strUri);
            }
            return;
        }

        final Uri uri = Uri.parse(strUri);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();

        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        new Handler();
        // A disk prefetch stores the encoded image without decoding it, so its result type is Void
        // and completion is the only signal.
        DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(request,context );
        dataSource.subscribe(new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                // Intermediate notifications are logged and ignored until the prefetch has
                // finished.
                if (!dataSource.isFinished())
                {
                    VelvanorLog.e(null, "onNewResultImpl Not yet Finished url:" + strUri);
                    return;
                }
                // isInDiskCache is itself a data source; it is read at once, and when its result is
                // not yet available the disk cache is checked directly.
                DataSource<Boolean> inDiskCache = imagePipeline.isInDiskCache(uri);
                try
                {
                    // Either the pipeline's answer or a direct lookup admits the file. If only the
                    // pipeline answer is true, the file given to the listener comes from the
                    // lookup below and can be null.
                    if(Boolean.TRUE.equals(inDiskCache.getResult()) || getCachedImageOnDisk(uri) != null)
                    {
                        File imageFile = getCachedImageOnDisk(uri);
                        if (listener != null)
                        {
                            listener.onResult(imageFile,strUri);
                        }
                        if (dataSource != null)
                        {
                            dataSource.close();
                        }
                    }
                    else
                    {
                        // When neither check finds the image, only a log line is written and the
                        // listener is not called.
                        VelvanorLog.e(null, "onNewResultImpl not in Disk" + strUri);
                    }
                }
                finally
                {
                    inDiskCache.close();
                }
            }

            // A failed prefetch produces no listener call.
            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
            }
        },
        CallerThreadExecutor.getInstance());
    }

    /** 获取磁盘文件缓存 */
    public static File getCachedImageOnDisk(Uri uri)
    {
        File localFile = null;
        if (uri != null) {
            // The key comes from a plain request for the URI, so it matches entries stored under
            // the default encoded-cache key for that URI.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(ImageRequest.fromUri(uri));
            // The main cache is checked first and the small-image cache second; each resource is
            // cast to FileBinaryResource to reach its backing file.
            if(ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
                localFile = ((FileBinaryResource)resource).getFile();
            } else if(ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().getResource(cacheKey);
                localFile = ((FileBinaryResource)resource).getFile();
            }
        }
        // Null when uri is null or neither cache holds the key.
        return localFile;
    }
}
