/*
 * Connects a PointHeaderView to its inflated views. The constructor finds each required view by id
 * in source, stores it in the target's fields and routes the detail button's clicks to
 * onViewClicked. unbind reverses all of this and may run only once. ButterKnife.bind in
 * PointHeaderView creates this object.
 */
package com.privefen.tienalmusic.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class PointHeaderView_ViewBinding<T extends PointHeaderView> implements Unbinder {
  protected T target;

  /**
   * Held separately so unbind can still detach the click listener after clearing the target's
   * field.
   */
  private View btnDetailView;

  @UiThread
  public PointHeaderView_ViewBinding(final T target, View source) {
    this.target = target;

    // The description strings appear only in the exception thrown when an id is missing or has the
    // wrong view type.
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_pointHeader_point, "field 'tvPoint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_pointHeader_detail, "field 'btnDetail' and method 'onViewClicked'");
    target.btnDetail = view;
    btnDetailView = view;
    // The debouncing listener collapses rapid repeated taps, so a burst of clicks invokes
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ivPointHeader = Utils.findRequiredViewAsType(source, R.id.iv_pointHeader, "field 'ivPointHeader'", VelvanorImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPoint = null;
    target.btnDetail = null;
    target.ivPointHeader = null;

    btnDetailView.setOnClickListener(null);
    btnDetailView = null;

    this.target = null;
  }
}
