/*
 * Connects a GetPointItemView to the views inside its layout and sends clicks on its action label
 * to onViewClicked. The constructor assigns the four view fields by id. unbind clears those fields
 * and removes the click listener. A binding can be unbound only once.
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
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class GetPointItemView_ViewBinding<T extends GetPointItemView> implements Unbinder {
  protected T target;

  private View tvRightView;

  @UiThread
  public GetPointItemView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has the wrong type.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv_getPointItem, "field 'iv'", VelvanorImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_getPointItem_name, "field 'tvName'", VelvanorTextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_getPoint_des, "field 'tvDes'", TextView.class);
    // The action label is looked up once and used both as a field and as the click source. It is
    // also kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_getPointItem_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.iv_getPointItem_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    // The debouncing listener filters out rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, and a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvRight = null;

    // Removing the listener stops the label from keeping this binding and its target alive.
    tvRightView.setOnClickListener(null);
    tvRightView = null;

    this.target = null;
  }
}
