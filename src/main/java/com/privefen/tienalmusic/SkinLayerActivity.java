/*
 * Shows a layer holding the bitmap from MainActivity.localBitmap and fades it out over one second
 * once the window gains focus. When the fade ends it recycles that bitmap, clears the static field
 * and finishes the activity.
 */
package com.privefen.tienalmusic;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class SkinLayerActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_chang_layer);
		// Makes the status bar translucent when the application's status-bar mode is on.
		if (VelvanorApplication.isIosStatusBarMode()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Acts only when focus is gained. With no bitmap, or on an older SDK, nothing fades and
		// the activity stays open.
		if(!hasFocus){
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& MainActivity.localBitmap != null) {
			final View view = findViewById(R.id.skin_change_iv);
			view.setBackgroundDrawable(new BitmapDrawable(getResources(), MainActivity.localBitmap));
			view.animate().alpha(0).setDuration(1000)
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							view.setVisibility(View.GONE);
							// The shared bitmap is recycled and set to null here, so later focus
							// changes find no bitmap and do not fade again.
							MainActivity.localBitmap.recycle();
							MainActivity.localBitmap = null;
							finish();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}
					}).start();
		}
	}
}
