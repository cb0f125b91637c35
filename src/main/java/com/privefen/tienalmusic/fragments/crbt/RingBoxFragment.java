/*
 * A TitleFragment subclass whose layout id is 0 and whose first-creation hook does nothing.
 */
package com.privefen.tienalmusic.fragments.crbt;

import android.os.Bundle;

import com.privefen.tienalmusic.fragments.base.TitleFragment;

public class RingBoxFragment extends TitleFragment {

    @Override
    protected int getRootViewLayout() {
        return 0;
    }
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {

    }

}
