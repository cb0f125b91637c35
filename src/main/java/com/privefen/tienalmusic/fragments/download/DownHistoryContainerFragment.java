/*
 * Hosts two tab pages in a ViewPager driven by a sliding tab strip, pairing each title in
 * TITLE_IDS with the fragment class at the same index in clsss. onFirstActivityCreated builds the
 * page list through initFragment, hands it to the pager adapter, and then links the strip to the
 * pager. Page selections are forwarded to the selected child's onTabSelected. The current page
 * index is saved under INDEX and restored on recreation.
 */
package com.privefen.tienalmusic.fragments.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class DownHistoryContainerFragment extends TitleFragment implements
        ViewPager.OnPageChangeListener{
	
	/**
	 * TITLE_IDS and clsss are parallel arrays: entry i of each gives the title and class of tab i.
	 * They must keep the same order and length, because the loop in initFragment counts over
	 * TITLE_IDS.length.
	 */
	public static final int[] TITLE_IDS = {R.string.down_history_money,R.string.down_history_record};
	public static final Class<?>[] clsss = {DownMoneyHistoryFragment.class,DownMyHistoryFragment.class};
	
	public static final String INDEX = "index";
	
	private PagerSlidingTabStrip mSlidingTab = null;
	private ViewPager mViewPager;
	private ArrayList<TabFragment> mFragmentList;
	
	private TabFragmentPagerAdapter mPagerAdapter = null;
	
	public static DownHistoryContainerFragment newInstance() {
		return new DownHistoryContainerFragment();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_down_history_container;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// Both views are looked up through the activity's view hierarchy rather than this
		// fragment's root view.
		mSlidingTab = (PagerSlidingTabStrip)getActivity().findViewById(R.id.down_history_container_sliding_tabs);
		mViewPager = (ViewPager)getActivity().findViewById(R.id.down_history_container_pager);
		mSlidingTab.setShouldExpand(true);

		mFragmentList = new ArrayList<TabFragment>();
		// The list must be filled before the adapter is built, since the adapter receives this
		// same list.
		initFragment();
		
		// The child fragment manager is used so the pages are owned by this fragment, matching the
		// lookup in initFragment.
		mPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(),mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTab.setViewPager(mViewPager);
		mSlidingTab.setOnPageChangeListener(this);
		
		if(savedInstanceState != null){
			// The saved page is restored only after the adapter is set, so the index refers to
			// existing pages.
			mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(INDEX, mViewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	private void initFragment() {
		for (int i = 0; i < TITLE_IDS.length; i++) {
			// Reuses a child fragment the manager already holds under the generated tag, so a
			// recreated container does not add a second copy. The tag is built from the
			// pager id of this fragment.
			TabFragment fragment = (TabFragment) getChildFragmentManager()
					.findFragmentByTag(
							makeFragmentName(R.id.down_history_container_pager, i));
			// When no tagged fragment exists, a new instance is created from the class name with
			// no arguments.
			if (fragment == null) {
				fragment = (TabFragment) Fragment.instantiate(getActivity(),
						clsss[i].getName(), null);
			}
			// The title and parent are set on reused and new fragments alike.
			if(fragment != null){
				fragment.setTitle(getString(TITLE_IDS[i]));
				fragment.setTabParentFragment(this);
				mFragmentList.add(fragment);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// The index lines up with mFragmentList because the adapter serves pages from that same
		// list.
		mFragmentList.get(index).onTabSelected();
	}
	
	public void selectTrackListFragment(int index) {
		if(mViewPager != null) {
            // The call does nothing before the pager exists, or when index is at or past the
            // number of tabs.
            if(index < mFragmentList.size()) {
                mViewPager.setCurrentItem(index);
            }
        }
	}

}
