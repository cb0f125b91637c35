/*
 * Pages a fixed list of prebuilt views in a ViewPager; instantiateItem adds the view at a position
 * and returns that same view as the page key, so isViewFromObject matches by identity and
 * destroyItem removes it again. The list must not be null, since getCount reads its size.
 */
package com.privefen.tienalmusic.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyGuideAdapter extends PagerAdapter {
	private List<View> views;

	public MyGuideAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
