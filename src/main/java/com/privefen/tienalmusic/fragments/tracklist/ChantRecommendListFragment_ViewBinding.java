package com.privefen.tienalmusic.fragments.tracklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.LoadingView;

/**
 * Binds the fragment's list and loading view. It is created by ButterKnife.bind in onCreateView
 * and undone by unbind.
 */
public class ChantRecommendListFragment_ViewBinding<T extends ChantRecommendListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChantRecommendListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequired lookups throw if the layout lacks any of these ids, so the layout and the
    // fields must stay in sync.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullToRefreshListView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After unbind these fields are null, so code running later must not use them.
    target.listView = null;
    target.loadingView = null;

    this.target = null;
  }
}
