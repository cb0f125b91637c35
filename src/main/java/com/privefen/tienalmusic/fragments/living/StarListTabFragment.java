/*
 * Tab for recommended stars that only supplies its layout; its tab-selection and first-creation
 * hooks do nothing.
 */
package com.privefen.tienalmusic.fragments.living;

import android.os.Bundle;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.fragments.base.TabFragment;

/**
 * <br/>类描述: 推荐明星
 */
public class StarListTabFragment extends TabFragment {

    @Override
    public void onTabSelected() {

    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_star_list_tab;
    }
}
