/*
 * Shows the favorites screen as a tabbed pager. Once the activity exists, it finds the tab strip
 * and pager among the activity's views. It then builds one child tab per entry in TITLE_IDS, using
 * the class at the same index in clsss, and joins pager and strip together. The selected page
 * index is saved under INDEX and restored when the screen is rebuilt. Page-change callbacks arrive
 * here but do nothing.
 */
package com.privefen.tienalmusic.fragments.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class FavoriteFragment extends TitleFragment implements ViewPager.OnPageChangeListener{

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }
    private PagerSlidingTabStrip mSlidingTab = null;
    private TabFragmentPagerAdapter<TabFragment> mPagerAdapter = null;
    private ViewPager mViewPager;
    private ArrayList<TabFragment> mFragmentList;
    public final static int ACTION_SINGLE    = 0;
    public final static int ACTION_TRACKLIST = 1;
    public final static int ACTION_VIDEO     = 2;
    /**
     * The number of tabs comes from the length of this array. initFragment reads clsss at the same
     * index, so clsss needs at least this many entries, in the same order.
     */
    public final static int[] TITLE_IDS      = { R.string.single_favorite,
            R.string.tracklist_favorite
            };

    public final static String INDEX = "index";

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        setTitle(R.string.my_favorite);
        // Both views are looked up in the activity rather than in this fragment's root view, so
        // the activity's layout must contain these ids when this runs.
        mSlidingTab = (PagerSlidingTabStrip) getActivity().findViewById(R.id.my_favorite_tabs);
        mViewPager      = (ViewPager) getActivity().findViewById(R.id.my_favorite_pager);
        // The dp2 dimension is converted to pixels and cut to an int before it becomes the
        // indicator height.
        mSlidingTab.setIndicatorHeight((int) getResources().getDimension(R.dimen.dp2));
        mSlidingTab.setShouldExpand(true);
        mFragmentList = new ArrayList<TabFragment>();
        initFragment();
        // The adapter is built only after initFragment has filled mFragmentList, so its pages
        // exist from the start.
        mPagerAdapter = new TabFragmentPagerAdapter<TabFragment>(getChildFragmentManager(), mFragmentList);
        // A limit equal to the tab count keeps every tab alive. With two tabs, a limit of 2 means
        // neither page is destroyed when the user swipes away from it.
        mViewPager.setOffscreenPageLimit(TITLE_IDS.length);
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setOnPageChangeListener(this);
        // The saved page is restored only on a rebuild. A fresh start stays on page 0.
        if (savedInstanceState != null) {
            mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page so onFirstActivityCreated can reselect it after the fragment is
        // recreated.
        outState.putInt(INDEX, mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Reuses child fragments already restored by the manager under the pager's tag before creating
     * new ones, so a rebuild does not add duplicates.
     */
    private void initFragment() {
        TabFragment fragment;
        for (int i = 0; i < TITLE_IDS.length; i ++) {
            fragment = (TabFragment) getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.my_favorite_pager, i));
            if (fragment == null) {
                fragment = (TabFragment)Fragment.instantiate(getActivity(), clsss[i].getName(), null);
            }
            if (fragment != null) {
                // The title is set on reused fragments as well as new ones.
                fragment.setTitle(getString(TITLE_IDS[i]));
                mFragmentList.add(fragment);
            }
        }
    }

    /**
     * The order must match TITLE_IDS: index 0 is the singles tab and index 1 is the track-list
     * tab.
     */
    public static final Class<?>[] clsss         = { SingleFavoriteFragmentEx.class, TrackListFavoriteFragmentEx.class };

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_my_favorite;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }
}
