/*
 * Shows a paged list of singers of one type, fetched with SingerTypeListOperation and appended
 * into mSingerList, which SingerListAdapter displays. Setup in onFirstActivityCreated wires the
 * views and requests the first page. Each finished page advances mPageIndex, and pulling up from
 * the list end fetches the next one. For types "M" and "W" a letter side bar restarts the listing
 * filtered by initial and sort order, and the page counter, current operation, initial and sort
 * fields are shared by both request paths. Tapping a row opens SingerFragment for that singer.
 */
package com.privefen.tienalmusic.fragments.singer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SingerListAdapter;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.singer.SingerTypeListOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.SideBarH;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class SingerListFragment extends TitleFragment implements HttpOperationListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView = null;
    private VelvanorHttpOperation mSingerListOperation = null;
    private SingerListAdapter mSingerListAdapter = null;
    private ArrayList<VelvanorSingerInfo> mSingerList = null;
    private LoadingView mLoadingView = null;
    /**
     * Next page to request: starts at 1, grows by one after each non-empty page, and is reset to 1
     * when a letter starts a new filtered listing.
     */
    private int mPageIndex = 1;
    private String mType = null;
    
    private SideBarH mSideBar = null;
    private TextView mTextDialog = null;
    /**
     * Null means the unfiltered listing by type; once a side bar letter is touched it is non-null
     * (empty for the 热门 entry), and pull-up and retry then use the filtered request.
     */
    private String mInitial = null;
    /**
     * Sort value sent with filtered requests: 1 for a letter, 0 for the 热门 entry.
     */
    private int mSort = 1;
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_singer_list;
    }

    /**
     * Title and type go into the arguments so onFirstActivityCreated can read them back.
     */
    public static SingerListFragment newInstance(String title, String type) {
        SingerListFragment fragment = new SingerListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            setTitle(bundle.getString("title"));
            mType = bundle.getString("type");
        }
        // Without a type nothing is wired up and no request is made.
        if (TextUtils.isEmpty(mType)) {
            VelvanorToast.makeText(getActivity(), R.string.data_error);
            return;
        }
        // Only these two types get the letter side bar.
        if(mType.equals("M") || mType.equals("W")) {
        	mSideBar = (SideBarH)getActivity().findViewById(R.id.singerlist_sidebar);
            mSideBar.setVisibility(View.VISIBLE);
            mTextDialog = (TextView)getActivity().findViewById(R.id.singerlist_dialog);
            mSideBar.setTextView(mTextDialog);
            mSideBar.setOnTouchingLetterChangedListener(new SideBarH.OnTouchingLetterChangedListener() {
    			
    			@Override
    			public void onTouchingLetterChanged(final String letter) {
    				// Dropping the operation makes getSingerListForInitial restart from the first page
    				mSingerListOperation = null;
					if(letter.equals("热门")) {
						mSort = 0;
						mInitial = "";
					}else {
						mSort = 1;
						mInitial = letter;
					}
  					// The argument is read before the reset inside, so if mPageIndex was 3 the
  					// loading view is not shown while the new letter loads.
  					getSingerListForInitial(mInitial, mPageIndex);
				}
    		});
        }
        
        mListView = (PullToRefreshListView)getActivity().findViewById(R.id.singerlist_listview);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // Pull-up stays off until a finished page reports that more pages remain.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_singer);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up continues whichever listing, filtered or unfiltered, is currently shown.
				if(mInitial != null) {
					getSingerListForInitial(mInitial, mPageIndex);
				}
				else {
					getSingerList(mPageIndex);
				}
			}
        });
        
        mLoadingView = (LoadingView)getActivity().findViewById(R.id.singerlist_loadingview);
        // Retry after a failure reuses the current page and the same listing choice as pull-up.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mInitial != null) {
                    getSingerListForInitial(mInitial, mPageIndex);
                }
                else {
                    getSingerList(mPageIndex);
                }
            }
        });
        
        // The adapter wraps this same list, so later addAll and clear calls show up after
        // notifyDataSetChanged.
        mSingerList = new ArrayList<VelvanorSingerInfo>();
        getSingerList(mPageIndex);
    }

    private void getSingerList(int pageIndex) {
        // A second unfiltered request while one runs is refused with a toast rather than queued.
        if (mSingerListOperation != null && mSingerListOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        if(pageIndex == 1) {
        	mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mListView.setVisibility(View.GONE);
        }
        // The request uses mPageIndex; pageIndex only decides whether the loading view is shown.
        mSingerListOperation = SingerTypeListOperation.create(mType, mPageIndex);
        mSingerListOperation.addOperationListener(this);
        mSingerListOperation.start();
    }
    
    private void getSingerListForInitial(String initial, int pageIndex) {	
		// A null operation marks a fresh letter: page 1, emptied rows and a redrawn list;
		// otherwise the next page of the current letter is fetched.
		if(mSingerListOperation == null){
			mPageIndex = 1;
			mSingerList.clear();
			if(mSingerListAdapter != null) {
				mSingerListAdapter.notifyDataSetChanged();
			}
			mSingerListOperation = SingerTypeListOperation.create(mType, initial, mSort, mPageIndex);
	        mSingerListOperation.addOperationListener(this);
	        mSingerListOperation.start();
		}
		else {
			// This branch takes mInitial instead of the initial argument, which the callers pass
			// as the same value.
			mSingerListOperation = SingerTypeListOperation.create(mType, mInitial, mSort, mPageIndex);
	        mSingerListOperation.addOperationListener(this);
	        mSingerListOperation.start();
		}
		if(pageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
	        mLoadingView.showLoading();
	        mListView.setVisibility(View.GONE);
		}
	}
    
    @Override
    public void onDestroy() {
        // Stops an in-flight request so its listener is not called after the fragment is gone.
        cancelOperationIfRunning(mSingerListOperation);
        super.onDestroy();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Results from an operation replaced by a newer request, such as a previous letter, fail
        // this check and are ignored.
        if (operation == mSingerListOperation) {
            getSingerListFinished(result);
        }
    }

    private void getSingerListFinished(OperationResult result) {
        // Ends the pull-up indicator whether the request succeeded or not.
        mListView.onRefreshComplete();
        if (result != null && result.succ) {
            if (result.data instanceof ArrayList<?>) {
                @SuppressWarnings("unchecked")
                ArrayList<VelvanorSingerInfo> singers = (ArrayList<VelvanorSingerInfo>)result.data;
                if(singers.size() > 0) {
                	mSingerList.addAll(singers);
	                if (mSingerListAdapter == null) {
	                    mSingerListAdapter = new SingerListAdapter(getActivity(), mSingerList);
	                    mListView.setAdapter(mSingerListAdapter);
	                } else {
	                    mSingerListAdapter.notifyDataSetChanged();
	                }
	                // With totalPage 3, finishing page 3 turns pull-up off, while finishing page 2
	                // keeps it on. The check runs before mPageIndex is increased.
	                if(result.totalPage <= mPageIndex) {
	                	mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	                	mListView.setShowIndicator(false);
	                }
	                else {
	                	if(mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END)
	                		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	                }
	                mLoadingView.setVisibility(View.GONE);
	                mListView.setVisibility(View.VISIBLE);
	                mPageIndex += 1;
                }
                else {
                	// An empty page stops further loading and leaves mPageIndex unchanged.
                	mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
            // Also covers a successful result whose data is not a list, which adds no rows.
            if (mSingerList.size() == 0) {
                mLoadingView.showNoDataHint();
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
        	// When rows are already shown the error is reported without the loading view, so the
        	// existing list stays visible.
        	if(mSingerList != null && mSingerList.size() > 0) {
        		showError(null, result);
        	}
        	else {
        		showError(mLoadingView, result);
        	}
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll events reach the adapter only once the first page has created it.
        if (mSingerListAdapter != null) {
            mSingerListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mSingerListAdapter != null) {
            mSingerListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the index into mSingerList.
        launchFragment(SingerFragment.newInstance(mSingerList.get(position)), "SingerFragment");
    }
}
