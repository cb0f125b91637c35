/*
 * ButterKnife-style binder that fills MusicCuttingActivity's annotated view fields from a root
 * view and routes clicks to onViewClicked. The constructor looks up each id and casts it to the
 * field's type. For each of the five clickable ids it also keeps the view and installs a
 * DebouncingOnClickListener that forwards the click to the target. unbind undoes this: it nulls
 * every bound field, removes the five listeners and clears the target, so it can succeed only once
 * per binding.
 */
package com.privefen.tienalmusic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privefen.tienalmusic.views.MusicCuttingTouchBarV3;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class MusicCuttingActivity_ViewBinding<T extends MusicCuttingActivity> implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings are already gone.
     */
    protected T target;

    /**
     * Kept only so unbind can detach the listener from this view; the four view fields below serve
     * the same purpose.
     */
    private View listenView;

    private View confirmView;

    private View pauseView;

    private View cutView;

    private View editView;

    @UiThread
    public MusicCuttingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each clickable id: the view is found first, cast into its field, remembered
        // for unbind, then given a listener.
        View view;
        target.musicCuttingTouchBar = Utils.findRequiredViewAsType(source, R.id.musicCuttingTouchBar, "field 'musicCuttingTouchBar'", MusicCuttingTouchBarV3.class);
        view = Utils.findRequiredView(source, R.id.bt_musicCutting_listen, "field 'btMusicCuttingListen' and method 'onViewClicked'");
        target.btMusicCuttingListen = Utils.castView(view, R.id.bt_musicCutting_listen, "field 'btMusicCuttingListen'", VelvanorTextView.class);
        listenView = view;
        // The debouncing listener ignores a click that follows too closely on the previous one,
        // then passes the clicked view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_musicCutting_confirm, "field 'btMusicCuttingConfirm' and method 'onViewClicked'");
        target.btMusicCuttingConfirm = Utils.castView(view, R.id.bt_musicCutting_confirm, "field 'btMusicCuttingConfirm'", VelvanorTextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", VelvanorTextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", VelvanorTextView.class);
        target.etStartMin = Utils.findRequiredViewAsType(source, R.id.etStartMin, "field 'etStartMin'", TextView.class);
        target.etStartSec = Utils.findRequiredViewAsType(source, R.id.etStartSec, "field 'etStartSec'", TextView.class);
        target.etEndMin = Utils.findRequiredViewAsType(source, R.id.etEndMin, "field 'etEndMin'", TextView.class);
        target.etEndSec = Utils.findRequiredViewAsType(source, R.id.etEndSec, "field 'etEndSec'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_pause, "field 'btnPause' and method 'onViewClicked'");
        target.btnPause = Utils.castView(view, R.id.btn_pause, "field 'btnPause'", VelvanorImageButtonV.class);
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cut, "field 'btnCut' and method 'onViewClicked'");
        target.btnCut = Utils.castView(view, R.id.btn_cut, "field 'btnCut'", VelvanorImageButtonV.class);
        cutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'onViewClicked'");
        target.btnEdit = Utils.castView(view, R.id.btn_edit, "field 'btnEdit'", VelvanorImageButtonV.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvCutTime = Utils.findRequiredViewAsType(source, R.id.tvCutTime, "field 'tvCutTime'", VelvanorTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local and checked first, so a second unbind throws IllegalStateException
        // before it changes anything.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the activity drop its view references after unbinding.
        target.musicCuttingTouchBar = null;
        target.btMusicCuttingListen = null;
        target.btMusicCuttingConfirm = null;
        target.tvName = null;
        target.tvDes = null;
        target.etStartMin = null;
        target.etStartSec = null;
        target.etEndMin = null;
        target.etEndSec = null;
        target.btnPause = null;
        target.btnCut = null;
        target.btnEdit = null;
        target.tvCutTime = null;

        // Listeners are removed through the stored views, because the target's fields are already
        // null at this point.
        listenView.setOnClickListener(null);
        listenView = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

        pauseView.setOnClickListener(null);
        pauseView = null;

        cutView.setOnClickListener(null);
        cutView = null;

        editView.setOnClickListener(null);
        editView = null;

        // Cleared last; this is what makes a repeated call fail the check above.
        this.target = null;
    }
}
