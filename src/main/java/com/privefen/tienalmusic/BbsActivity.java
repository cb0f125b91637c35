/*
 * Shows a forum screen with two swipeable tabs, one for the newest posts and one for the hottest,
 * plus title-bar actions to write a post or open the user's own posts. The tab fragments are built
 * once in initFragment and held in mFragmentList. The pager adapter only hands out those instances
 * and never creates new ones. Both title actions require a logged-in user and start their screen
 * for a result. A RESULT_OK reply then makes the matching list fragments refresh.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.bbs.BbsHottestFragment;
import com.privefen.tienalmusic.fragments.bbs.BbsNewestFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class BbsActivity extends VelvanorFragmentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Parallel to clsss: index i pairs a tab title with its fragment class, so this order sets the
	 * tab order. Index 0 must stay the newest list and 1 the hottest, because onActivityResult
	 * casts by these positions.
	 */
	public static final int TITLE_IDS[] = {R.string.BBs_newest, R.string.BBs_hottest};
	public static final Class<?> clsss[] = {BbsNewestFragment.class, BbsHottestFragment.class};
	
	public static final String INDEX = "index";
	
	/**
	 * Action ids registered on the title view in onCreate and matched again in onTitleItemClick.
	 */
	private final int BBSWRITE_ITEM = 273;
	private final int BBSMY_ITEM = 274;
	
	/**
	 * Request codes for startActivityForResult, checked in onActivityResult.
	 */
	public static final int SEND = 819;
	public static final int DEL = 546;	
	private PagerSlidingTabStrip mSlidingTab = null;
	private ViewPager mViewPager;
	private ArrayList<TabFragment> mFragmentList;
	
	private int mposition;
	
	private int mIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);
		initTitle();		
		mTitleView.addCustomImageAction(R.drawable.send_bbs, BBSWRITE_ITEM);
		mTitleView.addCustomImageAction(R.drawable.my_bbs, BBSMY_ITEM);
		mTitleView.setBackgroundColor(getResources().getColor(R.color.bbs_title_color));   //设置主题背景颜色
		
		mSlidingTab = (PagerSlidingTabStrip)findViewById(R.id.bbs_tabs);
		mSlidingTab.setIndicatorHeight((int) getResources().getDimension(R.dimen.dp2));
		mSlidingTab.setShouldExpand(true);
		
		mViewPager = (ViewPager)findViewById(R.id.bbs_pager);
		mFragmentList = new ArrayList<TabFragment>();
		initFragment();
		BbsContainerPagerAdapter adapter = new BbsContainerPagerAdapter(getSupportFragmentManager());

		// With a limit of 2 and only two pages, the pager keeps every tab's fragment alive while
		// switching.
		mViewPager.setOffscreenPageLimit(TITLE_IDS.length);
		mViewPager.setAdapter(adapter);
		mSlidingTab.setViewPager(mViewPager);
		mSlidingTab.setOnPageChangeListener(this);
		
		// Only a recreated activity reads INDEX. On a fresh start mIndex stays 0 and the first tab
		// shows.
		if (savedInstanceState != null) {
			mIndex = savedInstanceState.getInt(INDEX);
			mViewPager.setCurrentItem(mIndex);
		}
	}
	
    public class BbsContainerPagerAdapter extends FragmentPagerAdapter {

		public BbsContainerPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override public CharSequence getPageTitle(int position) {
			return getString(TITLE_IDS[position]);
		}
		
		@Override
		public int getCount() {
			return TITLE_IDS.length;
		}
		
		@Override
		public long getItemId(int position) {
			// Uses the tab's string resource id as its stable item id, so each position keeps one
			// id.
			return TITLE_IDS[position];
		}
		
		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged runs.
			return PagerAdapter.POSITION_NONE;
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new post only affects the newest list. A return from the user's own posts refreshes
		// both tabs.
		if(requestCode == SEND) {
			if(resultCode == RESULT_OK) {
				//刷新数据列表数据
				BbsNewestFragment frag = (BbsNewestFragment) mFragmentList.get(0);
				frag.refresh();
			}
		} else if(requestCode == DEL) {
			if(resultCode == RESULT_OK) {
				//刷新数据列表数据
				BbsNewestFragment fragment1 = (BbsNewestFragment) mFragmentList.get(0);
				fragment1.refresh();
				BbsHottestFragment fragment2 = (BbsHottestFragment) mFragmentList.get(1);
				fragment2.refresh();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		for(int i = 0; i < TITLE_IDS.length; ++i) {
			// Reuses a fragment that the FragmentManager still holds under the tag from
			// makeFragmentName for this pager and index. Otherwise it instantiates the class at
			// the same index of clsss.
			TabFragment fragment = (TabFragment)fm.findFragmentByTag(makeFragmentName(R.id.bbs_pager, i));
			if(fragment == null) {
				fragment = (TabFragment)Fragment.instantiate(this, clsss[i].getName(), null);
			}	
			// Only fragments that exist are added, so list positions match tab positions only if
			// every lookup or instantiation succeeds.
			if(fragment != null) {
				fragment.setTitle(getString(TITLE_IDS[i]));
				mFragmentList.add(fragment);
			}
		}
	}
	
	@Override
	public void onTitleItemClick(int item) {
		switch(item) {
		case BBSWRITE_ITEM: 
        	// An empty user id sends the user to the login screen instead. The early return also
        	// skips the superclass handler.
        	if(TextUtils.isEmpty(VelvanorApplication.getApplication().getUserId_2())) {
				Intent intent = new Intent(this, LoginActivity.class);
        		startActivity(intent);
        		return ;
        	}	
			Intent write = new Intent(this, SendBbsActivity.class);
			startActivityForResult(write, SEND);
			break;
				
		case BBSMY_ITEM:
        	if(TextUtils.isEmpty(VelvanorApplication.getApplication().getUserId_2())) {
				Intent intent = new Intent(this, LoginActivity.class);
        		startActivity(intent);
        		return ;
        	}	
        	Intent my = new Intent(this, MyBbsActivity.class);
			startActivityForResult(my, DEL);
			break;

		}
		// Runs for unrecognised items, and for both handled items after their break.
		super.onTitleItemClick(item);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		this.mposition = position;
		// Tells the selected tab's fragment it became visible, using the same index as the pager
		// page.
		mFragmentList.get(position).onTabSelected();
	}

}
