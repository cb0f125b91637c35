/*
 * Shows the videos of one partner period in a zoomable list. The id and name come from the
 * arguments or saved state and drive a detail request. Its result builds the video adapter, the
 * total-count text, the intro and the creator header. A successful period result then triggers a
 * discussion-count request, and a positive count is written into button 0 of the operation header,
 * the same button whose click opens the discussion screen. The top view, action bar and header are
 * created lazily, during load or when the base class first asks for them, and the setters only
 * touch views that already exist. Both requests are cancelled in onDestroy.
 */
package com.privefen.tienalmusic.fragments.partner;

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
import com.privefen.tienalmusic.data.PartnerPeriods;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.partner.PartnerPeriodDetailsOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class PartnerPeriodVideoFragment extends BaseListZoomFragment implements AdapterView.OnItemClickListener,HttpOperationListener, OnDataClickListener, View.OnClickListener, CustomAdapterHelper {

	private String mPeriodId;
	
	/**
	 * Header that holds the creator and the discussion button; built on the first
	 * getHeaderBottomView call, so setCreator and setDiscussNum skip it until then.
	 */
	private ListOperationHeaderView mOperationHeaderView = null;
	/**
	 * Both this bar and the bar inside mListActionView receive the total-video text;
	 * mListActionView also carries the intro text.
	 */
	private ListActionBar mListActionBar = null;
	private ListActionView mListActionView = null;
	
	private PartnerPeriodDetailsOperation mDetailOperation = null;
	private DiscussNumOperation mDiscussNumOperation = null;

	
	/**
	 * Null until a successful detail result carries PartnerPeriods data; getVideoCount, share and
	 * discuss check it for null.
	 */
	private PartnerPeriods mPartnerPeriods = null;
	
	private VideoListAdapter mVideoListAdapter = null;
	
	public static PartnerPeriodVideoFragment newInstance(String periodId,
			String periodName) {
		PartnerPeriodVideoFragment fragment = new PartnerPeriodVideoFragment();

		Bundle args = new Bundle();
		args.putString("PeriodId", periodId);
		args.putString("PeriodName", periodName);
		fragment.setArguments(args);

		return fragment;

	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		String periodName;

		// Saved state wins over the arguments, so a recreated fragment restores the title that
		// onSaveInstanceState stored.
		if (savedInstanceState != null) {
			this.mPeriodId = savedInstanceState.getString("PeriodId");
			periodName = savedInstanceState.getString("PeriodName");
		} else {
			this.mPeriodId = this.getArguments().getString("PeriodId");
			periodName = this.getArguments().getString("PeriodName");
		}

		this.setTitle(periodName);
		// Without an id no request can be built, so it reports a data error and leaves through the
		// title back action.
		if (TextUtils.isEmpty(this.mPeriodId)) {
			VelvanorToast.makeText(this.getActivity(), R.string.data_error);
			this.onTitleBackClick();
			return;
		}

		// Both bars are built before the fetch so the result handler has views to write the count
		// and intro into.
		this.createCustomTopView();
		this.createOperationView() ;
		
		this.setLoadMoreMode(false);
		this.setOnItemClickListener(this);

		this.getPartnerPeriodDetail();

		// The share action stays hidden until a result with videos and a non-empty shareUrl turns
		// it on.
		this.showTitleRightAction(false);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected View getHeaderBottomView() {
		// Built once; its listener treats resId 0 as the discussion button, the same index that
		// setDiscussNum labels with the count.
		if (this.mOperationHeaderView == null) {
			this.mOperationHeaderView = new ListOperationHeaderView(this.getActivity()) ;
			this.mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {
				@Override
				public void onDataClick(View view, int resId, Object data) {
					if (resId == 0) {
						PartnerPeriodVideoFragment.this.discuss() ;
					}
				}
			}) ;
		}
		
		return this.mOperationHeaderView ;
	}
	
	
	@Override
	protected int getListViewHeightBasedOnChildren() {
		// Adds one fixed item height per video to the operation bar height. For example, 3 videos
		// with a 120px item and a 90px bar give 90 + 3 × 120 = 450px. With no data loaded the
		// count is 0, so only the bar height remains.
		return this.getOperationBarHeight() + this.getVideoCount() * this.getResources().getDimensionPixelSize(R.dimen.video_item_height);
	}
	
	private int getVideoCount() {
		if (this.mPartnerPeriods != null && this.mPartnerPeriods.videoList != null) {
			return this.mPartnerPeriods.videoList.size() ;
		}
		
		return 0 ;
	}
	
	@Override
	protected int getOperationBarHeight() {
		return this.getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
	}
	
	@Override
	protected View getOperationView() {
		// Lazy creation makes the bar available whether the base class asks before or after
		// onBaseFragmentLoad; createOperationView checks for null again, so the bar is built only
		// once.
		if (this.mListActionBar == null) {
			this.createOperationView() ;
		}
		
		return this.mListActionBar ;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only once an id is known; the current title is stored as the name for restoration.
		if (this.mPeriodId != null) {
			outState.putString("PeriodId", this.mPeriodId);
			outState.putString("PeriodName", this.getTitle());
		}
	}

	/**
	 * Also the retry path from the failure face; each call replaces mDetailOperation, so only the
	 * newest request's callback is matched.
	 */
	private void getPartnerPeriodDetail() {
		this.showLoadingView(true) ;
		this.mDetailOperation = PartnerPeriodDetailsOperation.create(this.mPeriodId);
		this.mDetailOperation.addOperationListener(this);
		this.mDetailOperation.start();
	}
	
	private void createCustomTopView() {
		if (this.mListActionView == null) {
			this.mListActionView = new ListActionView(this.getActivity()) ;
			// The bar embedded in the top view gets the same setup as the operation bar, with its
			// action button hidden.
			this.initListActionBar(this.mListActionView.getListActionBar());
		}
	}
	
	private void createOperationView() {
		if (this.mListActionBar == null) {
			this.mListActionBar = new ListActionBar(this.getActivity(), 0);
			this.initListActionBar(this.mListActionBar);
		}
	}
	
	private void initListActionBar(ListActionBar actionBar) {
		if (actionBar != null) {
			actionBar.showActionButton(false) ;
		}
	}

	private void setTotalVideoNum(int videoNum) {
		// getString needs an attached activity, so nothing changes once the fragment is detached.
		// For example, 4 videos give total_video_1 + "4" + total_video_2 on both bars.
		if (this.getActivity() != null) {
			String infoText = this.getString(R.string.total_video_1) + videoNum + this.getString(R.string.total_video_2) ;
			if (this.mListActionView != null) {
				this.mListActionView.getListActionBar().setInfoText(infoText) ;
			}
			
			if (this.mListActionBar != null) {
				this.mListActionBar.setInfoText(infoText) ;
			}
			
		}
	}
	
	private void setListTopInfoText(String infoText) {
		if (this.mListActionView != null) {
			this.mListActionView.getListInfoView().setInfoText(infoText) ;
		}
	}
	
	private void setCreator(Creator creator , int listenNum) {
		// Does nothing until the header view exists; a null creator is swapped for the default
		// creator so the header always gets one.
		if (this.mOperationHeaderView != null) {
			Creator validCreator = creator ;
			if (validCreator == null) {
				validCreator = Creator.createDefaultCreator(this.getActivity()) ;
			}
			
			this.mOperationHeaderView.setCreator(validCreator, listenNum) ;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is one less than the list position, so position 1 opens video 0; items
		// that are not videos are ignored.
		Object object = this.mVideoListAdapter.getItem(position - 1) ;
		if (object instanceof VelvanorVideoInfo) {
			VelvanorVideoInfo videoInfo = (VelvanorVideoInfo)object ;
			Intent intent = new Intent(this.getActivity(), VideoDetailActivity.class) ;
			intent.putExtra("VideoInfo", videoInfo) ;
			this.startActivity(intent) ;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.cancelOperationIfRunning(this.mDetailOperation);
		this.cancelOperationIfRunning(this.mDiscussNumOperation) ;
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		this.getPartnerPeriodDetail();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Callbacks are matched by identity against the stored operations; any other operation's
		// result is dropped.
		if (operation == this.mDetailOperation) {
			this.getPartnerPeriodsDetailFinished(result) ;
		} else if (operation == this.mDiscussNumOperation) {
			this.getDiscussNumFinished(result) ;
		}

	}
	
	@Override
	public void share() {
		// Sharing needs loaded period data and a non-null ShareInfo; otherwise a share-failed
		// toast is shown.
		ShareInfo shareInfo = this.mPartnerPeriods != null ? ShareInfo.create(this.mPartnerPeriods) : null ;
		if (shareInfo != null) {
			WebShareDialog shareDialog = new WebShareDialog(this.getActivity()) ;
			shareDialog.setShareInfo(shareInfo);
			shareDialog.show() ;
		} else {
			this.velvanorToast(R.string.share_failed) ;
		}	}
	
	private void getPartnerPeriodsDetailFinished(OperationResult result) {
		// Every other case goes to showError with the raw result: a null result, a failed request,
		// or success without period data.
		if (result != null && result.succ && result.data instanceof PartnerPeriods) {
			this.mPartnerPeriods = (PartnerPeriods)result.data ;
			// A null or empty video list shows the no-data view instead of building the adapter,
			// but the discussion count is still fetched.
			if (this.mPartnerPeriods.videoList != null && this.mPartnerPeriods.videoList.size() > 0) {
				if (this.mPartnerPeriods != null && !TextUtils.isEmpty(this.mPartnerPeriods.shareUrl)) {
					this.showTitleRightAction(true) ;
				}
				this.mVideoListAdapter = new VideoListAdapter(this.getActivity(), 1, this, this.mPartnerPeriods.videoList) ;
				this.setAdapter(this.mVideoListAdapter) ;
				this.showLoadingView(false) ;
				this.setTotalVideoNum(this.mPartnerPeriods.videoList.size()) ;
				
				// Example: an empty introduce with date D becomes the no_intro string, then
				// "<br><br>创建于：", then D; with no date only the intro or its fallback is set.
				String introStr = this.mPartnerPeriods.introduce ;
				if (TextUtils.isEmpty(introStr)) {
					introStr = this.getString(R.string.no_intro) ;
				}
				
				if (!TextUtils.isEmpty(this.mPartnerPeriods.date)) {
					introStr += "<br><br>创建于：" + this.mPartnerPeriods.date ;
				}
				this.setListTopInfoText(introStr) ;
				
				this.setCreator(this.mPartnerPeriods.creator, this.mPartnerPeriods.listenNum) ;
			} else {
				this.showLoadingViewNoData() ;
			}
			
			this.getDiscussNum() ;
		} else {
			this.showError(result) ;
		}
	}
	
	@Override
	public void onDataClick(View view, int resId, Object data) {
		
	}
	

	@Override
	public View getCustomTopView(ListAdapter adapter, ViewGroup parent) {
		// Used through CustomAdapterHelper; it builds the top view on demand if the base class
		// asks before onBaseFragmentLoad has run.
		if (this.mListActionView == null) {
			this.createCustomTopView() ;
		}
		
		return this.mListActionView ;
	}
	
	@Override
	public int currModuleType() {
		return 17;
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The base class handles the scroll first, then the adapter is told, but only once the
		// first successful load has created it.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount) ;
		if (this.mVideoListAdapter != null) {
			this.mVideoListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount) ;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState) ;
		if (this.mVideoListAdapter != null) {
			this.mVideoListAdapter.onScrollStateChanged(view, scrollState) ;
		}
	}
	
	
	private void discuss() {
		if (this.mPartnerPeriods != null) {
			DiscussObject discussObject = new DiscussObject();
			// Uses module type 15 here, the same value getDiscussNum sends with the count request;
			// the fragment itself reports 17 from currModuleType.
			discussObject.moduleType = 15;
			discussObject.id = this.mPartnerPeriods.periodId;
			discussObject.imgUrl = this.mPartnerPeriods.listImageUrl;
			discussObject.title = this.mPartnerPeriods.periodName;
			discussObject.subTitle = this.mPartnerPeriods.introduce;
			discussObject.isVip = true;

			Intent intent = new Intent(this.getActivity(), DiscussActivity.class);
			intent.putExtra("DiscussObject", discussObject);
			this.startActivity(intent);
		}
	}
	
	private void getDiscussNum() {
		this.mDiscussNumOperation = DiscussNumOperation.create(15, this.mPeriodId) ;
		this.mDiscussNumOperation.addOperationListener(this);
		this.mDiscussNumOperation.start();
	}
	
	private void getDiscussNumFinished(OperationResult result) {
		if (result.succ) {
			// The data is unboxed as an Integer; a count of zero or less leaves the button label
			// unchanged.
			int discussNum = ((Integer)result.data).intValue() ;
			if (discussNum > 0) {
				this.setDiscussNum(discussNum) ;
			}
		}
	}
	
	protected void setDiscussNum(int discussNum) {
		// Labels button 0 as the discuss string plus the count in parentheses, so 12 gives discuss
		// + "(12)". It is skipped when the count is not positive, the header has not been built,
		// or the fragment is detached.
		if (discussNum > 0 && this.mOperationHeaderView != null && this.getActivity() != null) {
			String btnName = this.getString(R.string.discuss) + "(" + discussNum + ")";
			this.mOperationHeaderView.setButtonText(0, btnName) ;
		}
	}
}
