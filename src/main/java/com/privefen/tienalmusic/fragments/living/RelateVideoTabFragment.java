/*
 * Lists the related videos carried by the live event passed in the fragment arguments, and opens
 * the video detail screen for a tapped entry. The same related_videos list feeds the adapter and
 * is indexed by the click position.
 */
package com.privefen.tienalmusic.fragments.living;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;

/**
 * <br/>类描述: 相关视频
 */
public class RelateVideoTabFragment extends TabFragment implements AdapterView.OnItemClickListener {
    public LivingActivitiesListInfo mInfo;
    private ListView mListView;
    private VideoListAdapter mVideoListAdapter;
    @Override
    public void onTabSelected() {
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mListView = (ListView) getRootView().findViewById(R.id.relateVideo_tab_listview);
        if(getArguments() != null) {
            // The videos argument must be present, because related_videos is read right after
            // without a null check on mInfo.
            mInfo = (LivingActivitiesListInfo) getArguments().getSerializable("videos");
        }
        
        mVideoListAdapter = new VideoListAdapter(getActivity(), null, mInfo.related_videos);
        mListView.setAdapter(mVideoListAdapter);
        mListView.setOnScrollListener(mVideoListAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_relate_video_tab;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        
        Intent intent = new Intent( getActivity() , VideoDetailActivity.class );
        // The click position is used as the index unchanged, since this plain ListView has no
        // header row.
        intent.putExtra("VideoInfo", mInfo.related_videos.get(position));
        startActivity(intent);
        
    }

  
}
