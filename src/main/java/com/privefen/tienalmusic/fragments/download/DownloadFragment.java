/*
 * Hosts the download tabs, a downloaded-music page and the downloading queue, in a ViewPager
 * driven by a sliding tab strip, and opens the download history from the title's right button. On
 * first creation it builds the page fragments, reusing any that the child fragment manager still
 * holds. It then restores the page index that onSaveInstanceState stored under INDEX.
 */
package com.privefen.tienalmusic.fragments.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class DownloadFragment extends TitleFragment implements ViewPager.OnPageChangeListener {
	public static final String INDEX = "index";
	private PagerSlidingTabStrip mSlidingTab = null;
	
	/**
	 * Parallel to clsss: entry i is the title string of the page built from clsss[i], so both
	 * arrays must keep the same length and order.
	 */
	public static final int[] TITLE_IDS ={R.string.tab_down_muisc,R.string.tab_downloading};
	public static final Class<?> clsss[] = {
		DownMusicFragment.class,
		DowningListFragment.class
	};
	
	private TabFragmentPagerAdapter mPagerAdapter = null;
	private ArrayList<TabFragment> mFragmentList;
	private ViewPager mViewPager;

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_download;
	}
	
	public static DownloadFragment newInstance() {
		return new DownloadFragment();
	}

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mSlidingTab = (PagerSlidingTabStrip)getActivity().findViewById(R.id.download_tabs);
        mViewPager = (ViewPager)getActivity().findViewById(R.id.download_pager);

        mSlidingTab.setShouldExpand(true);

        mFragmentList = new ArrayList<TabFragment>();
        initFragment();
        // A limit equal to the tab count keeps both pages alive while the other one is shown.
        mViewPager.setOffscreenPageLimit(TITLE_IDS.length);
        mPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setOnPageChangeListener(this);

        if(savedInstanceState != null){
            mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
        }
    }
    
    @Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int pos) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onTitleRightClick() {//进入历史下载页面
		launchDownHistoryFragment();
	}
	
	
	private void launchDownHistoryFragment() {
		// An empty USERID sends the user to LoginActivity instead of the history page.
		if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			DownHistoryContainerFragment dhf = DownHistoryContainerFragment
					.newInstance();
			launchFragment(dhf, "DownHistoryContainerFragment");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		int current = mViewPager.getCurrentItem();
		outState.putInt(INDEX, current);
		super.onSaveInstanceState(outState);
	}
	
	
	private void initFragment() {
		TabFragment tf;
		for (int i = 0; i < TITLE_IDS.length; i++) {
			// After recreation the child fragment manager may still hold a page under its pager
			// tag; reusing it avoids a second copy of that page.
			tf = (TabFragment)getChildFragmentManager()
					.findFragmentByTag(makeFragmentName(R.id.download_pager, i));
			if (tf == null) {
				tf = (TabFragment) Fragment.instantiate(getActivity(),
						clsss[i].getName(), null);
			}
			// Each page, whether reused or new, gets its title from TITLE_IDS before it joins
			// mFragmentList in tab order.
			if (tf != null) {
				tf.setTitle(getString(TITLE_IDS[i]));
				mFragmentList.add(tf);
			}
		}
	}
}
