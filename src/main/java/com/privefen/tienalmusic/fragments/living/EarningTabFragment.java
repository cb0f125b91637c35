/*
 * Shows the earnings tab of the live room admin screen as a list filled from six locally built
 * entries, with no request involved. It also shows the withdraw-cash footer. The loading view is
 * hidden at once, and both its retry click and onTabSelected do nothing.
 */
package com.privefen.tienalmusic.fragments.living;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.GuestsEarningAdpter;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

/**
 * 直播间-- 管理--赚取标签类
 * 
 */
public class EarningTabFragment extends TabFragment {
    
    private LoadingView mLoadingView = null;
    private PullToRefreshListView mListView = null;
    private GuestsEarningAdpter mEarningAdpter = null;
    // 赚取的集合
    private ArrayList<VelvanorSingerInfo>  mList = null;
    
    @Override
    public void onTabSelected() {
        
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_earnings;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {

        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.earnings_tab_listview);
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.earnings_tab_loadingview);
        
        mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        
        // Six entries are created here with only their two name fields set.
        mList = new ArrayList<VelvanorSingerInfo>();
        for (int i = 0; i < 6; i++) {
            VelvanorSingerInfo info = new VelvanorSingerInfo();
            info.name = "张三";
            info.nameZang = "张三";
            
            mList.add(info);
        }
        
        mLoadingView.setVisibility(View.GONE);
        showFoot(true);
        
        
        // When an adapter already exists, only a refresh is signalled, so the list keeps its
        // adapter.
        if (mEarningAdpter == null) {
            // 第一次直接赋值
            mEarningAdpter = new GuestsEarningAdpter(getActivity(), mList);
            mListView.setAdapter(mEarningAdpter);
        } else {
            mEarningAdpter.notifyDataSetChanged();
        }
    }
    
    // 底部提现的view，显示或隐藏
    private void showFoot(boolean show) {
        // GONE rather than INVISIBLE, so a hidden footer takes no layout space.
        if (show) {
            getRootView().findViewById(R.id.earnings_tab_withdraw_cash).setVisibility(View.VISIBLE);
        } else {
            getRootView().findViewById(R.id.earnings_tab_withdraw_cash).setVisibility(View.GONE);
        }
    }
}
