/*
 * Links a PointRecordItemView to its three text cells. The constructor looks up each cell by id in
 * source and writes it into the target's fields. unbind clears those fields and releases the
 * target. Unlike the header binding, it attaches no click listeners.
 */
package com.privefen.tienalmusic.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class PointRecordItemView_ViewBinding<T extends PointRecordItemView> implements Unbinder {
  protected T target;

  @UiThread
  public PointRecordItemView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not a VelvanorTextView.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_pointRecordItem_date, "field 'tvDate'", VelvanorTextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_pointRecordItem_des, "field 'tvDes'", VelvanorTextView.class);
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_pointRecordItem, "field 'tvItem'", VelvanorTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.tvDes = null;
    target.tvItem = null;

    this.target = null;
  }
}
