/*
 * Shows the videos of one subject period. The period id and name come from the saved state or the
 * arguments, and the id is used to start a details request. When that request succeeds, the result
 * fills a video list adapter, the video count text, the intro text and the creator header. A
 * discussion count request then follows, and its result labels the header's discuss button. Both
 * HTTP operations report to onHttpOperationFinished, which routes each result by comparing the
 * operation with the stored field, and both are cancelled in onDestroy.
 */
package com.privefen.tienalmusic.fragments.subject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.CustomAdapterHelper;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.subject.SubjectPeriodDetailsOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class SubjectPeriodVideoFragment extends BaseListZoomFragment implements AdapterView.OnItemClickListener,
HttpOperationListener, OnDataClickListener, View.OnClickListener, CustomAdapterHelper {
	
	/**
	 * Required key for both requests; an empty value closes the screen before any view or request
	 * is created.
	 */
	private String mPeriodId;
	
	private ListOperationHeaderView mOperationHeaderView = null;
	private ListActionBar mListActionBar = null;
	private ListActionView mListActionView = null;
	private SubjectPeriodDetailsOperation mDetailOperation = null;
	private DiscussNumOperation mDiscussNumOperation = null;
	private SubjectPeriods mSubjectPeriods = null;
	private VideoListAdapter mVideoListAdapter = null;
	
	/**
	 * The keys "PeriodId" and "PeriodName" must match the ones read in onBaseFragmentLoad and
	 * written in onSaveInstanceState.
	 */
	public static SubjectPeriodVideoFragment newInstance(String periodId,String periodName) {
		SubjectPeriodVideoFragment f = new SubjectPeriodVideoFragment();

	    Bundle bundle = new Bundle();
	    bundle.putString("PeriodId", periodId);
	    bundle.putString("PeriodName", periodName); 
	    f.setArguments(bundle);

	    return f;
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		// Saved state wins over the arguments because onSaveInstanceState writes the same two
		// keys, but only when an id was loaded.
		if (savedInstanceState != null) {
			mPeriodId = savedInstanceState.getString("PeriodId");
			setTitle(savedInstanceState.getString("PeriodName"));
		} else {
			mPeriodId = getArguments().getString("PeriodId");
			setTitle(getArguments().getString("PeriodName"));
		}
		// The return stops the views from being created and the request from starting once the
		// screen is already closing.
		if (TextUtils.isEmpty(mPeriodId)) {
			VelvanorToast.makeText(getActivity(), R.string.data_error);
			onTitleBackClick();
			return;
		}
		// The views are built before the request starts so the finish handler can find them and
		// fill in their text.
		createCustomTopView();
		createOperationView();
		showTitleRightAction(false);
		setLoadMoreMode(false);
		setOnItemClickListener(this);
		getSubjectPeriodDetail();
	}
	
	/**
	 * Built once and reused; of the header's buttons, only position 0 reacts, and it opens the
	 * discussion screen.
	 */
	protected View getHeaderBottomView() {
		if (mOperationHeaderView == null) {
			mOperationHeaderView = new ListOperationHeaderView(getActivity());
			mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {
				
				@Override
				public void onDataClick(View view, int position, Object data) {
					if (position == 0) {
						discuss();
					}
				}
			});
		}
		return mOperationHeaderView;
	}
	
	@Override
	protected int getListViewHeightBasedOnChildren() {
		// For example, with 5 videos this is the bar height plus five item heights; before the
		// data arrives the count is 0, so only the bar height is returned.
		return getOperationBarHeight() + getVideoCount() * getResources().getDimensionPixelSize(
				R.dimen.video_item_height);
	}
	
	/**
	 * Returns 0 both before the details load and when the period has no video list.
	 */
	private int getVideoCount() {
		int count = 0;
		if (mSubjectPeriods != null && mSubjectPeriods.videoList != null) {
			count = mSubjectPeriods.videoList.size();
		}
		return count;
	}
	
	protected int getOperationBarHeight() {
		return getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
	}
	
	protected View getOperationView() {
		if (mListActionBar == null) {
			createOperationView();
		}
		return mListActionBar;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPeriodId != null) {
			outState.putString("PeriodId", mPeriodId);
			outState.putString("PeriodName", getTitle());
		}
	}
	
	/**
	 * Used for the first load and again for each retry from the failure view; replacing
	 * mDetailOperation means only the newest request's result is matched later.
	 */
	private void getSubjectPeriodDetail() {
		showLoadingView(true);
		mDetailOperation = SubjectPeriodDetailsOperation.create(mPeriodId);
		mDetailOperation.addOperationListener(this);
		mDetailOperation.start();
	}
	
	/**
	 * The action bar inside the top view and the separate operation bar both hide their action
	 * button and later both show the same video count.
	 */
	private void createCustomTopView() {
		if (mListActionView == null) {
			mListActionView = new ListActionView(getActivity());
			initListActionBar(mListActionView.getListActionBar());
		}
	}
	
	private void createOperationView() {
		if (mListActionBar == null) {
			mListActionBar = new ListActionBar(getActivity(), 0);
			initListActionBar(mListActionBar);
		}
	}
	
	private void initListActionBar(ListActionBar listActionBar) {
		if (listActionBar != null) {
			listActionBar.showActionButton(false);
		}
	}
	
	/**
	 * The getActivity check guards the getString calls, which need an attached fragment; the text
	 * is the first string, then the number, then the second string.
	 */
	private void setTotalVideoNum(int totalNum) {
		if (getActivity() != null) {
			String info = getString(R.string.total_video_1) + totalNum
					+ getString(R.string.total_video_2);
			if (mListActionView != null) {
				mListActionView.getListActionBar().setInfoText(info);
			}
			if (mListActionBar != null) {
				mListActionBar.setInfoText(info);
			}
		}
	}
	
	private void setListTopInfoText(String text) {
		if (mListActionView != null) {
			mListActionView.getListInfoView().setInfoText(text);
		}
	}
	
	/**
	 * A null creator is replaced with the default one, so the header always gets a creator along
	 * with the listen count passed as pv.
	 */
	private void setCreator(Creator creator, int pv) {
		if (mOperationHeaderView != null) {
			if (creator == null) {
				creator = Creator.createDefaultCreator(getActivity());
			}
			mOperationHeaderView.setCreator(creator, pv);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one so that list position 1 maps to adapter item 0, which means list position
		// 0 is treated as a row outside the adapter.
		Object obj = mVideoListAdapter.getItem(position - 1);
		if (obj instanceof VelvanorVideoInfo) {
			VelvanorVideoInfo info = (VelvanorVideoInfo) obj;
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("VideoInfo", info);
			startActivity(intent);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling both requests keeps their callbacks from touching views after the fragment is
		// gone.
		cancelOperationIfRunning(mDetailOperation);
		cancelOperationIfRunning(mDiscussNumOperation);
	}
	
	@Override
	public void onLoadingViewFailureFaceClick() {
		getSubjectPeriodDetail();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		// Routing uses identity, so a result from an operation that has since been replaced
		// matches neither field and is ignored.
		if (op == mDetailOperation) {
			getSubjectPeriodsDetailFinished(result);
		} else if (op == mDiscussNumOperation) {
			getDiscussNumFinished(result);
		}
	}
	
	@Override
	public void share() {
		// Before the details load, or if ShareInfo.create yields null, only a failure toast is
		// shown.
		ShareInfo info = null;
		if (mSubjectPeriods != null) {
			info = ShareInfo.create(mSubjectPeriods);
		}
		if (info != null) {
			WebShareDialog dialog = new WebShareDialog(getActivity());
			dialog.setShareInfo(info);
			dialog.show();
		} else {
			velvanorToast(R.string.share_failed);
		}
	}
	
	private void getSubjectPeriodsDetailFinished(OperationResult result) {
		// Needs a non-null result, the success flag and a SubjectPeriods payload; anything else
		// goes to the error view.
		if (result != null && result.succ && result.data instanceof SubjectPeriods) {
			mSubjectPeriods = (SubjectPeriods)result.data;
			// An empty list shows the no-data view, but the discussion count is still requested
			// because that call sits outside this branch.
			if (mSubjectPeriods.videoList != null && mSubjectPeriods.videoList.size() > 0) {
				if (!TextUtils.isEmpty(mSubjectPeriods.shareUrl)) {
					// The share action is shown only when the period has a share URL.
					getVelvanorTitleView().showRightAction(true);
				}
				mVideoListAdapter = new VideoListAdapter(getActivity(), 1, this, mSubjectPeriods.videoList);
				setAdapter(mVideoListAdapter);
				showLoadingView(false);
				setTotalVideoNum(mSubjectPeriods.videoList.size());
				String intro = mSubjectPeriods.introduce;
				if (TextUtils.isEmpty(intro)) {
					intro = getString(R.string.no_intro);
				}
				// The creation date is added after two HTML line breaks and a label, so the info
				// text mixes markup with the intro.
				if (!TextUtils.isEmpty(mSubjectPeriods.date)) {
					intro += "<br><br>创建于："+mSubjectPeriods.date;
				}
				setListTopInfoText(intro);
				setCreator(mSubjectPeriods.creator, mSubjectPeriods.listenNum);
			} else {
				showLoadingViewNoData();
			}
			getDiscussNum();
		} else {
			showError(result);
		}
	}

	@Override
	public View getCustomTopView(ListAdapter adapter, ViewGroup parent) {
		if (mListActionView == null) {
			createCustomTopView();
		}
		return mListActionView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Scroll events before the adapter exists go only to the base class.
		if (mVideoListAdapter != null)
			mVideoListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (mVideoListAdapter != null)
			mVideoListAdapter.onScrollStateChanged(view, scrollState);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Does nothing until the details load. Module type 15 matches the one used for the count
	 * request and returned by currModuleType.
	 */
	private void discuss() {
		if (mSubjectPeriods != null) {
			DiscussObject obj = new DiscussObject();
			obj.moduleType = 15;
			obj.id = mSubjectPeriods.periodId;
			obj.imgUrl = mSubjectPeriods.listImageUrl;
			obj.title = mSubjectPeriods.periodName;
			obj.subTitle = mSubjectPeriods.introduce;
			obj.isVip = true;
			Intent intent = new Intent(getActivity(), DiscussActivity.class);
			intent.putExtra("DiscussObject", obj);
			startActivity(intent);
		}
	}
	
	/**
	 * Uses the id the screen was opened with, not the periodId from the response.
	 */
	private void getDiscussNum() {
		mDiscussNumOperation = DiscussNumOperation.create(15,
				mPeriodId);
		mDiscussNumOperation.addOperationListener(this);
		mDiscussNumOperation.start();
	}
	
	private void getDiscussNumFinished(OperationResult result) {
		// Only a positive count changes the button, so a count of zero leaves its default label.
		if (result.succ) {
			int num = (Integer)result.data;
			if (num > 0) {
				setDiscussNum(num);
			}
		}
	}
	
	/**
	 * For example, a count of 12 gives the discuss string followed by "(12)" on header button 0,
	 * the same button that opens the discussion.
	 */
	protected void setDiscussNum(int num) {
		if (num > 0 && mOperationHeaderView != null && getActivity() != null) {
			String discuss = getString(R.string.discuss) + "("+ num + ")";
			mOperationHeaderView.setButtonText(0, discuss);
		}
	}
	
	@Override
	public int currModuleType() {
		return 15;
	}

	@Override
	public void onDataClick(View view, int position, Object data) {
	}
}
