/*
 * Connects DigitalPayDialog's annotated fields and click handler to the views in its content
 * layout. The constructor looks up each view by id in source and stores it in the target's field.
 * For the four clickable views, it also installs a DebouncingOnClickListener that forwards to
 * onViewClicked. Those four views are kept so unbind can remove their listeners; unbind then
 * clears the target's fields and the target reference, so it can run only once.
 */
package com.privefen.tienalmusic.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class DigitalPayDialog_ViewBinding<T extends DigitalPayDialog> implements Unbinder {
    /**
     * Null after unbind, which makes a second unbind throw.
     */
    protected T target;

    /**
     * Held only so unbind can detach their click listeners.
     */
    private View cancelButtonView;
    private View zhifubaoButtonView;
    private View weixinButtonView;
    private View titleButtonView;

    @UiThread
    public DigitalPayDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView fails when source has no view with this id; the description text names
        // the field and method in that error.
        View cancelView = Utils.findRequiredView(source, R.id.btn_digitalPay_cancel, "field 'mBtnCancel' and method 'onViewClicked'");
        target.mBtnCancel = Utils.castView(cancelView, R.id.btn_digitalPay_cancel, "field 'mBtnCancel'", ImageButton.class);
        cancelButtonView = cancelView;
        // The debouncing listener holds back a repeat click that arrives right after another
        // before forwarding to onViewClicked.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.digitalDialog_title_tv, "field 'mTextViewTitle'", VelvanorTextView.class);

        View zhifubaoView = Utils.findRequiredView(source, R.id.digitalDialog_zhifubao, "field 'btZhifubao' and method 'onViewClicked'");
        target.btZhifubao = Utils.castView(zhifubaoView, R.id.digitalDialog_zhifubao, "field 'btZhifubao'", RelativeLayout.class);
        zhifubaoButtonView = zhifubaoView;
        zhifubaoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View weixinView = Utils.findRequiredView(source, R.id.digitalDialog_weixin, "field 'btWeixin' and method 'onViewClicked'");
        target.btWeixin = Utils.castView(weixinView, R.id.digitalDialog_weixin, "field 'btWeixin'", RelativeLayout.class);
        weixinButtonView = weixinView;
        weixinView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View titleView = Utils.findRequiredView(source, R.id.digitalDialog_title_btn, "field 'mBtn' and method 'onViewClicked'");
        target.mBtn = Utils.castView(titleView, R.id.digitalDialog_title_btn, "field 'mBtn'", VelvanorTextView.class);
        titleButtonView = titleView;
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.payContainer = Utils.findRequiredViewAsType(source, R.id.pay_container, "field 'payContainer'", LinearLayout.class);
    }

    /**
     * Overrides must call this method.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Stops a second call once the bindings have been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBtnCancel = null;
        target.mTextViewTitle = null;
        target.btZhifubao = null;
        target.btWeixin = null;
        target.mBtn = null;
        target.payContainer = null;


        // Removing the listeners stops these views from calling into the cleared target.
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        zhifubaoButtonView.setOnClickListener(null);
        zhifubaoButtonView = null;
        weixinButtonView.setOnClickListener(null);
        weixinButtonView = null;
        titleButtonView.setOnClickListener(null);
        titleButtonView = null;

        this.target = null;
    }
}
