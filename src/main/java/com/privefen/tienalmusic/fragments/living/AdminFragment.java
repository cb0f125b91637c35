/*
 * Hosts two child tabs, guests and earnings, in a ViewPager with a sliding tab strip. The selected
 * page is saved and restored across recreation. Child fragments already held by the child fragment
 * manager are reused, and missing ones are created from class names. Selecting a page calls
 * onTabSelected on the fragment at that index.
 */
package com.privefen.tienalmusic.fragments.living;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class AdminFragment extends TitleFragment implements OnPageChangeListener {

    /**
     * Parallel with clsss: entry i is the title of the tab built from clsss[i], so both arrays
     * must keep the same length and order.
     */
    public static final int[] TITLE_IDS = new int[]{R.string.living_guests, R.string.living_earnings};
    public static final Class<?>[] clsss = new Class<?>[]{GuestsTabFragment.class,
                                                    EarningTabFragment.class};
    
    public static final String INDEX = "index";
    
    private PagerSlidingTabStrip mSlidingTab;;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mPagerAdapter;
    private ArrayList<TabFragment> mFragmentList;
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_admin;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        
        setTitle(R.string.living_admin_set);
        
        // These views are looked up through the hosting activity, not through this fragment's root
        // view.
        mSlidingTab = (PagerSlidingTabStrip) getActivity().findViewById(R.id.live_admin_sliding_tabs);
        mViewPager = (ViewPager) getActivity().findViewById(R.id.live_admin_pager);
        mSlidingTab.setShouldExpand(true);//宽占满整个屏幕
        
        mFragmentList = new ArrayList<TabFragment>();
        initFragment();
        mPagerAdapter = new TabFragmentPagerAdapter<TabFragment>(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setOnPageChangeListener(this);
        
        // Restores the index written under INDEX by onSaveInstanceState; a fresh start keeps the
        // pager's default page.
        if (savedInstanceState != null) {
            mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        int index = mViewPager.getCurrentItem();
        outState.putInt(INDEX, index);
        super.onSaveInstanceState(outState);
    }
    
    private void initFragment() {
        for (int i=0; i< TITLE_IDS.length; i++) {
            // A fragment already registered under the tag for this pager and index is reused. Only
            // when none is found is a new one created from clsss[i].
            TabFragment fragment = (TabFragment) getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.live_admin_pager, i));
            if (fragment == null) {
                fragment = (TabFragment) Fragment.instantiate(getActivity(), clsss[i].getName(), null);
            }
            if (fragment != null) {
                // The title and parent are set on reused fragments as well as new ones.
                fragment.setTitle(getString(TITLE_IDS[i]));
                fragment.setTabParentFragment(this);
                mFragmentList.add(fragment);
            }
        }
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) { }

    @Override
    public void onPageScrollStateChanged(int arg0) { }

    @Override
    public void onPageSelected(int arg0) {
        // The page index matches mFragmentList order, because initFragment adds the tabs in array
        // order.
        mFragmentList.get(arg0).onTabSelected();
    }
}
