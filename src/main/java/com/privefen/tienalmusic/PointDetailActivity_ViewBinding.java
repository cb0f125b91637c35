/*
 * Assigns the two view fields of PointDetailActivity from the inflated layout when binding, and
 * clears them again on unbind.
 */
package com.privefen.tienalmusic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class PointDetailActivity_ViewBinding<T extends PointDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PointDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, and names the field in
    // the message.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv_pointDetail, "field 'tv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_pointDetail, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
