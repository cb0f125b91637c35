/*
 * Manages guest singers in a grid. Tapping a cell toggles its isSelect flag, the delete button
 * removes every selected entry, and the add button opens AddGuestsActivity and appends the singer
 * it returns. The grid starts with six locally built entries. Every change is made to mList, which
 * the adapter shows after notifyDataSetChanged.
 */
package com.privefen.tienalmusic.fragments.living;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.privefen.tienalmusic.AddGuestsActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SingerAvatarAdapter;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

/**
 * 直播间-管理 -嘉宾 标签
 * 
 */
public class GuestsTabFragment extends TabFragment implements OnClickListener{

    private PullToRefreshGridView mGridView;
    private LoadingView mLoadingView;
    private SingerAvatarAdapter mAvatarAdapter = null;
    // 请求的code
    private final int ADD_REQUEST = 123;
    
    private ArrayList<VelvanorSingerInfo> mList = null;
    
    /**
     * Rebuilt on every delete, holding only the entries selected at that moment.
     */
    private ArrayList<VelvanorSingerInfo> mDelList = null;
    @Override
    public void onTabSelected() {
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_guests_tab;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        
        mGridView = (PullToRefreshGridView) getRootView().findViewById(R.id.guests_tab_gridview);
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long id) {
                // 切换选中状态
                if (position >= 0) {
                    // The grid position indexes mList directly, with no offset.
                    VelvanorSingerInfo info = mList.get(position);
                    if (!info.isSelect) { 
                        info.isSelect = true;
                    } else {
                        info.isSelect = false;
                    }
                    // Redraws so the cell shows its new selection state.
                    mAvatarAdapter.notifyDataSetChanged();
                }
            }
        });
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.guests_tab_loadingview);
        
        mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        
        mList = new ArrayList<VelvanorSingerInfo>();
        for (int i = 0; i < 6; i++) {
            VelvanorSingerInfo info = new VelvanorSingerInfo();
            info.name = "张三";
            info.nameZang = "张三";
            info.imgUrl = "http://203.0.113.10/resource/image/2016-02-29/101322.jpg";
            info.subImgUrl = "http://203.0.113.10/resource/image/2016-02-29/101322_360zip.jpg";
            
            mList.add(info);
        }
        
        mLoadingView.setVisibility(View.GONE);
        
        // The adapter wraps mList itself, so later adds and removals only need a notify.
        if (mAvatarAdapter == null ) {
            mAvatarAdapter = new SingerAvatarAdapter(getActivity(), mList);
            mGridView.setAdapter(mAvatarAdapter);
        } else {
            mAvatarAdapter.notifyDataSetChanged();
        }
        showFoot(true);
        getRootView().findViewById(R.id.guests_tab_add).setOnClickListener(this);
        getRootView().findViewById(R.id.guests_tab_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guests_tab_add:
                Intent intent =new Intent(getContext(), AddGuestsActivity.class);
                startActivityForResult(intent, ADD_REQUEST);
                break;
            case R.id.guests_tab_del:
                delSinger();
                break;
                
                default:
                    break;
        }
    }
    
    private void delSinger() {
        // A null or empty list only shows a toast and skips the scan.
        if (mList == null || mList.size() == 0) {
            toast("列表为空，请先添加歌手");
            return;
        }
        mDelList = new ArrayList<VelvanorSingerInfo>();
        // Selected entries are collected first and then removed together. For example, with
        // entries 1 and 3 of 6 selected, 4 remain.
        for (int i = 0; i < mList.size(); i++) {
            VelvanorSingerInfo info = mList.get(i);
            if (info.isSelect) {
                mDelList.add(info);
            }
        }
        // With nothing selected, the list is left unchanged and a toast asks for a selection.
        if (mDelList.size() == 0) {
            toast("请选择要删除的歌手");
        } else {
            mList.removeAll(mDelList);
            mAvatarAdapter.notifyDataSetChanged();
        }
    }
    
    private void showFoot(boolean show) {
        if (show) {
            getRootView().findViewById(R.id.guests_tab_footer).setVisibility(View.VISIBLE);
        } else {
            getRootView().findViewById(R.id.guests_tab_footer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to ADD_REQUEST is handled. The singer is read from the "Singer"
        // extra, and a missing one adds nothing.
        if (requestCode == ADD_REQUEST && resultCode == Activity.RESULT_OK) {
            VelvanorSingerInfo info = (VelvanorSingerInfo) data.getSerializableExtra("Singer");
            if (info != null) {
                mList.add(info);
                mAvatarAdapter.notifyDataSetChanged();
            }
        }
        // The superclass is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
}
