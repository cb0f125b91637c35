/*
 * Wires a ChantRecommendItemSetView to its inflated layout. The constructor looks up eleven
 * required child views by id and stores them in the target's fields. It also attaches click
 * listeners to btSet and the three tabs, and all four forward to the target's single
 * onViewClicked. The views that carry listeners are also kept here so unbind can detach them.
 * Construction runs on the UI thread, and unbind may run only once: it clears the target fields,
 * removes the listeners and drops the target.
 */
package com.privefen.tienalmusic.adapters.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class ChantRecommendItemSetView_ViewBinding<T extends ChantRecommendItemSetView> implements Unbinder {
  /**
   * Set to null by unbind, which is what makes a second unbind call throw.
   */
  protected T target;

  /**
   * Kept apart from target.btSet so unbind can still reach this view to remove its listener after
   * the target's fields have been nulled.
   */
  private View boundBtSetView;

  private View boundTab1View;

  private View boundTab2View;

  private View boundTab3View;

  @UiThread
  public ChantRecommendItemSetView_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // description string only appears in that error message.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", VelvanorTextView.class);
    View view;
    // Lookup and cast are split so the same View instance can be stored, kept for unbind and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.btSet, "field 'btSet' and method 'onViewClicked'");
    target.btSet = Utils.castView(view, R.id.btSet, "field 'btSet'", VelvanorTextView.class);
    boundBtSetView = view;
    // Taps that arrive before ButterKnife re-enables the debounced listener on the main thread are
    // dropped. The clicked view is passed on so onViewClicked can tell btSet from the tabs by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainHint = Utils.findRequiredViewAsType(source, R.id.mainHint, "field 'mainHint'", MainHintView.class);
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onViewClicked'");
    target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", VelvanorTextView.class);
    boundTab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onViewClicked'");
    target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", VelvanorTextView.class);
    boundTab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'onViewClicked'");
    target.tab3 = Utils.castView(view, R.id.tab3, "field 'tab3'", VelvanorTextView.class);
    boundTab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // view1 to view3 are bound as plain Views, with no type check.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.footContainer = Utils.findRequiredViewAsType(source, R.id.footContainer, "field 'footContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise reach the already-nulled listener
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.tvDes = null;
    target.btSet = null;
    target.mainHint = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.view1 = null;
    target.view2 = null;
    target.view3 = null;
    target.footContainer = null;

    // The anonymous listeners capture target, so removing them cuts the reference from the views
    // back to the target.
    boundBtSetView.setOnClickListener(null);
    boundBtSetView = null;
    boundTab1View.setOnClickListener(null);
    boundTab1View = null;
    boundTab2View.setOnClickListener(null);
    boundTab2View = null;
    boundTab3View.setOnClickListener(null);
    boundTab3View = null;

    this.target = null;
  }
}
