/*
 * Binds ChantRecommendItemView's three fields to required child views in the source layout and
 * nulls them again in unbind, which throws if called a second time. Each lookup fails with an
 * exception naming the field when the id is missing or the view has the wrong type.
 */
package com.privefen.tienalmusic.adapters.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class ChantRecommendItemView_ViewBinding<T extends ChantRecommendItemView> implements Unbinder {
  protected T target;

  @UiThread
  public ChantRecommendItemView_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", VelvanorTextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", VelvanorTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.iv = null;
    target.tvDes = null;

    this.target = null;
  }
}
