/*
 * Gives every activity the current theme and language-adjusted resources, and, when skinning is
 * enabled, a SkinInflaterFactory on its LayoutInflater. onCreate installs the factory and
 * registers it with SkinManager. onResume attaches the activity to SkinManager, and onDestroy
 * detaches it and removes the factory. onThemeUpdate and dynamicAddView pass their work to that
 * factory, and permission results forward the first grant result to
 * Common.onSmsPermissionCallback.
 */
package com.velvanor.skin.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.operation.flow.FlowIntroduceOperation;
import com.privefen.tienalmusic.tools.Common;
import com.velvanor.skin.entity.DynamicAttr;
import com.velvanor.skin.listener.IDynamicNewView;
import com.velvanor.skin.listener.ISkinUpdate;
import com.velvanor.skin.loader.SkinInflaterFactory;
import com.velvanor.skin.loader.SkinManager;

import java.lang.reflect.Field;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements ISkinUpdate, IDynamicNewView,
        ActivityCompat.OnRequestPermissionsResultCallback {

    private SkinInflaterFactory mSkinInflaterFactory;
    /**
     * Starts true, and when it is false onThemeUpdate ignores skin changes.
     */
    private boolean isResponseOnSkinChanging = true;
    private ProgressDialog mProgressDialog;
    private FlowIntroduceOperation mOperation;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before it is attached, so resources come from the context
        // returned by VelvanorApplication.updateLanguageResources.
        super.attachBaseContext(VelvanorApplication.updateLanguageResources(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so that the theme is in place when the window and
        // views are created.
        setTheme(SkinManager.getInstance().getCurrThemeResId());
        super.onCreate(savedInstanceState);
        if (VelvanorApplication.isChangeSkinEnable()) {
            try {
                // allow replacing the inflater factory after it has already been set
                Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
                field.setAccessible(true);
                field.setBoolean(getLayoutInflater(), false);
                mSkinInflaterFactory = new SkinInflaterFactory();
                // Without the flag reset, setFactory throws IllegalStateException when the
                // inflater already has a factory.
                getLayoutInflater().setFactory(mSkinInflaterFactory);
                // Registering by activity lets fragments fetch this factory through
                // SkinManager.getSkinInflaterFactory(getActivity()).
                SkinManager.getInstance().putSkinInflaterFactory(this, mSkinInflaterFactory);
            } catch (NoSuchFieldException e) {
                // When the reflection fails, mSkinInflaterFactory stays null and dynamicAddView
                // does nothing.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (VelvanorApplication.isChangeSkinEnable()) {
            // The activity registers for skin changes on each resume, and detach happens only in
            // onDestroy, so a paused activity stays attached.
            SkinManager.getInstance().attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (VelvanorApplication.isChangeSkinEnable()) {
            SkinManager.getInstance().detach(this);
            SkinManager.getInstance().removeSkinInflaterFactory(this);
            SkinManager.getInstance().clearThemeViewIfNull();
        }
        VelvanorApplication.getApplication().addRefWatcher(this);
    }

    @Override
    public void onThemeUpdate(boolean isScrollee) {
        if (VelvanorApplication.isChangeSkinEnable() == false)
            return;
        if (!isResponseOnSkinChanging || mSkinInflaterFactory == null) {
            return;
        }
        // Skipped above if onCreate's reflection failed and left the factory null.
        mSkinInflaterFactory.applySkin(isScrollee);
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (VelvanorApplication.isChangeSkinEnable() && mSkinInflaterFactory != null) {
            mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty result array when a permission request is cancelled, and only
        // the first permission's result is forwarded.
        if (grantResults != null && grantResults.length > 0) {
            Common.onSmsPermissionCallback(requestCode, grantResults[0], this);
        }
    }

}
