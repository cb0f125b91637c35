package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.fenlalin.velvanor.dto.ChantDescribeDto;

import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.myrecord.ChantMakingFragment;
import com.privefen.tienalmusic.fragments.myrecord.RingingFragment;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;

import java.util.ArrayList;

//我的铃声
/**
 * My changeable rings: a two-tab pager (the rings set as ringing, my own recordings). The optional
 * "info" extra (ChantDescribeDto) is handed to both tabs.
 */
public class MyRingActivity extends VelvanorFragmentActivity implements ViewPager.OnPageChangeListener, OnDataClickListener {

    /**
     * Bundle key used to restore the selected tab after the activity is recreated.
     */
    public static final String INDEX = "index";
    private PagerSlidingTabStrip mSlidingTab;
    private ViewPager mViewPager;
    private ArrayList<TabFragment> mFragmentList;
    private TabFragmentPagerAdapter<TabFragment> mPagerAdapter;
    /**
     * TITLE_IDS and clsss are read together by index, so both arrays must list the tabs in the
     * same order.
     */
    public static final int[] TITLE_IDS = {R.string.myring_tab_ringing, R.string.myring_tab_record};
    public static final Class<?>[] clsss = {RingingFragment.class, ChantMakingFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ring);
        initTitle();

        mSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.myring_tabs);
        mViewPager = (ViewPager) findViewById(R.id.myring_pager);
        mSlidingTab.setShouldExpand(true);

        mFragmentList = new ArrayList<TabFragment>();
        initFragment();
        mPagerAdapter = new TabFragmentPagerAdapter<TabFragment>(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setOnPageChangeListener(this);

        if (savedInstanceState != null) {
            // Without a saved state the pager stays on its first tab. A missing key would also
            // give 0.
            mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
        }
        ((ChantMakingFragment) mFragmentList.get(1)).setOnDataClickListener(this);
    }

    private void initFragment() {
        ChantDescribeDto info = (ChantDescribeDto) getIntent().getSerializableExtra("info");
        Bundle bundle = new Bundle();
        // Both new fragments are given this same bundle. info is null when the intent carries no
        // "info" extra.
        bundle.putSerializable("info", info);
        for (int i = 0; i < TITLE_IDS.length; ++i) {
            // Looks for a fragment restored under the pager's tag for position i before creating a
            // new one, so a recreated activity reuses it.
            TabFragment f = (TabFragment) getSupportFragmentManager().findFragmentByTag(
                    makeFragmentName(R.id.myring_pager, i));
            if (f == null) {
                f = (TabFragment) Fragment.instantiate(this, clsss[i].getName(), bundle);
            }
            if (f != null) {
                // The title is set again on restored fragments too, since the fragment is not
                // asked for it.
                f.setTitle(getString(TITLE_IDS[i]));
                mFragmentList.add(f);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to select the same tab again.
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
        // The page index equals the index in mFragmentList because the adapter was built from that
        // list.
        mFragmentList.get(arg0).onTabSelected();
    }

    @Override
    public void onDataClick(View v, int position, Object data) {
        // Only sets the result for the caller. The activity stays open.
        setResult(RESULT_OK);
    }
}
