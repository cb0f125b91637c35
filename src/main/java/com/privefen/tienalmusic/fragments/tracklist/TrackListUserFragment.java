/*
 * Lists the track lists of one creator page by page with AuthorTrackListOperation. The creator
 * comes from the arguments set by newInstance or from saved state, and the first page is requested
 * at once. Each successful result is appended to mList, which the adapter shares, and advances
 * mPage. Pull-down does nothing, pull-up fetches the next page, and pull-up turns off once the
 * list holds as many items as the server's total row count.
 */
package com.privefen.tienalmusic.fragments.tracklist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.OwnTrackListAdapter;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.tracklist.AuthorTrackListOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.OwnTrackListHeaderView;

import java.util.ArrayList;

public class TrackListUserFragment extends TitleFragment implements HttpOperationListener , AdapterView.OnItemClickListener {
	
    private com.privefen.tienalmusic.data.Creator mCreator ;
    
    private PullToRefreshListView mListView ;
    
    private OwnTrackListHeaderView mHeaderView ;
    
    private OwnTrackListAdapter mOwnTrackListAdapter = null;
    private AuthorTrackListOperation mTrackListOperation ;
    private LoadingView mLoadingView ;
    /**
     * Shared with the adapter once it is created, so appending and notifying is enough to update
     * the list.
     */
    private ArrayList mList ;
    /**
     * Next page to request; starts at 1 and rises by one after each successful result, whether or
     * not that page had items.
     */
    private int mPage = 1 ;
    
    public static TrackListUserFragment newInstance(com.privefen.tienalmusic.data.Creator creator) {
        TrackListUserFragment fragment = new TrackListUserFragment();
        final Bundle args = new Bundle();
        args.putSerializable("Creator", creator);
        fragment.setArguments(args);
        return fragment ;
    }
    
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            // Saved state takes precedence over the arguments; onSaveInstanceState writes the
            // creator back.
            mCreator = (com.privefen.tienalmusic.data.Creator)savedInstanceState.getSerializable("Creator");
        }else{
            mCreator = (com.privefen.tienalmusic.data.Creator)getArguments().getSerializable("Creator");
        }
        mList = new ArrayList();
        setTitle(mCreator.nickName);
        setTitleBackgroundColorRes(R.color.translucence_title);
        mListView = (PullToRefreshListView)getActivity().findViewById(R.id.tracklist_user_listview) ;
        mHeaderView = new OwnTrackListHeaderView(getActivity());
        mListView.getRefreshableView().addHeaderView(mHeaderView , null , false);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            // Pull-down is a no-op.
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getUserTrackList();
            }});
        mLoadingView = (LoadingView)getRootView().findViewById(R.id.tracklist_user_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserTrackList();   
            }
        });
        setListDivider(mListView.getRefreshableView() , R.drawable.list_divider_user_tracklist);
        getUserTrackList();
    }
    
    @Override
    protected int getRootViewLayout(){
        return R.layout.fragment_user_all_track;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("Creator", mCreator);
        super.onSaveInstanceState(outState);
    }
    
    private void getUserTrackList(){
        // One request at a time: a second pull-up or a retry tap while one runs only shows a
        // toast.
        if(mTrackListOperation!=null&&mTrackListOperation.isRunning()){
            velvanorToast(R.string.loading_wait);
            return ;
        }
        // The first page hides the list behind the loading view; later pages load under the
        // pull-up footer.
        if(mPage==1){
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mListView.setVisibility(View.GONE);
        }
        mTrackListOperation = AuthorTrackListOperation.create(mCreator.creatorId, 1, mPage);
        mTrackListOperation.addOperationListener(this);
        mTrackListOperation.start();
    }
    
    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation,
            OperationResult result) {
        if(operation==mTrackListOperation){
            getTrackListFinished(result) ;
        }
    }
    
    private void setAdapter(ArrayList<TrackList> list){
        // The adapter is created with the first non-empty page and keeps the list reference; later
        // calls only notify.
        if(mOwnTrackListAdapter==null){
            mOwnTrackListAdapter = new OwnTrackListAdapter(getActivity(),false, list);
            mListView.setOnScrollListener(mOwnTrackListAdapter);
            mListView.setAdapter(mOwnTrackListAdapter);
        }else{
            mOwnTrackListAdapter.notifyDataSetChanged();
        }
    }
    
    private void getTrackListFinished(OperationResult result){
        mListView.onRefreshComplete(); ;
        if(result!=null){
            if(result.succ){
                if(result.data instanceof ArrayList){
                    ArrayList list = (ArrayList)result.data ;
                    // A first-page result replaces any earlier items.
                    if(mPage==1) mList.clear();
                    // An empty page leaves the adapter and header untouched but still counts as
                    // loaded.
                    if(list.size()>0){
                        mList.addAll(list);
                        mHeaderView.setUser(mCreator, result.totalRow);
                        setAdapter(mList);
                    }
                    // Pull-up stays on while fewer items are held than totalRow: totalRow 25 with
                    // 20 items keeps it, 25 items turns it off.
                    if(result.totalRow<=mList.size()){
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }else{
                        if(mListView.getMode()!=PullToRefreshBase.Mode.PULL_FROM_END){
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mPage++;
                }else{
                    // Non-list data, a server error and a missing result each show a failure face,
                    // whose tap calls getUserTrackList again, plus a toast.
                    mLoadingView.showFailureFace(R.string.data_error);
                    velvanorToast(R.string.data_error);
                }
            }else{
                if(result.error!=null){
                    mLoadingView.showFailureFace(result.error.msg);
                    velvanorToast(result.error.msg);
                }else{
                    velvanorToast(R.string.unknown_error);
                    mLoadingView.showFailureFace(R.string.unknown_error);
                }
            }
        }else{
            mLoadingView.showFailureFace(R.string.unknown_error);
            velvanorToast(R.string.unknown_error);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Positions 0 and 1 are ignored; position 2 maps to the adapter's first item.
        int position = pos-2;
        if(position>=0){
            TrackList item = (TrackList)mOwnTrackListAdapter.getItem(position);
            if(item!=null){
                showTrackListDetail(item);
            }
        }
    }
    
    private void showTrackListDetail(TrackList trackList){
        // Opens the detail with TrackListDetailFragment.STATUS as a third argument, unlike the tab
        // fragment's two-argument call.
        launchFragment(TrackListDetailFragment.newInstance(trackList.remoteId,trackList.title , TrackListDetailFragment.STATUS) , "TrackListDetailFragment") ;
    }
}
