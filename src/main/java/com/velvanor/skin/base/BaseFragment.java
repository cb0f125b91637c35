/*
 * Ties a fragment's lifetime to the skin system whenever VelvanorApplication.isChangeSkinEnable()
 * is true. onCreate records how many skin items the host activity's SkinInflaterFactory holds, and
 * onViewCreated keeps the root view. onDestroy removes the items under that root and logs any
 * count that differs from the one recorded. onAttach casts the host context to IDynamicNewView, so
 * dynamicAddView can forward views created at runtime to the host. While skinning is on, the
 * fragment inflates through the activity's LayoutInflater, so its views pass through any factory
 * the activity set on that inflater.
 */
package com.velvanor.skin.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.entity.DynamicAttr;
import com.velvanor.skin.listener.IDynamicNewView;
import com.velvanor.skin.loader.SkinInflaterFactory;
import com.velvanor.skin.loader.SkinManager;

import java.util.List;

public class BaseFragment extends Fragment implements IDynamicNewView {
    /**
     * Skin item count seen in onCreate, which onDestroy compares against to report items left
     * behind. It stays 0 if skinning is off or the activity has no registered factory.
     */
    private int mSkinItemTag = 0;
    private View mBaseRootView = null;
    private IDynamicNewView mIDynamicNewView;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mBaseRootView = view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (VelvanorApplication.isChangeSkinEnable()) {
            SkinInflaterFactory skinInflaterFactory = SkinManager.getInstance().getSkinInflaterFactory(getActivity());
            if (skinInflaterFactory != null) {
                mSkinItemTag = skinInflaterFactory.getSkinItemSize();
            }
        }
        VelvanorLog.e(null,"^^^^^^^^"+this.getClass().getSimpleName() + "#onCreate theme views size:" + SkinManager.getInstance().getThemeViewsSize());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (VelvanorApplication.isChangeSkinEnable()) {
            try {
                mIDynamicNewView = (IDynamicNewView) context;
            } catch (ClassCastException e) {
                // If the host does not implement IDynamicNewView, this stays null and
                // dynamicAddView throws while skinning is on.
                mIDynamicNewView = null;
            }
        }
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (VelvanorApplication.isChangeSkinEnable()) {
            if (mIDynamicNewView == null) {
                throw new RuntimeException("IDynamicNewView should be implements !");
            }
            mIDynamicNewView.dynamicAddView(view, pDAttrs);
        }
    }

    @Override
    public void onDestroy() {
        if (VelvanorApplication.isChangeSkinEnable()) {
            SkinInflaterFactory skinInflaterFactory = SkinManager.getInstance().getSkinInflaterFactory(getActivity());
            if (skinInflaterFactory != null) {
                skinInflaterFactory.cleanByRootView(mBaseRootView);
                // For example, 12 items at onCreate and 15 after cleanup give a retainSize of 3,
                // which is logged.
                int retainSize = skinInflaterFactory.getSkinItemSize() - mSkinItemTag;
                if (retainSize != 0) {
                    VelvanorLog.e(null, "_______" + this.getClass().getSimpleName() + "#delete SkinItem retained views:" + retainSize);
                }
            }
            SkinManager.getInstance().clearThemeViewIfNull();
        }
        VelvanorLog.e(null, "^^^^^^^^"+this.getClass().getSimpleName() + "#onDestroy theme views size:" + SkinManager.getInstance().getThemeViewsSize());
        VelvanorApplication.getApplication().addRefWatcher(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        VelvanorLog.e(null,"^^^^^^^^"+this.getClass().getSimpleName() + "#onDestroyView theme views size:" + SkinManager.getInstance().getThemeViewsSize());
        super.onDestroyView();
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        if (VelvanorApplication.isChangeSkinEnable()) {
            // This returns the activity's own inflater, which carries the factory the activity
            // installed, so fragment views are inflated the same way as the activity's.
            return getActivity().getLayoutInflater();
        } else {
            return super.getLayoutInflater(savedInstanceState);
        }
    }
}
