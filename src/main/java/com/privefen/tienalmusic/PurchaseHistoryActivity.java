/*
 * Shows the user's purchase history as two swipeable tabs, one for sent gifts and one for
 * deposits, each backed by its own fragment. onCreate builds the fragment list, wraps it in a
 * pager adapter and links the tab strip to the pager. It also registers itself as the page
 * listener, so selecting a page notifies that tab's fragment. The current page index is saved and
 * restored across recreation.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.user.DepositionHistoryTabFragment;
import com.privefen.tienalmusic.fragments.user.SendGiftsHistoryTabFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class PurchaseHistoryActivity extends VelvanorFragmentActivity implements ViewPager.OnPageChangeListener{

	/**
	 * TITLE_IDS and clsss are parallel arrays: the title at index i labels the fragment class at
	 * index i. initFragment loops over TITLE_IDS.length, so clsss needs at least as many entries.
	 */
	public final static int[] TITLE_IDS = { R.string.userinfo_send_gifts_history, R.string.userinfo_deposition_history};
	public final static Class<?>[] clsss = { SendGiftsHistoryTabFragment.class, DepositionHistoryTabFragment.class};
	
	public final static String INDEX = "index";
	private PagerSlidingTabStrip mSlidingTab;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mPagerAdapter;
	private ArrayList<TabFragment> mFragmentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_history);
		setTitle(R.string.living);
		
		mSlidingTab = (PagerSlidingTabStrip)findViewById(R.id.purchase_history_sliding_tabs);
		mViewPager = (ViewPager)findViewById(R.id.purchase_history_pager);
		mSlidingTab.setShouldExpand(true);
		
		mFragmentList = new ArrayList<TabFragment>();
		initFragment();
		// The adapter is built only after initFragment has filled mFragmentList, so page i is the
		// fragment built for index i.
		mPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTab.setViewPager(mViewPager);
		mSlidingTab.setOnPageChangeListener(this);
		// On recreation the saved INDEX reopens the tab the user last had open.
		if (null != savedInstanceState) {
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
            // After recreation the fragment manager may already hold this page's fragment under
            // the tag makeFragmentName builds from the pager id and index; reusing it avoids a
            // second copy.
            TabFragment f = (TabFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentName(R.id.purchase_history_pager, i));
            if (null == f) {
                f = (TabFragment) Fragment.instantiate(this, clsss[i].getName(), null);
            }
            if (null != f) {
                f.setTitle(getString(TITLE_IDS[i]));
                mFragmentList.add(f);
            }
        }
    }
	
	@Override
	public void onPageScrollStateChanged(int state) {
		//NOOP
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		//NOOP
	}

	@Override
	public void onPageSelected(int position) {
		// position indexes mFragmentList directly; this works because list order equals page
		// order.
		mFragmentList.get(position).onTabSelected();
	}

}
