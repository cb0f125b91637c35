/*
 * Shows three tabs in a ViewPager with a sliding tab strip: recording, native music set and choice
 * fragments. Each fragment receives the launching intent's "info" ChantDescribeDto as an argument.
 * Fragments that the fragment manager already holds are reused, and the current page index is
 * saved and restored across recreation. Selecting a page calls onTabSelected on that page's
 * fragment, and a data click in the second tab sets RESULT_OK.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.fenlalin.velvanor.dto.ChantDescribeDto;

import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.chant.ChangeableRecorderFragment;
import com.privefen.tienalmusic.fragments.chant.ChantNativeMusicSetFragment;
import com.privefen.tienalmusic.fragments.myrecord.ChantChoiceFragment;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

//录制铃声
public class RingRecorderActivity2 extends VelvanorFragmentActivity implements ViewPager.OnPageChangeListener, OnDataClickListener {

    public static final String INDEX = "index";
    private PagerSlidingTabStrip mSlidingTab;
    private ViewPager mViewPager;
    private ArrayList<TabFragment> mFragmentList;
    private TabFragmentPagerAdapter mPagerAdapter;
    /**
     * TITLE_IDS and clsss are parallel arrays, so index i gives the title and the fragment class
     * of tab i. Both must keep the same length and order.
     */
    public static final int[] TITLE_IDS = {R.string.ring_record, R.string.ring_native_set, R.string.choice_making};
    public static final Class<?>[] clsss = {ChangeableRecorderFragment.class, ChantNativeMusicSetFragment.class, ChantChoiceFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_recorder_2);
        initTitle();

        mSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.ring_recorder_tabs);
        mViewPager = (ViewPager) findViewById(R.id.ring_recorder_pager);
        mSlidingTab.setShouldExpand(true);

        mFragmentList = new ArrayList<TabFragment>();
        initFragment();
        mPagerAdapter = new TabFragmentPagerAdapter<TabFragment>(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setOnPageChangeListener(this);

        if(savedInstanceState != null){
            // Returns to the page index stored by onSaveInstanceState.
            mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
        }
        ((ChantNativeMusicSetFragment)mFragmentList.get(1)).setOnDataClickListener(this);
    }

    private void initFragment() {
        ChantDescribeDto info = (ChantDescribeDto) getIntent().getSerializableExtra("info");
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        for (int i = 0; i < TITLE_IDS.length; ++i) {
            // Looks up any fragment already registered under the name built from the pager id and
            // position i. After recreation the existing instance is reused rather than duplicated.
            TabFragment f = (TabFragment) getSupportFragmentManager().findFragmentByTag(
                    makeFragmentName(R.id.ring_recorder_pager, i));
            if (f == null) {
                // The same bundle carries "info" to every newly created tab fragment.
                f = (TabFragment) Fragment.instantiate(this, clsss[i].getName(), bundle);
            }
            if (f != null) {
                f.setTitle(getString(TITLE_IDS[i]));
                mFragmentList.add(f);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(INDEX, mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is the page index, which matches the list index because the adapter is built from
        // mFragmentList.
        mFragmentList.get(arg0).onTabSelected();
    }

    @Override
    public void onDataClick(View v, int position, Object data) {
        // Only the result code is set: position and data are ignored and the activity stays open.
        setResult(RESULT_OK);
    }
}
