// Stand-in for the support library's android.support.v4.app.Fragment: a fragment run by the framework's android.app.Fragment machinery through a host fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    /** The framework fragment that the framework's FragmentManager runs; it hands each callback to its owner. */
    public static class Host extends android.app.Fragment {
        static final String KEY_CLASS = "android.support.v4.app.Fragment:class";
        static final String KEY_ARGS = "android.support.v4.app.Fragment:args";
        Fragment owner;

        public Host() {
        }

        Host(Fragment owner) {
            this.owner = owner;
            setArguments(wrapArgs(owner, null));
        }

        static Bundle wrapArgs(Fragment owner, Bundle args) {
            Bundle b = new Bundle();
            b.putString(KEY_CLASS, owner.getClass().getName());
            if (args != null) {
                b.putBundle(KEY_ARGS, args);
            }
            return b;
        }

        /** A host the framework made again from saved state makes its owner again from the saved class name. */
        Fragment owner() {
            if (owner == null) {
                Bundle b = super.getArguments();
                String cls = b != null ? b.getString(KEY_CLASS) : null;
                if (cls == null) {
                    throw new IllegalStateException("support fragment host without an owner");
                }
                owner = Fragment.instantiate(null, cls, b.getBundle(KEY_ARGS), this);
            }
            return owner;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            Fragment o = owner();
            // This runs even when an override of onAttach(Context) skips super; in the support
            // library onAttach(Activity) is called only from the base onAttach(Context).
            o.onAttach(context);
            if (context instanceof Activity) {
                o.onAttach((Activity) context);
            }
        }

        @Override
        public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
            return owner().getLayoutInflater(savedInstanceState);
        }

        LayoutInflater defaultLayoutInflater(Bundle savedInstanceState) {
            return super.onGetLayoutInflater(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            owner().onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            owner().onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner().onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            owner().onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner().onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner().onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            owner().onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            owner().onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            owner().onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            owner().onDetach();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            owner().onSaveInstanceState(outState);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            owner().onHiddenChanged(hidden);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            owner().setUserVisibleHint(isVisibleToUser);
        }

        void setUserVisibleHintInternal(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            owner().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            owner().onConfigurationChanged(newConfig);
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            owner().onLowMemory();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            owner().onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return owner().onOptionsItemSelected(item);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            owner().onCreateContextMenu(menu, v, menuInfo);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            return owner().onContextItemSelected(item);
        }
    }

    Host mHost;
    private Bundle mArguments;

    public Fragment() {
        mHost = new Host(this);
    }

    /** The support fragment that a framework fragment stands for, or null when it is a plain framework fragment. */
    static Fragment of(android.app.Fragment f) {
        return f instanceof Host ? ((Host) f).owner() : null;
    }

    public static Fragment instantiate(Context context, String fname) {
        return instantiate(context, fname, null);
    }

    public static Fragment instantiate(Context context, String fname, Bundle args) {
        return instantiate(context, fname, args, null);
    }

    static Fragment instantiate(Context context, String fname, Bundle args, Host host) {
        try {
            ClassLoader cl = context != null ? context.getClassLoader() : Fragment.class.getClassLoader();
            Fragment f = (Fragment) Class.forName(fname, true, cl).newInstance();
            if (host != null) {
                host.owner = f;
                f.mHost = host;
                f.mArguments = args;
                return f;
            }
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.setArguments(args);
            }
            return f;
        } catch (Exception e) {
            // A failure gives a plain RuntimeException here; the support library throws
            // Fragment.InstantiationException, a RuntimeException subclass.
            throw new RuntimeException("Unable to instantiate fragment " + fname, e);
        }
    }

    android.app.Fragment host() {
        return mHost;
    }

    // ---- lifecycle, overridden by subclasses ----

    public void onAttach(Context context) {
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    /**
     * Nothing checks that an override calls super; the support library throws
     * SuperNotCalledException when a lifecycle override does not.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    public void registerForContextMenu(View view) {
        view.setOnCreateContextMenuListener(mHost);
    }

    // ---- state, handed on to the host ----

    public void setArguments(Bundle args) {
        mArguments = args;
        mHost.setArguments(Host.wrapArgs(this, args));
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return mHost.defaultLayoutInflater(savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mHost.setUserVisibleHintInternal(isVisibleToUser);
    }

    public boolean getUserVisibleHint() {
        return mHost.getUserVisibleHint();
    }

    public void setMenuVisibility(boolean menuVisible) {
        mHost.setMenuVisibility(menuVisible);
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        mHost.setHasOptionsMenu(hasMenu);
    }

    public void setRetainInstance(boolean retain) {
        mHost.setRetainInstance(retain);
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return mHost.getContext();
    }

    public final Resources getResources() {
        return mHost.getResources();
    }

    public final CharSequence getText(int resId) {
        return mHost.getText(resId);
    }

    public final String getString(int resId) {
        return mHost.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return mHost.getString(resId, formatArgs);
    }

    public View getView() {
        return mHost.getView();
    }

    public final int getId() {
        return mHost.getId();
    }

    public final String getTag() {
        return mHost.getTag();
    }

    public final boolean isAdded() {
        return mHost.isAdded();
    }

    public final boolean isDetached() {
        return mHost.isDetached();
    }

    public final boolean isRemoving() {
        return mHost.isRemoving();
    }

    public final boolean isResumed() {
        return mHost.isResumed();
    }

    public final boolean isVisible() {
        return mHost.isVisible();
    }

    public final boolean isHidden() {
        return mHost.isHidden();
    }

    public final FragmentManager getFragmentManager() {
        return FragmentManager.of(mHost.getFragmentManager());
    }

    public final FragmentManager getChildFragmentManager() {
        return FragmentManager.of(mHost.getChildFragmentManager());
    }

    public final Fragment getParentFragment() {
        return of(mHost.getParentFragment());
    }

    public void startActivity(Intent intent) {
        mHost.startActivity(intent);
    }

    public void startActivity(Intent intent, Bundle options) {
        mHost.startActivity(intent, options);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Any requestCode is passed on; in the support library a code outside the low 16 bits
        // throws IllegalArgumentException.
        mHost.startActivityForResult(intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        // This uses the framework call, present only from API 23; the support library also covers
        // older versions.
        mHost.requestPermissions(permissions, requestCode);
    }

    @Override
    public String toString() {
        // Only the class and identity hash are given; the support library's string also carries
        // the index, id and tag when they are set.
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }
}
