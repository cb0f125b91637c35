/*
 * Hosts two tab fragments in a ViewPager with a sliding tab strip on top. initFragment pairs each
 * title in TITLE_IDS with the class at the same index of clsss. It reuses a fragment the child
 * fragment manager already holds under the pager's tag, and creates a new one otherwise. The
 * selected page index is saved under INDEX and restored when the view is recreated. Each page
 * change calls onTabSelected on the fragment at that position.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class KangbaTvProgramContainerFragment extends TitleFragment implements ViewPager.OnPageChangeListener{

	public static final String INDEX = "index";
	private PagerSlidingTabStrip mSlidingTab = null;
	private ViewPager mViewPager = null;
	private ArrayList<TabFragment> mFragmentList;
	private TabFragmentPagerAdapter mPagerAdapter = null;
	
	/**
	 * TITLE_IDS and clsss are parallel arrays indexed together; the loop runs over
	 * TITLE_IDS.length, so clsss needs at least as many entries.
	 */
	public static final int[] TITLE_IDS = { R.string.language_type_han,  R.string.language_type_zang};
	public static final Class<?>[] clsss = { KangBaTvProgramHanFragment.class, KangBaTvProgramZangFragment.class};

	public static KangbaTvProgramContainerFragment newInstance() {
		return new KangbaTvProgramContainerFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// Both views are looked up through the activity, not through this fragment's root view.
		mSlidingTab = (PagerSlidingTabStrip)getActivity()
				.findViewById(R.id.program_container_sliding_tabs);
		mViewPager = (ViewPager) getActivity()
				.findViewById(R.id.program_container_pager);

		mSlidingTab.setShouldExpand(true);
		mFragmentList = new ArrayList<TabFragment>();
		initFragment();
		
		mPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTab.setViewPager(mViewPager);
		mSlidingTab.setOnPageChangeListener(this);
		// On a fresh start the pager stays on its first page; after recreation the saved tab is
		// selected again.
		if(savedInstanceState != null) {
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
			// Looks up the fragment by the tag built from the pager id and position, so an
			// instance the child manager already holds is reused instead of being replaced by a
			// new one.
			TabFragment fragment = (TabFragment) getChildFragmentManager()
					.findFragmentByTag( makeFragmentName( R.id.program_container_pager, i ));
			if ( fragment == null ) {
				fragment = (TabFragment) Fragment.instantiate(
						getActivity(), clsss[i].getName(), null);
			}
			if ( fragment != null ) {
				// The title and parent are applied to reused and new fragments alike.
				fragment.setTitle(getString(TITLE_IDS[i]));
				fragment.setTabParentFragment(this);
				mFragmentList.add(fragment);
			}
		}
	}

	@Override
	public void onPageSelected(int pos) {
		// pos matches mFragmentList order because the pager adapter was built from that same list.
		mFragmentList.get(pos).onTabSelected();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_kangba_program_container;
	}
}
