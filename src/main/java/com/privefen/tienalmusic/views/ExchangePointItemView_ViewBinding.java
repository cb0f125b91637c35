/*
 * Connects an ExchangePointItemView to the views inside its layout and routes clicks on its button
 * to onViewClicked. The constructor looks up each view by id and stores it in the target's fields.
 * unbind reverses that work, clearing the fields and the click listener so the view is no longer
 * referenced. The binding can be used once: a second unbind throws.
 */
package com.privefen.tienalmusic.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class ExchangePointItemView_ViewBinding<T extends ExchangePointItemView> implements Unbinder {
  protected T target;

  private View btPointView;

  @UiThread
  public ExchangePointItemView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view is not of the expected
    // type.
    target.ivPoint = Utils.findRequiredViewAsType(source, R.id.iv_itemExchangePoint_point, "field 'ivPoint'", VelvanorImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_itemExchangePoint_name, "field 'tvName'", TextView.class);
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_itemExchangePoint_point, "field 'tvPoint'", VelvanorTextView.class);
    // The button view is kept separately so unbind can detach its click listener later.
    view = Utils.findRequiredView(source, R.id.bt_itemExchangePoint, "field 'btPoint' and method 'onViewClicked'");
    target.btPoint = Utils.castView(view, R.id.bt_itemExchangePoint, "field 'btPoint'", Button.class);
    btPointView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before passing
    // one on to onViewClicked.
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
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPoint = null;
    target.tvName = null;
    target.tvPoint = null;
    target.btPoint = null;

    // The listener is removed so the button no longer holds this binding or its target.
    btPointView.setOnClickListener(null);
    btPointView = null;

    this.target = null;
  }
}
