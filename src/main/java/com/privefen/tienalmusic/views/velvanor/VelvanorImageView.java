/*
 * Wraps Fresco's SimpleDraweeView with helpers that load an image from a path string, optionally
 * decoded at a fixed target size. Static initFresco and shutDownFresco manage the library, and
 * each instance loader first checks Fresco.getDraweeControllerBuilderSupplier(), returning without
 * effect when it is null. A null or empty path clears the image; otherwise the path is parsed as a
 * Uri and either passed to setImageURI or wrapped in an ImageRequest with ResizeOptions and
 * installed through a new controller.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class VelvanorImageView extends SimpleDraweeView {
    /**
     * Preset width and height pairs in pixels that Fresco uses as a decode-size hint; bannerSize,
     * for example, targets 720 by 280.
     */
    public static final ResizeOptions bannerSize = new ResizeOptions(720, 280);
    public static final ResizeOptions musicSize = new ResizeOptions(180, 180);
    public static final ResizeOptions trackListSize = new ResizeOptions(360, 360);
    public static final ResizeOptions trackListDetailSize = new ResizeOptions(720, 720);
    public static final ResizeOptions MVSize = new ResizeOptions(360, 216);
    public static final ResizeOptions bigMVSize = new ResizeOptions(720, 432);
    public static final ResizeOptions singerSize = new ResizeOptions(360, 360);
    public static final ResizeOptions smallHeaderSize = new ResizeOptions(180, 180);
    public static final ResizeOptions playerBgBlurSize = new ResizeOptions(360, 360);

    /**
     * Initializes only when no controller builder supplier exists yet, so repeated calls skip
     * re-initialization.
     */
    public static void initFresco(Context context){
        if(Fresco.getDraweeControllerBuilderSupplier() == null){
            Fresco.initialize(context);
        }
    }

    public static void shutDownFresco(){
        Fresco.shutDown();
    }

    public VelvanorImageView(Context context) {
        super(context);
    }

    public VelvanorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VelvanorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VelvanorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VelvanorImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * A null or empty path is routed to clearImage instead of being parsed.
     */
    public void setImagePath(String path){
        if(Fresco.getDraweeControllerBuilderSupplier() == null){
            return;
        }
        if(TextUtils.isEmpty(path)){
            clearImage();
        }else{
            setImageURI(Uri.parse(path));
        }
    }

    public void clearImage(){
        if(Fresco.getDraweeControllerBuilderSupplier() == null){
            return;
        }
        // Passing null drops the view's image URI.
        setImageURI(null);
    }

    public void setImagePathAndSize(String path, final ResizeOptions size, ControllerListener listener){
        if(Fresco.getDraweeControllerBuilderSupplier() == null){
            return;
        }
        ImageRequest request = buildImageRequest(path, size);
        if(request != null){
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setImageRequest(request);
            // Handing over the current controller lets the builder reuse it instead of allocating
            // a new one.
            builder.setOldController(getController());
            // The listener may be null, which is what the two-argument overload passes.
            builder.setControllerListener(listener);
            setController(builder.build());
        }else{
            // A null request means the path was null or empty.
            clearImage();
        }
    }

    public void setImagePathAndSize(String path, final ResizeOptions size){
        setImagePathAndSize(path, size, null);
    }

    /**
     * Static so requests can be built without a view; it returns null for a null or empty path,
     * which callers must handle the way setImagePathAndSize does.
     */
    public static ImageRequest buildImageRequest(String path, final ResizeOptions size){
        if(TextUtils.isEmpty(path)){
            return null;
        }
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
                .setResizeOptions(size).build();
    }
}
