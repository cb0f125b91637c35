/*
 * Full-screen ad overlay that shows a cached banner image, counts down and then removes itself.
 * Clicking the overlay or its left button passes the BannerInfo to OnAdClickListener and dismisses
 * it, and the right button skips. A message chain on the WeakHandler ticks once a second and calls
 * dismiss when the count reaches zero. dismiss recycles the bitmap, takes the view out of its
 * parent and reports onAdDismiss, and detaching cancels any pending tick.
 */
package com.privefen.tienalmusic.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.File;

public class MainAdView extends FrameLayout implements View.OnClickListener, WeakHandler.WeakHandlerHolder{

  private WeakHandler mWeakHandler = null;
  private TextView mRightBtn = null;
  private ImageView mImageView = null;
  private BannerInfo mBannerInfo = null;
  private OnAdClickListener mOnAdClickListener = null;
  private Activity mActivity = null;
  private Bitmap mBitmap = null;

  public MainAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }
  
  public MainAdView(Context context) {
    super(context);
    init();
  }
  
  public void setOnAdClickListener(OnAdClickListener listener) {
    mOnAdClickListener = listener;
  }

  public MainAdView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.main_ad_view, this);

    mRightBtn = (TextView) findViewById(R.id.ad_view_right_button);
    mRightBtn.setOnClickListener(this);
    // The label starts at 6s, and the first tick one second later shows 5s.
    mRightBtn.setText(getResources().getString(R.string.ad_view_skip_one) + "\n6s");

    mImageView = (ImageView) findViewById(R.id.ad_view_pictrue);
    
    // Sizes the image to the full display width and height in pixels.
    setImageViewSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
 
    View leftView = findViewById(R.id.ad_view_left_button);
    leftView.setOnClickListener(this);

    // Moves both buttons down by the status bar height, on top of their layout margins.
    if (VelvanorApplication.isIosStatusBarMode() ){
			int barHeight = Screen.getStatusBarHeight(getContext());
      RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mRightBtn.getLayoutParams();
      rightParams.topMargin = rightParams.topMargin + barHeight;
			mRightBtn.setLayoutParams(rightParams);
			
			
			RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
			leftParams.topMargin = leftParams.topMargin + barHeight;
			leftView.setLayoutParams(leftParams);
    }

    // countdown: one message per second, arg1 holds the seconds left
    mWeakHandler = new WeakHandler(this);
    // Countdown trace: arg1 5 at 1s shows "5s" and posts 4, and so on until 1 at 5s shows "1s" and
    // posts 0, then 0 at 6s dismisses, so the ad stays about six seconds.
    Message msg = Message.obtain();
    msg.what = 0;
    msg.arg1 = 5;
    mWeakHandler.sendMessageDelayed(msg, 1000);
    
    setOnClickListener(this);
    setClickable(true);
    // The context must be an Activity, or this cast throws ClassCastException.
    mActivity = (Activity) getContext();
    
  }

  /**
   * A null banner is ignored. Otherwise the banner is kept for clicks even when no image directory
   * or cached file is found.
   */
  public void setData(BannerInfo bannerInfo) {
    if (bannerInfo == null)
      return;
    mBannerInfo=bannerInfo;
    String imagePath = FileUtils.getImageDir();
    if (imagePath == null) {
      return;
    }
    // The cached image is expected in the image directory, named by the banner id plus ".ad", and
    // is loaded only if that file exists.
    imagePath += File.separator + bannerInfo.id + ".ad";
    if (new File(imagePath).exists()) {
      Bitmap bitmap = Common.getLoacalBitmap(imagePath);
      mBitmap = bitmap;
      mImageView.setImageBitmap(bitmap);
    }
  }

 
  public void setImageViewSize(int width, int height) {
    ViewGroup.LayoutParams params = mImageView.getLayoutParams();
    params.width = width;
    params.height = height;
    
    mImageView.setLayoutParams(params);
  }

  @Override
  public void onClick(View v) {
    // A click anywhere else on the overlay acts like the left button.
    if (v == this) {
      clickLeft(mBannerInfo);
    } else {
      switch (v.getId()) {
      case R.id.ad_view_left_button:
        clickLeft(mBannerInfo);
        break;
      case R.id.ad_view_right_button:
        dismiss();
        break;
      }
    }
  }
  

  private void clickLeft(BannerInfo bannerInfo) {
    // Without banner data only a toast is shown and the overlay stays.
    if (bannerInfo == null) {
      VelvanorToast.makeText(getContext(), R.string.data_error);
      return;
    }
    // A listener must have been set through setOnAdClickListener before any click with banner
    // data.
    mOnAdClickListener.onAdClick(bannerInfo.dataType, bannerInfo);
    dismiss();
  }

  private void dismiss() {
    setVisibility(View.GONE);
    // Visibility is already GONE at this point, so the recycled bitmap is not drawn again.
    if (mBitmap != null) {
      mBitmap.recycle();
    }
    // If the view is attached, removing it from the parent triggers onDetachedFromWindow, which
    // cancels the countdown.
    if (getParent() instanceof ViewGroup) {
      ((ViewGroup) getParent()).removeView(this);
    }
    if (mOnAdClickListener != null) {
      mOnAdClickListener.onAdDismiss();
    }
  }

  public interface OnAdClickListener {
    public void onAdClick(int dataType, BannerInfo data);
    public void onAdDismiss();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Drops pending what=0 ticks, so a removed view neither updates its label nor dismisses again.
    mWeakHandler.removeMessages(0);
    super.onDetachedFromWindow();
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      // Zero seconds left ends the ad. Otherwise the label shows the seconds left and the next
      // tick carries one less.
      if (msg.arg1 == 0) {
        dismiss();
      } else {
        mRightBtn.setText(getResources().getString(R.string.ad_view_skip_one) + "\n" + msg.arg1 + "s");
        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = msg.arg1 - 1;
        mWeakHandler.sendMessageDelayed(message, 1000);
      }
    }
  }
}
