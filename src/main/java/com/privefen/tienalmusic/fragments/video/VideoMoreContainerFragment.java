/*
 * Hosts tab pages in a ViewPager with a sliding tab strip, building one page per entry of clsss,
 * titled from TITLE_IDS, and hands each page its VideoTypeList. The list is read from saved state
 * first and from the arguments otherwise; its type key picks the title and its kvData key can jump
 * straight to a tab. Page selection is forwarded to the selected page's onTabSelected.
 */
package com.privefen.tienalmusic.fragments.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.data.VideoTypeList;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class VideoMoreContainerFragment extends TitleFragment implements ViewPager.OnPageChangeListener {

	public static final String INDEX = "index";

	/**
	 * TITLE_IDS and clsss are parallel: entry i gives the title and the page class of tab i, so
	 * both must keep the same length and order.
	 */
	public static final int TITLE_IDS[] = { R.string.video_type_new, R.string.video_type_hot, R.string.video_type_selectd ,R.string.video_type_type};
	public static final Class<?> clsss[] = {VideoNewestFragment.class,VideoHotestFragment.class,VideoChoicenessFragment.class,VideoTypeFragment.class};

	private PagerSlidingTabStrip mSlidingTab = null;
	private TabFragmentPagerAdapter<TabFragment> mPagerAdapter = null;
	private ViewPager mViewPager;
	private ArrayList<TabFragment> mFragmentList;
	private VideoTypeList mVideoTypeList = null;
	
	public static VideoMoreContainerFragment newInstance(VideoTypeList data) {
		VideoMoreContainerFragment fragment = new VideoMoreContainerFragment();
		Bundle args = new Bundle();
		args.putSerializable("VideoTypeList", data);
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mVideoTypeList = (VideoTypeList) savedInstanceState.getSerializable("VideoTypeList");
		} else if (getArguments() != null) {
			mVideoTypeList = (VideoTypeList) getArguments().getSerializable("VideoTypeList");
		}
		// Type key "0" gets the fixed title "MV"; any other key uses the video_zhonghe string.
		if(mVideoTypeList.mDataType.key.equals("0"))
			this.setTitle("MV");
		else
			this.setTitle(this.getResources().getString(R.string.video_zhonghe));
		mSlidingTab = (PagerSlidingTabStrip) getActivity().findViewById(R.id.video_container_sliding_tabs);
		mViewPager = (ViewPager) getActivity().findViewById(R.id.video_container_pager);
		mSlidingTab.setShouldExpand(true);
		mFragmentList = new ArrayList<TabFragment>();
		initFragment();
		mPagerAdapter = new TabFragmentPagerAdapter<TabFragment>(getChildFragmentManager(),mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTab.setViewPager(mViewPager);
		mSlidingTab.setOnPageChangeListener(this);
		// Restores the tab saved under INDEX in onSaveInstanceState.
		if (savedInstanceState != null) {
			mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
		}
		// Runs after the restore, so for kvData keys "0" and "1" the forced tab replaces the saved
		// one; key "0" gives index 1, the second entry of clsss.
		if(mVideoTypeList.kvData.key.equals("0")) {//直接显示最热列表
			selectTrackListFragment(1);
		} else if(mVideoTypeList.kvData.key.equals("1")) {//直接显示最新列表
			selectTrackListFragment(0);
		}
		
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_video_container;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(INDEX, mViewPager.getCurrentItem());
		if(mVideoTypeList!=null)
		outState.putSerializable("VideoTypeList",mVideoTypeList);
		super.onSaveInstanceState(outState);
	}
	
	private void initFragment() {
		for(int i=0;i<TITLE_IDS.length;i++) {
            // Reuses a child fragment the manager already holds under this pager-position tag,
            // such as one restored after recreation, and only instantiates a new one when none is
            // found; either way it gets its title, parent and VideoTypeList again.
            TabFragment fragment = (TabFragment) getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.video_container_pager, i));
            if(fragment == null)
                fragment = (TabFragment) Fragment.instantiate(getActivity(), clsss[i].getName(), null);
            if(fragment!=null) {
            	fragment.setTitle(getString(TITLE_IDS[i]));
            	fragment.setTabParentFragment(this);
            	
            	fragment.setVideoTypeList(mVideoTypeList);
            	mFragmentList.add(fragment);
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
		// Relies on mFragmentList having the same order as the adapter's pages.
		mFragmentList.get(position).onTabSelected();
	}

	public void selectTrackListFragment(int index) {
		// Ignores calls made before the pager exists or with an index past the last tab.
		if (mViewPager == null || index >= mFragmentList.size())
			return;
		mViewPager.setCurrentItem(index);
	}

}
