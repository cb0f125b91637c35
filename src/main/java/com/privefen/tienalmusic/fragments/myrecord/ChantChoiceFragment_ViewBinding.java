/*
 * Binds the fragment's view fields to views in its layout by resource ID and sends clicks on the
 * search and VIP buttons to its onViewClicked. unbind reverses this: it clears the fields, removes
 * the click listeners and marks the binding as used.
 */
package com.privefen.tienalmusic.fragments.myrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class ChantChoiceFragment_ViewBinding<T extends ChantChoiceFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View btSearchView;

  private View btVipView;

  @UiThread
  public ChantChoiceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type, and the
    // description string is used in that error message.
    target.listInfoView = Utils.findRequiredViewAsType(source, R.id.myring_making_listInfoView, "field 'listInfoView'", ListInfoView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_search, "field 'btSearch' and method 'onViewClicked'");
    target.btSearch = Utils.castView(view, R.id.bt_search, "field 'btSearch'", VelvanorTextView.class);
    btSearchView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks; both buttons call the same
    // onViewClicked, which switches on the view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.btVip, "field 'btVip' and method 'onViewClicked'");
    target.btVip = Utils.castView(view, R.id.btVip, "field 'btVip'", VelvanorTextView.class);
    btVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listInfoView = null;
    target.listview = null;
    target.etSearch = null;
    target.btSearch = null;
    target.loadingview = null;
    target.btVip = null;

    // Listeners are removed so the views no longer hold a reference to the fragment after
    // unbinding.
    btSearchView.setOnClickListener(null);
    btSearchView = null;
    btVipView.setOnClickListener(null);
    btVipView = null;

    this.target = null;
  }
}
