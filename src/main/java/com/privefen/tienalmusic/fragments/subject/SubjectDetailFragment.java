/*
 * Shows one subject's detail as a list under a zoomable header. The subject id and name come from
 * saved state or arguments, and a detail request is then started. The finished result fills the
 * title, the header image, the share action and a period list adapter. Clicks come back two ways:
 * list row clicks open a period screen chosen by its music and video counts, and the adapter's
 * data-click callback opens the subject's news list or a single news item. mSubject is set only
 * after a successful load, and both sharing and the news list launch depend on it.
 */
package com.privefen.tienalmusic.fragments.subject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SubjectDetailListAdapter;
import com.privefen.tienalmusic.common.StringUtils;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.WebFragment;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.fragments.news.NewsDetailFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.subject.SubjectDetailOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class SubjectDetailFragment extends BaseListZoomFragment implements
		AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {
	private SubjectDetailListAdapter mSubjectDetailAdapter = null;
	private VelvanorHttpOperation mSubjectDetailOperation = null;
	private Subject mSubject = null;
	private String mSubjectId = null;

	/**
	 * Packs the id and display name into arguments under the same keys that onSaveInstanceState
	 * writes, so onBaseFragmentLoad reads either source the same way.
	 */
	public static SubjectDetailFragment newInstance(String subjectId,
			String subjectName) {
		SubjectDetailFragment f = new SubjectDetailFragment();
		Bundle args = new Bundle();
		args.putString("SubjectId", subjectId);
		args.putString("Name", subjectName);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		String name = null;
		// Saved state wins over arguments. After a restore, the name is whatever title was
		// showing, which may already be the server's subject name rather than the one first passed
		// in.
		if (savedInstanceState != null) {
			mSubjectId = savedInstanceState.getString("SubjectId");
			name = savedInstanceState.getString("Name");
		} else {
			mSubjectId = getArguments().getString("SubjectId");
			name = getArguments().getString("Name");
		}

		setTitle(name);
		// With no id the fragment stops here, before click handling or any request is set up,
		// leaving only the title and an error toast.
		if (StringUtils.isEmpty(mSubjectId)) {
			Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
			return;
		}

		showTitleRightAction(false);
		setOnItemClickListener(this);
		setSelector(R.drawable.list_item_no_select);
		setLoadMoreMode(false);

		getSubjectDetail(mSubjectId);
		this.mHeaderContainer.setVisibility(View.GONE);
	}

	private void getSubjectDetail(String subjectId) {
		// Only one detail request runs at a time. A repeat call while one is running just shows a
		// wait toast, so retries from the failure face cannot stack.
		if (mSubjectDetailOperation != null && mSubjectDetailOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(),
					R.string.loading_wait);
			return;
		}

		showLoadingView(true);
		mSubjectDetailOperation = SubjectDetailOperation.create(subjectId);
		mSubjectDetailOperation.addOperationListener(this);
		mSubjectDetailOperation.start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("SubjectId", mSubjectId);
		outState.putString("Name", getTitle());
	}

	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mSubjectDetailOperation);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected View getHeaderBottomView() {
		return null;
	}

	@Override
	protected View getOperationView() {
		return null;
	}

	@Override
    protected int getListViewHeightBasedOnChildren() {
        if (mSubjectDetailAdapter != null) {
            return mSubjectDetailAdapter.getHeight();
        }
        return 0;
    }

	@Override
	protected int getOperationBarHeight() {
		return 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The base class handles the scroll first, then the adapter gets the same event once it
		// exists.
		super.onScrollStateChanged(view, scrollState);
        if (mSubjectDetailAdapter != null) {
            mSubjectDetailAdapter.onScrollStateChanged(view, scrollState);
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mSubjectDetailAdapter != null) {
            mSubjectDetailAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // The clicked row position is shifted down by one before the adapter lookup, so row n maps
	    // to adapter item n - 1. Items that are not SubjectPeriods are ignored.
	    Object obj = mSubjectDetailAdapter.getItem(position - 1);
	    if (obj instanceof SubjectPeriods) {
	        launchPeriodsDetailFragment((SubjectPeriods)obj);
	    }
    }

	private void launchNewsListFragment() {
		// Needs a loaded subject for its name; before the detail request succeeds this does
		// nothing.
		if (mSubject != null) {
			launchFragment(
					SubjectNewsListFragment.newInstance(mSubjectId, mSubject.name)
					, "SubjectNewsListFragment");
		}
	}

	private void launchNewsDetailFragment(NewsInfo newsInfo) {
		if (newsInfo != null) {
		    // Web news opens in a web screen when it converts to WebData, and shows a data-error
		    // toast if conversion gives null. Other news opens the native detail screen with this
		    // screen's current title.
		    if (newsInfo.isWebNews()) {
                WebData data = WebData.convertToWebData(newsInfo);
                if (data != null) {
                    launchFragment(WebFragment.newInstance(data), "WebFragment");
                }else{
                	velvanorToast(R.string.data_error);
                }
		    } else {
    			launchFragment(
    					NewsDetailFragment.newInstance(newsInfo.id, getTitle())
    					, "NewsDetailFragment");
		    }
		}
	}

	private void launchPeriodsDetailFragment(SubjectPeriods periods) {
		// Picks a screen from the two counts. For example, musicNum 5 and videoNum 0 opens the
		// music screen, 0 and 3 opens the video screen, and 5 and 3 opens the combined screen.
		// When both are 0, nothing opens.
		if (periods.musicNum > 0 && periods.videoNum == 0) {
			launchFragment(
					SubjectPeriodMusicFragment.newInstance(periods.periodId, periods.periodName)
					, "SubjectPeriodMusicFragment");
		} else if (periods.musicNum == 0 && periods.videoNum > 0) {
			launchFragment(
					SubjectPeriodVideoFragment.newInstance(periods.periodId, periods.periodName)
					, "SubjectPeriodVideoFragment");
		} else if (periods.musicNum > 0 && periods.videoNum > 0) {
			launchFragment(
					SubjectPeriodFragment.newInstance(periods.periodId, periods.periodName, null)
					, "SubjectPeriodFragment");
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Identity check, so only the callback for the request currently held in the field is
		// handled.
		if (operation == mSubjectDetailOperation) {
			getSubjectDetailFinished(result);
		}
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		getSubjectDetail(mSubjectId);
	}

	private void getSubjectDetailFinished(OperationResult result) {
		if (result != null) {
			if (result.succ) {
				// A success whose data is not a Subject falls through to the no-data view, like an
				// empty result.
				if (result.data instanceof Subject) {
					mSubject = (Subject) result.data;
					setTitle(mSubject.name);
					setHeaderImagePath(mSubject.imgUrl);
					// The title bar's share action is shown only when the subject carries a share
					// URL.
					if (!TextUtils.isEmpty(mSubject.shareUrl)) {
						getVelvanorTitleView().showRightAction(true);
					}
					
					// The adapter is built only when there is at least one period. With a null or
					// empty list no adapter is made here, and the no-data view below is shown.
					if (mSubject.periodsList != null
							&& mSubject.periodsList.size() > 0) {
						mSubjectDetailAdapter = new SubjectDetailListAdapter(
								getActivity(), mSubject, true);
						mSubjectDetailAdapter.setOnDataClickListener(this);
						super.setAdapter(mSubjectDetailAdapter);
						showLoadingView(false);
					}
				}

				// This is checked after the whole success branch, so both a non-Subject result and
				// an empty period list end in the no-data view.
				if (mSubjectDetailAdapter == null) {
					showLoadingViewNoData();
				}
			} else {
		        showError(result);
			}
		} else {
			showError(result);
		}
	}

	@Override
	public void share() {
		ShareInfo shareInfo = null;
		// ShareInfo is built only from a loaded subject. With no subject, or a null ShareInfo, a
		// share-failed toast appears instead of the dialog.
		if (mSubject != null) {
			shareInfo = ShareInfo.create(mSubject);
		}
		if (shareInfo != null) {
			WebShareDialog webShareDialog = new WebShareDialog(getActivity());
			webShareDialog.setShareInfo(shareInfo);
			webShareDialog.show();
		} else {
			velvanorToast(R.string.share_failed);
		}
	}

    @Override
    public void onDataClick(View view, int type, Object obj) {
        // type 1: "more" news, type 0: a single news item
        if (type == 1) {
            launchNewsListFragment();
        } else if (type == 0) {
        	// For a single item the payload must be a NewsInfo, otherwise the click is ignored;
        	// type values other than 0 and 1 are ignored too.
        	if(obj instanceof NewsInfo){
				launchNewsDetailFragment((NewsInfo) obj);
        	}
        }
    }

	@Override
	public int currModuleType() {
		return 14;
	}

}
