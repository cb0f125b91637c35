/*
 * Shows one video set chosen by id. The id is read from saved state or the fragment arguments, and
 * a detail request is started. The finished result fills the title, header image, intro text and a
 * period list in the zoomable list supplied by the base class. Tapping a period row opens a
 * separate activity and passes that period as an extra. mVideoSetInfo is shared by the request
 * callback, the header view, the list height and the row clicks, and it stays null until a
 * successful load. The id is saved for recreation, and the request is cancelled on destroy.
 */
package com.privefen.tienalmusic.fragments.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoSetPeriodDetailActivity;
import com.privefen.tienalmusic.adapters.VideoSetPeriodAdapter;
import com.privefen.tienalmusic.common.StringUtils;
import com.privefen.tienalmusic.data.VideoSetInfo;
import com.privefen.tienalmusic.data.VideoSetPeriod;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.video.VideoSetDetailOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

/** 影视集详情界面 */
public class VideoSetDetailFragment extends BaseListZoomFragment implements View.OnClickListener, HttpOperationListener{

	private VideoSetPeriodAdapter mVideoListAdapter = null;
	
	private VelvanorTextView mIntroTextView = null;
	private View mHeaderBottomView = null;
	
	private VideoSetDetailOperation mVideoSetDetailOperation = null;
	private VideoSetInfo mVideoSetInfo = null;
	private String mVideoSetId = null;
	
	public static VideoSetDetailFragment newInstance(String videoSetId) {
		VideoSetDetailFragment fragment = new VideoSetDetailFragment();
		Bundle args = new Bundle();
		args.putString("id", videoSetId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		// Saved state wins over arguments. If saved state exists but lacks the id, the arguments
		// are not consulted and the id stays null.
		if(savedInstanceState != null){
			mVideoSetId = savedInstanceState.getString("id");
		}else if(getArguments() != null){
			mVideoSetId = getArguments().getString("id");
		}
		// With no usable id the fragment shows an error and goes back before any listener is set
		// or request started.
		if(TextUtils.isEmpty(mVideoSetId)){
			velvanorToast(R.string.data_error);
			onTitleBackClick();
			return ;
		}
		
		setListViewDivider(R.drawable.list_divider_video);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// the first row is the list header
				int position = pos -1;
				// Period rows exist only after a successful load has set mVideoSetInfo and built
				// the adapter from its list, so this lookup reads the same list the adapter shows;
				// pos 1 maps to index 0.
				if (position >= 0) {
					VideoSetPeriod periodInfo = mVideoSetInfo.periodsVideoList.get(position);
					Intent intent = new Intent(getActivity() , VideoSetPeriodDetailActivity.class);
					intent.putExtra("VideoSetPeriod", periodInfo);
					startActivity(intent);
				}
			}
		});
		
		showTitleRightAction(false);
		getVideoSetDetail();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// When saved state exists, it alone supplies the id on reload, so the key is written
		// whenever the id is known.
		if(mVideoSetId != null){
			outState.putString("id", mVideoSetId);
		}
		super.onSaveInstanceState(outState);
	}

	private void getVideoSetDetail() {
		// A running request only triggers the wait toast and does not stop this call. The field
		// then points at the new operation, so only its result passes the check in
		// onHttpOperationFinished.
		if (mVideoSetDetailOperation != null && mVideoSetDetailOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
		}
		showLoadingView(true);
		mVideoSetDetailOperation = VideoSetDetailOperation.create(mVideoSetId);
		mVideoSetDetailOperation.addOperationListener(this);
		mVideoSetDetailOperation.start();
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		// Tapping the failure face repeats the same detail request.
		getVideoSetDetail();
	}

	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mVideoSetDetailOperation);
		super.onDestroy();
	}

	@Override
	public int currModuleType() {
		return 23;
	}

	@Override
	protected int getOperationBarHeight() {
		return 0;
	}

	@Override
	protected View getOperationView() {
		return null;
	}

	@Override
	protected View getHeaderBottomView() {
		// The header view is inflated once and reused. Its intro text is refreshed on each call
		// once data exists, so a header fetched before the load stays empty until the load
		// callback sets the text.
		if (mHeaderBottomView == null) {
			initHeaderIntroduceView();
		}
		if(mIntroTextView != null){
			if(mVideoSetInfo != null){
				mIntroTextView.setText(mVideoSetInfo.intro);
			}	
		}

		return mHeaderBottomView;
	}

	private void initHeaderIntroduceView() {
		mHeaderBottomView = View.inflate(getActivity(), R.layout.list_operation_intro_view, null);
		
		mIntroTextView = (VelvanorTextView) mHeaderBottomView.findViewById(R.id.list_operation_intro_tv);
		// The intro text and the intro button share onClick, which opens the info view.
		mIntroTextView.setOnClickListener(this);
		mHeaderBottomView.findViewById(R.id.list_operation_intro_btn).setOnClickListener(this);
	}
	
	

	@Override
	protected int getListViewHeightBasedOnChildren() {
		// The height is estimated as a fixed row height times the period count, e.g. 5 periods at
		// 80 px give 400 px. It is 0 before the load.
		if (mVideoSetInfo != null && mVideoSetInfo.periodsVideoList != null) {
			return getResources().getDimensionPixelSize(R.dimen.video_item_height) * mVideoSetInfo.periodsVideoList.size();
		}
		return 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		// Scroll events reach the adapter only after a successful load has created it.
		if (mVideoListAdapter != null) {
			mVideoListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		
		if (mVideoListAdapter != null) {
			mVideoListAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void share() {
	}

	@Override
	public void onClick(View v) {
		// Any click opens the info view, whose content comes from setInfo during the load.
		showInfoView(true);
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Results from any other operation, including a replaced one, are ignored.
		if(operation == mVideoSetDetailOperation){
			getVideoSetDetailFinished(result);
		}
	}

	private void getVideoSetDetailFinished(OperationResult result) {
		// There are three outcomes: success with a VideoSetInfo fills the screen, success with
		// other data shows the no-data view, and failure or a null result goes to showError.
		if(result != null && result.succ){
			if(result.data instanceof VideoSetInfo){
				mVideoSetInfo = (VideoSetInfo) result.data;

				setTitle(mVideoSetInfo.name);
				setHeaderImagePath(mVideoSetInfo.imgUrl);
				// An empty intro skips both the text and setInfo, so the info view keeps whatever
				// it held before.
				if(!StringUtils.isEmpty(mVideoSetInfo.intro)){
					if(mIntroTextView != null){
						mIntroTextView.setText(mVideoSetInfo.intro);
					}
					setInfo(mVideoSetInfo.name, mVideoSetInfo.intro);
				}
				// A null list is replaced by an empty one, so the size check, the adapter and the
				// row lookup never see null.
				if(mVideoSetInfo.periodsVideoList == null){
					mVideoSetInfo.periodsVideoList = new ArrayList<VideoSetPeriod>();
				}
				// An empty set adds a fixed-height placeholder, and the adapter is still installed
				// with the empty list.
				if(mVideoSetInfo.periodsVideoList.size() == 0){
					View view = View.inflate(getActivity(), R.layout.empty_view, null);
					addListNoneView(view, getResources().getDimensionPixelSize(R.dimen.empty_view_height));
				}
				mVideoListAdapter = new VideoSetPeriodAdapter(getActivity(),true, null, mVideoSetInfo.periodsVideoList);
				setAdapter(mVideoListAdapter);
				showLoadingView(false);
			}else{
				showLoadingViewNoData();
			}
		}else{
			showError(result);
		}
	}

}
