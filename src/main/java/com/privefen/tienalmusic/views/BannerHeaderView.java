/*
 * Shows a header with a looping banner carousel that advances on its own, a page indicator and two
 * groups of shortcut buttons, and reports taps to an OnHeaderClickListener. setData surrounds the
 * banner views with a copy of the last banner in front and a copy of the first at the end. The
 * pager adapter serves that list. When scrolling settles on a copy, onPageScrollStateChanged jumps
 * to the real page without animation, so swiping never reaches an end. A Handler posts
 * mUpdateTimeTask after three seconds, and touches, page selection and window attach or detach
 * restart or cancel it. Single taps reach onPageClick through a GestureDetector fed by the pager's
 * touch listener.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonR;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;

import java.util.ArrayList;

/**
 * \addtogroup Views
 * @{
 */
public class BannerHeaderView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private MainHotBarAdapter mAdapter;
    private ScrollViewPager mViewPager = null;
    private PageTagItemView mTagView = null;
    private OnHeaderClickListener mOnHeaderClickListener = null;

    private static final int CLICK_TIME_LONG = 500;
    private long mDownTime = 0;

    /**
     * Pager pages in display order. After setData it holds N+2 views: index 0 is a copy of the
     * last banner and index N+1 a copy of the first. The adapter and onPageClick both index into
     * it by pager position.
     */
    private ArrayList<BannerItemView> mItemList;

    /**
     * Delay in milliseconds before an automatic page advance; every startScroll restarts the full
     * wait.
     */
    private static final int POST_TIME = 3000;

    private GestureDetector mGestureDetector;

    /**
     * Bound to the looper of the thread that builds this view, which is where mUpdateTimeTask
     * later runs and changes the pager.
     */
    private Handler mHandler;

    /**
     * Indexed in the same order as the codes ITEM_BAI_BIAN_RING through ITEM_LIVING (0 to 5), as
     * the ids assigned below show.
     */
    private VelvanorImageButtonV[] mButtons = null;
    private VelvanorImageButtonR[] mButtonsMain = null;

    private LinearLayout mMidBar;
    private final LinearLayout mMidBar1;
    private final LinearLayout mMidBar2;

    /**
     * Codes passed to OnHeaderClickListener.onButtonClick. onClick maps each button id to one of
     * them, and each pair of news ids and living ids shares a code.
     */
    public final static int ITEM_BAI_BIAN_RING = 0;
    public final static int ITEM_BAI_BIAN_CRBT = 1;
    public final static int ITEM_NEWS = 2;
    public final static int ITEM_EVENT = 3;
    public final static int ITEM_MUSIC = 4;
    public final static int ITEM_LIVING = 5;
    public final static int ITEM_POINT = 6;//积分

    public final static int ITEM_DIGITAL = 7;
    public final static int ITEM_FLOW = 8;//流量
    public final static int ITEM_SONG_CHANG = 9;//歌厅

    public BannerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.main_header_view, this);
        mItemList = new ArrayList<BannerItemView>();
        mViewPager = (ScrollViewPager) findViewById(R.id.main_header_viewpager);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        // Keeps the pager at a 720:300 ratio of the screen width. Multiplying before dividing
        // avoids integer truncation: a 1080 px wide screen gives 1080*300/720 = 450 px.
        // BannerItemView uses the same formula, so its image matches this height.
        rlp.height = getResources().getDisplayMetrics().widthPixels * 300/720;
        mViewPager.setLayoutParams(rlp);

        mMidBar = (LinearLayout) findViewById(R.id.main_header_mid_bar);
        mMidBar1 = (LinearLayout) findViewById(R.id.main_header_mid_bar1);
        mMidBar2 = (LinearLayout) findViewById(R.id.main_header_mid_bar2);

        mTagView = (PageTagItemView) findViewById(R.id.main_header_tag_bar);

        // Receives every pager touch from the listener below; HotGestureListener turns a confirmed
        // single tap into onPageClick.
        mGestureDetector = new GestureDetector(context,new HotGestureListener());

        mHandler = new Handler();

        mViewPager.setClickable(true);
        mViewPager.setOnPageChangeListener(this);
        // Pauses auto-scroll while a finger is down and restarts the three-second wait on release
        // or cancel, so the timer does not fire during an ordinary press.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        cancelScroll();
                        mDownTime = event.getEventTime();
                        Log.e("banner_dbg", "onTouch ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mDownTime = 0;
                        Log.e("banner_dbg", "onTouch ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("banner_dbg", "onTouch ACTION_UP");
                        startScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        startScroll();
                        mDownTime = 0;
                        Log.e("banner_dbg", "onTouch ACTION_CANCEL");
                        break;
                }
                mGestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the ViewPager still handles
                // swipes itself.
                return false;
            }
        });

        // Every button sends its click to this view's onClick, which tells them apart by id.
        mButtons = new VelvanorImageButtonV[6];
        mButtons[0] = (VelvanorImageButtonV) findViewById(R.id.main_header_baibian_ring_btn);
        mButtons[1] = (VelvanorImageButtonV) findViewById(R.id.main_header_baibian_crbt_btn);
        mButtons[2] = (VelvanorImageButtonV) findViewById(R.id.main_header_news_btn);
        mButtons[3] = (VelvanorImageButtonV) findViewById(R.id.main_header_event_btn);
        mButtons[4] = (VelvanorImageButtonV) findViewById(R.id.main_header_music_btn);
        mButtons[5] = (VelvanorImageButtonV) findViewById(R.id.main_header_living_btn);
        mButtons[0].setOnClickListener(this);
        mButtons[1].setOnClickListener(this);
        mButtons[2].setOnClickListener(this);
        mButtons[3].setOnClickListener(this);
        mButtons[4].setOnClickListener(this);
        mButtons[5].setOnClickListener(this);

        mButtonsMain = new VelvanorImageButtonR[6];
        mButtonsMain[0] = (VelvanorImageButtonR) findViewById(R.id.main_header_flow_btn);
        mButtonsMain[1] = (VelvanorImageButtonR) findViewById(R.id.main_header_songchang_btn);
        mButtonsMain[2] = (VelvanorImageButtonR) findViewById(R.id.main_header_news_btn1);
        mButtonsMain[3] = (VelvanorImageButtonR) findViewById(R.id.main_header_living_btn1);
        mButtonsMain[4] = (VelvanorImageButtonR) findViewById(R.id.main_header_point_btn);
        mButtonsMain[5] = (VelvanorImageButtonR) findViewById(R.id.main_header_digital_btn);
        mButtonsMain[0].setOnClickListener(this);
        mButtonsMain[1].setOnClickListener(this);
        mButtonsMain[2].setOnClickListener(this);
        mButtonsMain[3].setOnClickListener(this);
        mButtonsMain[4].setOnClickListener(this);
        mButtonsMain[5].setOnClickListener(this);

    }

    public VelvanorImageButtonV[] getmButtons() {
        return mButtons;
    }

    public VelvanorImageButtonR[] getmButtonsMain() {
        return mButtonsMain;
    }

    /**
     * Replaces the image and label of mButtons[0]; setButton2 to setButton5 do the same for
     * indexes 1 to 4.
     */
    public void setButton1(int strId, int imgId){
        mButtons[0].applyImage(imgId);
        mButtons[0].setText(strId);
    }
    public void setButton2(int strId, int imgId){
        mButtons[1].applyImage(imgId);
        mButtons[1].setText(strId);
    }
    public void setButton3(int strId, int imgId){
        mButtons[2].applyImage(imgId);
        mButtons[2].setText(strId);
    }
    public void setButton4(int strId, int imgId){
        mButtons[3].applyImage(imgId);
        mButtons[3].setText(strId);
    }
    public void setButton5(int strId, int imgId){
        mButtons[4].applyImage(imgId);
        mButtons[4].setText(strId);
    }
    /**
     * Appends v to the bottom bar container and makes the container visible; each call adds one
     * more child.
     */
    public void addBottomBarView(View v){
        LinearLayout ll = (LinearLayout)findViewById(R.id.main_header_view_bottom_bar);
        ll.addView(v);
        ll.setVisibility(View.VISIBLE);
    }

    /**
     * Removing the task first leaves at most one tick pending. Repeated calls from touches and
     * page selection restart the delay instead of stacking advances.
     */
    public void startScroll() {

        if(mHandler!=null) {
            mHandler.removeCallbacks(mUpdateTimeTask);

            // Add the callback to the handler
            mHandler.postDelayed(mUpdateTimeTask, POST_TIME);
        }
    }


    /**
     * Drops the pending tick; automatic advances resume only after the next startScroll.
     */
    public void cancelScroll() {
        if(mHandler!=null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    }

    /**
     * Advances one page, and the modulo wraps the last index to 0: with 5 pages, current 4 gives
     * (4+1)%5 = 0. The task does not post itself again. The page change triggers onPageSelected,
     * which calls startScroll to schedule the next tick.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (mAdapter != null) {
                int size = mAdapter.getCount();
                int nextIndex = (mViewPager.getCurrentItem() + 1) % size;
                mViewPager.setCurrentItem(nextIndex);
            }
        }
    };

    /**
     * A null or empty list is ignored, and the current pages stay in place.
     */
    public void setData(ArrayList<BannerInfo> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            mItemList.clear();
            for (BannerInfo bannerInfo : arrayList) {
                BannerItemView view = new BannerItemView(getContext());
                view.setItemInfo(bannerInfo.imageUrl, bannerInfo.dataType);
                view.setTag(bannerInfo);
                mItemList.add(view);
            }
            // Appends a copy of the first banner here and, below, inserts a copy of the last at
            // the front. For banners a, b, c the list becomes c, a, b, c, a, and the real pages
            // sit at indexes 1 to 3.
            BannerItemView view = new BannerItemView(getContext());
            BannerInfo bannerInfo = arrayList.get(0);
            view.setItemInfo(bannerInfo.imageUrl, bannerInfo.dataType);
            view.setTag(bannerInfo);
            mItemList.add(view);

            view = new BannerItemView(getContext());
            bannerInfo = arrayList.get(arrayList.size()-1);
            view.setItemInfo(bannerInfo.imageUrl, bannerInfo.dataType);
            view.setTag(bannerInfo);
            mItemList.add(0, view);

            // The indicator counts only the N real banners, not the two copies, and starts on the
            // first.
            mTagView.setTotalItem(arrayList.size(), 0);

            mAdapter = new MainHotBarAdapter();
            mViewPager.setAdapter(mAdapter);
            // Opens on index 1, the first real banner, rather than on the leading copy.
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Reloads only the visible page's image, found in mItemList by pager position.
     */
    public void refreshImage() {
        if (mItemList != null && mAdapter!=null) {
            if(mAdapter.getCount()>0) {
                int index = mViewPager.getCurrentItem();
                mItemList.get(index).refreshImage();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-scroll on reattach only after setData has created an adapter.
        if (mAdapter != null) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detaching stops the handler from advancing a pager that is no longer
        // on screen.
        cancelScroll();
        super.onDetachedFromWindow();
    }

    /**
     * ViewPager.setOnPageChangeListener keeps a single listener, so this call replaces this view's
     * own wrap-around and indicator handling.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.setOnPageChangeListener(listener);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    /**
     * Once scrolling is idle, jumps without animation from a copy to the real page it mirrors.
     * With N banners the count is N+2 and lastPage is N. Index 0, the copy of the last banner,
     * jumps to N with indicator N-1. Index N+1, the copy of the first banner, jumps to 1 with
     * indicator 0.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if(mAdapter!=null) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int current = mViewPager.getCurrentItem();
                int lastPage = mAdapter.getCount()-2;
                if (current == 0) {
                    mViewPager.setCurrentItem(lastPage, false);
                    mTagView.setSelectIndex(lastPage - 1);
                } else if (current > lastPage) {
                    mViewPager.setCurrentItem(1, false);
                    mTagView.setSelectIndex(0);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps a pager position to an indicator index. Real pages 1 to count-2 show position-1, the
     * leading copy shows count-3 (the last banner) and the trailing copy shows 0. With N=3 the
     * count is 5, so position 4 shows 0. The method then restarts the auto-scroll delay.
     */
    @Override
    public void onPageSelected(int position) {
        if (position > 0 && position < mAdapter.getCount() - 1) {
            mTagView.setSelectIndex(position - 1);
        } else if (position == 0) {
            mTagView.setSelectIndex(mAdapter.getCount() - 3);
        } else if (position == mAdapter.getCount() - 1) {
            mTagView.setSelectIndex(0);
        }

        startScroll();
    }

    /**
     * Reports the BannerInfo stored as the current page's tag. A copy carries the same info as the
     * banner it mirrors, so a tap on a copy reports that banner.
     */
    private void onPageClick() {
        int current = mViewPager.getCurrentItem();

        if (mOnHeaderClickListener != null && mAdapter != null) {
            BannerInfo info = (BannerInfo) mItemList.get(current).getTag();
            mOnHeaderClickListener.onBannerItemClick(info);
        }

    }

    class HotGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        /**
         * Fires only once the detector has ruled out a double tap, so swipes and double taps do
         * not open a banner.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onPageClick();
            return super.onSingleTapConfirmed(e);
        }
    }



    /**
     * Serves the views already built in mItemList instead of creating pages, adding and removing
     * those same objects as the pager scrolls.
     */
    class MainHotBarAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int index) {
            BannerItemView view = mItemList.get(index);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved, so restoreState has nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * POSITION_NONE makes the pager discard and re-create every page whenever the adapter
         * reports a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * A banner tap delivers its BannerInfo, and a button tap delivers one of the ITEM_ codes.
     */
    public interface OnHeaderClickListener {
        public void onBannerItemClick(BannerInfo info);

        public void onButtonClick(int type);
    }

    /**
     * Ids without a case are ignored, and nothing is sent while no listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_living_btn:
            case R.id.main_header_living_btn1:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_LIVING);
                }
                break;
            case R.id.main_header_news_btn:
            case R.id.main_header_news_btn1:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_NEWS);
                }
                break;
            case R.id.main_header_music_btn:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_MUSIC);
                }
                break;
            case R.id.main_header_event_btn:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_EVENT);
                }
                break;
            case R.id.main_header_baibian_crbt_btn:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_BAI_BIAN_CRBT);
                }
                break;
            case R.id.main_header_baibian_ring_btn:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_BAI_BIAN_RING);
                }
                break;
            case R.id.main_header_point_btn:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_POINT);
                }
                break;
            case R.id.main_header_digital_btn:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_DIGITAL);
                }
                break;
            case R.id.main_header_flow_btn:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_FLOW);
                }
                break;
            case R.id.main_header_songchang_btn:
                if(mOnHeaderClickListener!=null) {
                    mOnHeaderClickListener.onButtonClick(ITEM_SONG_CHANG);
                }
                break;
        }
    }

    /**
     * GONE hides the middle bar and also frees its layout space.
     */
    public void showMidBar(boolean value){
        mMidBar.setVisibility(value ? View.VISIBLE : View.GONE);
    }
    /**
     * Always gives both main bars the same visibility.
     */
    public void showMainBar(boolean value) {
        mMidBar1.setVisibility(value ? View.VISIBLE:View.GONE);
        mMidBar2.setVisibility(value ? View.VISIBLE:View.GONE);
    }
}
/**
 * @}
 */
