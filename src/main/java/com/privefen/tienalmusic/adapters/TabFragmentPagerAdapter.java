/*
 * Pages a ViewPager through a fixed list of TabFragment instances and takes each tab's title from
 * its fragment.
 */
package com.privefen.tienalmusic.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privefen.tienalmusic.fragments.base.TabFragment;

import java.util.ArrayList;

public class TabFragmentPagerAdapter<T extends TabFragment>  extends FragmentPagerAdapter{    
    private ArrayList<T> mFragmentList = null;    
    public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<T> fragments) {    
		super(fm);
		mFragmentList = fragments;
	}    

	@Override    
	public CharSequence getPageTitle(int position) {
		return mFragmentList.get(position).getTitle();
	}    


	@Override    
	public int getCount() {    
		return mFragmentList.size();    
	}    

	@Override    
	public Fragment getItem(int position) {    
		return mFragmentList.get(position);   
	}    

	@Override    
	public long getItemId(int position) {    
		// FragmentPagerAdapter uses this id to tag and find fragments, so the position alone
		// identifies each page.
		return position;    
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
		// keeping them in place.
		return POSITION_NONE;
	}
}
