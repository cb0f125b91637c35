/*
 * Binds two child views of a TaskHeaderView into its fields, looked up by resource id in the given
 * source view, and clears them again. Lookup fails at once if either view is absent or has the
 * wrong type. Unbind nulls both fields and may run only once per binding.
 */
package com.privefen.tienalmusic.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class TaskHeaderView_ViewBinding<T extends TaskHeaderView> implements Unbinder {
  protected T target;

  @UiThread
  public TaskHeaderView_ViewBinding(T target, View source) {
    this.target = target;

    target.ivTaskHeader = Utils.findRequiredViewAsType(source, R.id.iv_taskHeader, "field 'ivTaskHeader'", VelvanorImageView.class);
    target.mScrollTipView = Utils.findRequiredViewAsType(source, R.id.stv_taskHeader, "field 'mScrollTipView'", ScrollTipView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTaskHeader = null;
    target.mScrollTipView = null;

    this.target = null;
  }
}
