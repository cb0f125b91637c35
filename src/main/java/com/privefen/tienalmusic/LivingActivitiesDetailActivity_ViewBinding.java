/*
 * Binds the living-activities detail screen's views to fields of the target activity and routes
 * taps on the share and more views to its onViewClicked. The constructor looks up each view in the
 * source hierarchy, casts it to the expected type and installs debounced click listeners. unbind
 * reverses this by clearing the fields and listeners, and can succeed only once per binding.
 */
package com.privefen.tienalmusic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.views.AdView;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;
import com.privefen.tienalmusic.views.TXLivingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class LivingActivitiesDetailActivity_ViewBinding<T extends LivingActivitiesDetailActivity> implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared, so a second unbind call
   * throws.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener installed on the share view.
   */
  private View shareView;

  private View moreView;

  /**
   * Every lookup here is required, so a missing id or a view of the wrong type fails at bind time
   * rather than later when the field is first used.
   */
  @UiThread
  public LivingActivitiesDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mLivingView = Utils.findRequiredViewAsType(source, R.id.living_activities_living_view, "field 'mLivingView'", TXLivingView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.living_activities_video_view, "field 'mAdView'", AdView.class);
    target.mImageViewPreAd = Utils.findRequiredViewAsType(source, R.id.iv_preAd, "field 'mImageViewPreAd'", VelvanorImageView.class);
    target.mTextViewOnlineCount = Utils.findRequiredViewAsType(source, R.id.tv_living_onlineCount, "field 'mTextViewOnlineCount'", VelvanorTextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_living_title, "field 'mTextViewTitle'", VelvanorTextView.class);
    target.mSlidingTab = Utils.findRequiredViewAsType(source, R.id.living_activities_sliding_tabs, "field 'mSlidingTab'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.living_activities_pager, "field 'mViewPager'", ViewPager.class);
    target.mContentWrapper = Utils.findRequiredViewAsType(source, R.id.living_activities_content_wrapper, "field 'mContentWrapper'", LinearLayout.class);
    shareView = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    // Both listeners pass the tapped view to the same onViewClicked, so that method must tell
    // share from more by the view's id; the debouncing listener drops taps that arrive while an
    // earlier click is still pending.
    shareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    moreView = Utils.findRequiredView(source, R.id.tv_living_more, "method 'onViewClicked'");
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLivingView = null;
    target.mAdView = null;
    target.mImageViewPreAd = null;
    target.mTextViewOnlineCount = null;
    target.mTextViewTitle = null;
    target.mSlidingTab = null;
    target.mViewPager = null;
    target.mContentWrapper = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the unbound target.
    shareView.setOnClickListener(null);
    shareView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
