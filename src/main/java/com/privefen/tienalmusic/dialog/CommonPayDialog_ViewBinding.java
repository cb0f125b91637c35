/*
 * Connects CommonPayDialog's annotated fields and click handler to the views of its layout. The
 * constructor looks up each required view by id and casts it to the field's type. For the four
 * clickable views, it installs a debouncing listener that forwards to onViewClicked and keeps each
 * view so unbind can detach it. unbind reverses all of this and may be called only once.
 */
package com.privefen.tienalmusic.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;

public class CommonPayDialog_ViewBinding<T extends CommonPayDialog> implements Unbinder {
    /**
     * This is the dialog whose fields are filled. unbind clears it, which is how a second unbind
     * is detected.
     */
    protected T target;

    /**
     * These references are kept only so unbind can remove the click listeners from these views.
     */
    private View mBtnCancelView;
    private View mZhifubaoView;
    private View mWeixinView;
    private View mBtnTitleView;

    @UiThread
    public CommonPayDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string is used in the exception raised when the id is missing or the
        // view has the wrong type. A layout change therefore fails here at bind time rather than
        // later in a click or a text update.
        view = Utils.findRequiredView(source, R.id.btn_digitalPay_cancel, "field 'mBtnCancel' and method 'onViewClicked'");
        target.mBtnCancel = Utils.castView(view, R.id.btn_digitalPay_cancel, "field 'mBtnCancel'", ImageButton.class);
        mBtnCancelView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the current one has
        // been handled on the main thread, so a rapid double tap does not reach onViewClicked
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are found and cast in one step.
        target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.digitalDialog_title_tv, "field 'mTextViewTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.digitalDialog_zhifubao, "field 'btZhifubao' and method 'onViewClicked'");
        target.btZhifubao = Utils.castView(view, R.id.digitalDialog_zhifubao, "field 'btZhifubao'", RelativeLayout.class);
        mZhifubaoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.digitalDialog_weixin, "field 'btWeixin' and method 'onViewClicked'");
        target.btWeixin = Utils.castView(view, R.id.digitalDialog_weixin, "field 'btWeixin'", RelativeLayout.class);
        mWeixinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.digitalDialog_title_btn, "field 'mBtn' and method 'onViewClicked'");
        target.mBtn = Utils.castView(view, R.id.digitalDialog_title_btn, "field 'mBtn'", TextView.class);
        mBtnTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.payContainer = Utils.findRequiredViewAsType(source, R.id.pay_container, "field 'payContainer'", LinearLayout.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.digitalDialog_price_tv, "field 'tvPrice'", TextView.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.containerExchange = Utils.findRequiredViewAsType(source, R.id.container_exchange, "field 'containerExchange'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = target;
        // A second call finds target already null and fails rather than touching the views again.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        t.mBtnCancel = null;
        t.mTextViewTitle = null;
        t.btZhifubao = null;
        t.btWeixin = null;
        t.mBtn = null;
        t.payContainer = null;
        t.tvPrice = null;
        t.balance = null;
        t.containerExchange = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // back into the dialog after unbinding.
        mBtnCancelView.setOnClickListener(null);
        mBtnCancelView = null;
        mZhifubaoView.setOnClickListener(null);
        mZhifubaoView = null;
        mWeixinView.setOnClickListener(null);
        mWeixinView = null;
        mBtnTitleView.setOnClickListener(null);
        mBtnTitleView = null;

        this.target = null;
    }
}
