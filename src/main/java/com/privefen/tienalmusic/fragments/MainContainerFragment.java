/*
 * Hosts six tab fragments in a ViewPager driven by a sliding tab strip, with TITLE_IDS and clsss
 * as parallel arrays indexed by tab position. initFragment reuses child fragments the manager
 * already holds by tag, or instantiates them from clsss, then gives each its title and this
 * parent. The current page index is saved and restored through the INDEX key, page selections are
 * forwarded to the chosen child's onTabSelected, and every activity result is forwarded to all
 * children.
 */
package com.privefen.tienalmusic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.ranking.MainRankingFragment;
import com.privefen.tienalmusic.fragments.singer.MainSingerFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListTabFragment;
import com.privefen.tienalmusic.fragments.video.MainVideoFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MainContainerFragment extends TabFragment implements ViewPager.OnPageChangeListener{
	public static final String INDEX = "index";

	/**
	 * Must stay the same length and order as clsss, since initFragment loops over this array's
	 * length and uses the same index in both.
	 */
	public static final int[] TITLE_IDS = {
		R.string.main_page_main,
		R.string.main_tracklist_lib,
		R.string.main_page_lib,
		R.string.main_page_rank,
		R.string.main_page_singer,
		R.string.main_page_vedio,
	};
	
	public static final Class<?>[] clsss = new Class<?>[]{
		MainTabFragment.class,
		TrackListTabFragment.class,
		MainMusicLibFragment.class,
		MainRankingFragment.class,
		MainSingerFragment.class,
		MainVideoFragment.class,
	};
	
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mSlidingTab = null;
	private TabFragmentPagerAdapter mPagerAdapter = null;
	private ArrayList<TabFragment> mFragmentList;

	@Override
	protected int getRootViewLayout() {
		return R.layout.maincontainer;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// Both views are looked up through the activity rather than this fragment's root view.
		mSlidingTab = (PagerSlidingTabStrip)getActivity().findViewById(R.id.main_container_sliding_tabs);
		mViewPager = (ViewPager) getActivity().findViewById(R.id.main_container_pager);
		mSlidingTab.setShouldExpand(true);
		mFragmentList = new ArrayList<TabFragment>();
		initFragment();
		mPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTab.setViewPager(mViewPager);
		mSlidingTab.setOnPageChangeListener(this);
		// After recreation the pager returns to the page saved in onSaveInstanceState.
		if(savedInstanceState != null){
			mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
		}		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(INDEX, mViewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}
	
	private void initFragment(){
		for(int i = 0;i < TITLE_IDS.length; i++){
			TabFragment f = null;
			// Reusing a fragment the child manager already holds after recreation avoids creating
			// a second instance for the same page.
			f = (TabFragment)getChildFragmentManager().
					findFragmentByTag(makeFragmentName(R.id.main_container_pager, i));
			if(f == null){
				f = (TabFragment)Fragment.instantiate(getActivity(), clsss[i].getName(), null);
			}
			if(f != null){
				f.setTitle(getString(TITLE_IDS[i]));
				f.setTabParentFragment(this);
				mFragmentList.add(f);
			}
		}	
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Positions map directly onto mFragmentList because initFragment adds one fragment per tab
		// in pager order.
		mFragmentList.get(position).onTabSelected();
	}

	public void selectTrackListFragment(){
		if(mViewPager != null){
			// Index 1 is TrackListTabFragment in the clsss order, so reordering the tabs changes
			// what this selects.
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onTabSelected(){
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each child receives every result regardless of request code and has to filter by code
		// itself.
		for(Fragment f : mFragmentList){
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
}
