// Stand-in for the support library's android.support.v4.app.FragmentTransaction: hands each step on to a framework android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    public static final int TRANSIT_NONE = android.app.FragmentTransaction.TRANSIT_NONE;
    public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
    public static final int TRANSIT_FRAGMENT_CLOSE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE;
    public static final int TRANSIT_FRAGMENT_FADE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE;

    private final android.app.FragmentTransaction mTx;

    FragmentTransaction(android.app.FragmentTransaction tx) {
        mTx = tx;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mTx.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mTx.add(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mTx.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mTx.replace(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mTx.replace(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mTx.remove(fragment.host());
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mTx.hide(fragment.host());
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mTx.show(fragment.host());
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mTx.attach(fragment.host());
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mTx.detach(fragment.host());
        return this;
    }

    /**
     * The callers pass view animations (res/anim), which the support library plays; the framework's fragment
     * manager only plays property animators and fails on view animations, so the fragments change without them.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction setTransition(int transit) {
        mTx.setTransition(transit);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mTx.addToBackStack(name);
        return this;
    }

    public boolean isEmpty() {
        return mTx.isEmpty();
    }

    public int commit() {
        return mTx.commit();
    }

    public int commitAllowingStateLoss() {
        return mTx.commitAllowingStateLoss();
    }

    public void commitNow() {
        mTx.commitNow();
    }

    public void commitNowAllowingStateLoss() {
        mTx.commitNowAllowingStateLoss();
    }
}
