/*
 * Shows a text block, optionally parsed as HTML, above an image whose height follows the picture's
 * aspect ratio. setImageText and setImageTextData only record the image URL and set visibility.
 * The picture is fetched by a later loadImage call through a Fresco controller. That controller's
 * listener first reserves a height of 6/10 of the width, then resizes the view to the real ratio
 * once the final image arrives.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.StringUtils;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class ImageTextItemView extends FrameLayout implements IImageLoad{
	private TextView mTextView = null;
	private VelvanorImageView mImageView = null;
	private String mImgUrl = null;
	private Spanned mSpanned = null;
	private String mText = null;
	private int mImageHeight = -1;
    /**
     * Static, so the first instance computes the width and every later instance shares it. The
     * value is the screen width minus main_page_padding on both sides; for example, 1080 − 2×30 =
     * 1020.
     */
    private static int mImageWidth = -1;  
    private ImageTextData mImageTextData = null;
	public ImageTextItemView(Context context) {
		super(context);
		init();
	}

	public ImageTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.imgtext_item_view, this);
		mTextView = (TextView) findViewById(R.id.imgtext_item_tv);
		mImageView = (VelvanorImageView) findViewById(R.id.imgtext_item_iv);
		if(mImageWidth == -1) {
			mImageWidth = Screen.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.main_page_padding) * 2;
		}
	}
	
	/**
	 * data must not be null. The object is kept, but only text and picPath are read here.
	 */
	public void setImageTextData(ImageTextData data, boolean html) {
		mImageTextData = data;
		setImageText(data.text, data.picPath, html);
	}

	public void setImageText(String text, String imgPath, boolean html) {
		// The path is normalised through checkIfFilePath and stored for loadImage, while the
		// visibility set below is decided from the raw path.
		mImgUrl = Common.checkIfFilePath(imgPath);
		if(StringUtils.isEmpty(text)) {
			mTextView.setVisibility(View.GONE);
		} else {
			if(html) {
				// Parsed HTML is cached together with the text it came from, so binding the same
				// string object again skips Html.fromHtml.
				if(mSpanned == null || mText != text) {
					mSpanned = Html.fromHtml(text);
					mText = text;
				}
				mTextView.setText(mSpanned);
			} else {
				mTextView.setText(text);
			}
			mTextView.setVisibility(View.VISIBLE);
		}
		// An empty path hides the image view. loadImage applies the same rule to the normalised
		// URL.
		mImageView.setVisibility(StringUtils.isEmpty(imgPath) ? GONE : VISIBLE);
		
	}
	
	@Override
	public void loadImage() {
		if(!StringUtils.isEmpty(mImgUrl)) {
			AbstractDraweeController dc = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(mImgUrl))
					.setControllerListener(controllerListener)
					.build();
			mImageView.setController(dc);
            mImageView.setVisibility(View.VISIBLE);
		} else {
            mImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setDefaultImage() {
		if(mImageView != null) {
			mImageView.clearImage();
		}
		
	}
	  ControllerListener controllerListener = new BaseControllerListener<ImageInfo>(){

            @Override
            public void onSubmit(String id, Object callerContext) {
                // While the request is in flight, the view gets a provisional height of 60% of the
                // shared width; for example, a width of 1020 gives 612.
                ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                lp.height = Math.round(mImageWidth*6/10);
                mImageView.setLayoutParams(lp);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable
            ImageInfo imageInfo, @Nullable
                                        Animatable anim) {
                // A null info keeps the provisional height.
                if (imageInfo == null) {
                    return;
                }
                int lh = imageInfo.getHeight();
                int lw = imageInfo.getWidth();
                // Scales the height to keep the image's aspect ratio at the shared width. For
                // example, an 800×400 image at width 1020 gets 1020*400/800 = 510.
                mImageHeight = mImageWidth*lh/lw;
                ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                lp.height = mImageHeight;
                mImageView.setLayoutParams(lp);

            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable
            ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };
}
