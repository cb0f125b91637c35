/*
 * Runs a looping banner carousel that advances on its own and shows one notification image per
 * page. setData builds the page list with a copy of the last item in front and a copy of the first
 * item at the end, so the pager can slide past either end. When scrolling settles on one of those
 * copies, onPageScrollStateChanged jumps without animation to the matching real page. A Handler
 * runnable advances one page every POST_TIME ms; a touch-down cancels it, and release or any page
 * selection re-arms it. A confirmed single tap hands the current page's notification to the
 * registered listener.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.fenlalin.api.dto.ClientNotificationDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

public class ClientNotifyBannerView extends LinearLayout implements
		ViewPager.OnPageChangeListener {
	private static final int POST_TIME = 3000; //ms
	private static final int CLICK_TIME_LONG = 500;

	private ScrollViewPager mViewPager = null;

	private ArrayList<BannerItemView> mItemList;

	private PageTagItemView mTagView = null;

	private MainHotBarAdapter mAdapter;
	
	private GestureDetector mGestureDetector;
	private Handler mHandler;

	private OnHeaderClickListener mOnHeaderClickListener = null;

	public ClientNotifyBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.client_notify_banner_view, this);
		mItemList = new ArrayList<BannerItemView>();

		mViewPager = (ScrollViewPager) findViewById(R.id.main_header_viewpager);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPager
				.getLayoutParams();
		// Keeps a 720:300 aspect ratio against screen width, e.g. a 1080 px wide screen gives 1080
		// * 300 / 720 = 450 px.
		lp.height = getResources().getDisplayMetrics().widthPixels * 300 / 720;
		mViewPager.setLayoutParams(lp);
		mTagView = (PageTagItemView) findViewById(R.id.main_header_tag_bar);

		mGestureDetector = new GestureDetector(context, new HotGestureListener());

		mHandler = new Handler();
		mViewPager.setClickable(true);
		mViewPager.setOnPageChangeListener(this);

		mViewPager.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancelScroll();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					startScroll();
					break;
				}
				mGestureDetector.onTouchEvent(event);
				// Returning false lets the ViewPager still handle swipes; the gesture detector
				// only observes the events to spot taps.
				return false;		
			}
		});
	}

	public void startScroll() {
		if (mHandler != null) {
			// Removing first keeps at most one pending advance, so repeated calls restart a single
			// timer instead of stacking several.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, POST_TIME);
		}
	}

	public void cancelScroll() {
		if (mHandler != null)
			mHandler.removeCallbacks(mUpdateTimeTask);
	}

	public void setData(ArrayList<ClientNotificationDto> data) {
		// Null or empty input keeps whatever pages were already shown.
		if (data == null || data.size() <= 0)
			return;

		mItemList.clear();
		for (ClientNotificationDto notification : data) {
			BannerItemView item = new BannerItemView(getContext());
			// A null in-app type maps to 0; a non-numeric string makes parseInt throw
			// NumberFormatException.
			item.setItemInfo(Common.checkImageUrl_CDN(notification.getImage()), notification.getInAppType() == null ? 0 : Integer
					.parseInt(notification.getInAppType()));
			item.setTag(notification);
			item.setImageHeightMatchParent();
			mItemList.add(item);
		}
		//first
		BannerItemView item = new BannerItemView(getContext());
		// For data A, B, C the finished list is C, A, B, C, A: count 5, with real items at indexes
		// 1 to 3.
		ClientNotificationDto notification = data.get(0);
		item.setItemInfo(Common.checkImageUrl_CDN(notification.getImage()),
				notification.getInAppType() == null ? 0 : Integer.parseInt(notification.getInAppType()));
		item.setTag(notification);
		item.setImageHeightMatchParent();
		mItemList.add(item);

		//last
		item = new BannerItemView(getContext());
		notification = data.get(data.size() - 1);
		item.setItemInfo(Common.checkImageUrl_CDN(notification.getImage()),
				notification.getInAppType() == null ? 0 : Integer.parseInt(notification.getInAppType()));
		item.setTag(notification);
		item.setImageHeightMatchParent();
		// Inserting at index 0 shifts every real item up by one, which is why page index minus one
		// gives the tag index.
		mItemList.add(0, item);
		
		mTagView.setTotalItem(data.size(), 0);

		mAdapter = new MainHotBarAdapter();
		mViewPager.setAdapter(mAdapter);
		// Starts on the first real item rather than the leading copy.
		mViewPager.setCurrentItem(1);
	}

	public void refreshImage() {
		if (mItemList == null || mAdapter == null || mAdapter.getCount() <= 0)
			return;
		// The adapter maps positions straight to list indexes, so the current item is also the
		// list index.
		mItemList.get(mViewPager.getCurrentItem()).refreshImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelScroll();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAdapter != null)
			startScroll();
	}
	
	private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	if(mAdapter != null)
        	{
        		// The modulo wraps the index, e.g. with count 5 page 4 would advance to 0.
        		int nIndex = (mViewPager.getCurrentItem() + 1) % mAdapter.getCount();
        		mViewPager.setCurrentItem(nIndex );
        	}
        }
    };
	
	class MainHotBarAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mItemList == null ? 0 : mItemList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = mItemList.get(position);
			((ViewPager) container).addView(v, 0);
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the data set is
			// reported changed.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPager.setOnPageChangeListener(listener);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mAdapter == null)
			return;
		if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE) {
			int nCurPage = mViewPager.getCurrentItem();
			// nCount is the number of real items. Example with count 5: nCount is 3. Idle on page
			// 0 (copy of C) jumps to page 3 with tag 2. Idle on page 4 (copy of A) jumps to page 1
			// with tag 0.
			int nCount = mAdapter.getCount() - 2;
			if (nCurPage == 0) {
				mViewPager.setCurrentItem(nCount, false);
				mTagView.setSelectIndex(nCount - 1);
			} else if (nCurPage > nCount) {
				mViewPager.setCurrentItem(1, false);
				mTagView.setSelectIndex(0);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Real pages map to position - 1. The leading copy maps to count - 3, the last real item,
		// and the trailing copy maps to 0.
		if(position > 0 && position < mAdapter.getCount() - 1)
		{
			mTagView.setSelectIndex(position - 1);
		}
		else if(position == 0)
		{
			mTagView.setSelectIndex(mAdapter.getCount() - 3);
		}
		else if(position == mAdapter.getCount() - 1)
		{
			mTagView.setSelectIndex(0);
		}
		// Re-arms the timer after every selection, so both automatic and swiped changes wait a
		// full POST_TIME before the next advance.
		startScroll();
	}

	public void setOnHeaderClickListener(OnHeaderClickListener l) {
		mOnHeaderClickListener = l;
	}

	public interface OnHeaderClickListener {
		public void onBannerItemClick(ClientNotificationDto notification);
	}

	private void onPageClick() {
		int nIndex = mViewPager.getCurrentItem();
		if (mOnHeaderClickListener != null && mAdapter != null) {
			// Copy pages carry the same notification tag as their originals, so a tap on a copy
			// reports the real notification.
			mOnHeaderClickListener.onBannerItemClick((ClientNotificationDto) mItemList.get(
					nIndex).getTag());
		}
	}

	class HotGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Fires only after the detector has ruled out a double tap.
			onPageClick();
			return super.onSingleTapConfirmed(e);
		}
	}
}
