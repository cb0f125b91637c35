/*
 * Shows one period of a video set. A header holds the current video name, the period name, the
 * intro, a count hint and a loading view, above a list of the period's video parts. The period
 * passed in the arguments fills the header at once, and its periodId drives a detail request. That
 * result rebuilds the list with the main video first. Row taps go to a listener supplied by the
 * host, and setCurrVideoInfo lets the host change the shown video name. The request is cancelled
 * on destroy.
 */
package com.privefen.tienalmusic.fragments.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.VideoDetailAdapter;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.adapters.views.TextInfoItemView;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoSetPeriod;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.video.VideoSetPeriodDetailOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.ArrayList;

/** 影视详情界面 */
public class VideoSetPeriodDetailFragment extends TabFragment implements HttpOperationListener, View.OnClickListener {

	private TextView mVideoNameTextView = null; // 视频名称
	private ListView mListView = null;
	private LoadingView mLoadingView = null;

	private VideoSetPeriodDetailOperation mSetPeriodDetailOperation = null;
	private VideoListAdapter mVideoListAdapter = null;
	/**
	 * This stays null until the host calls setOnVideoDetailItemClickListener, and row taps are
	 * dropped until then.
	 */
	private VideoDetailAdapter.OnVideoDetailItemClickListener mItemClickListener = null;
	
	private VideoSetPeriod mVideoSetPeriod = null;	// 当前影视集一期内容
	private TextInfoItemView mTextInfoItemView = null;	// 视频内容
	private MainHintView mMainHintView = null;	// 视频数量
	private TextView mPeriodTextView = null;	// 视频名称
	
	private String mPeriodId = null; // 一期内容id
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_video_detail;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (ListView) getRootView().findViewById(R.id.videodetail_listview);	// 影视集
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// the first row is the list header
				int position = pos - 1;
				// The header added below is row 0, so pos 1 maps to adapter index 0.
				if (position >= 0) {
					VelvanorVideoInfo videoInfo = (VelvanorVideoInfo) mVideoListAdapter.getItem(position);
					if (mItemClickListener != null) {
						mItemClickListener.onSameVideoClick(videoInfo);
					}
				}
			}
		});
		View headerView = View.inflate(getActivity(), R.layout.video_set_period_header_view, null);
		// The header is added as not selectable and stays above whatever adapter is set later.
		mListView.addHeaderView(headerView, null, false);
		
		mVideoNameTextView = (TextView)headerView.findViewById(R.id.video_set_period_video_name_tv);	// 当前播放视频名称
		mLoadingView = (LoadingView)headerView.findViewById(R.id.video_set_period_loadingview);	// 列表加载
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry is possible only once a period id is known.
				if(!TextUtils.isEmpty(mPeriodId)){
					getSetPeriodDetail(mPeriodId);
				}
			}
		});
		mTextInfoItemView = (TextInfoItemView)headerView.findViewById(R.id.video_set_period_intro_titv);
		mTextInfoItemView.setTextColor(getResources().getColor(R.color.gray));
		mTextInfoItemView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp13));
		mMainHintView = (MainHintView)headerView.findViewById(R.id.video_set_period_num_hv);
		mPeriodTextView = (TextView)headerView.findViewById(R.id.video_set_period_name_tv);
		
		
		// Arguments win over saved state here. Saved state is read only when the fragment has no
		// arguments.
		if(getArguments() != null){
			mVideoSetPeriod = (VideoSetPeriod)getArguments().getSerializable("VideoSetPeriod");
			mPeriodId = mVideoSetPeriod.periodId;
			if(mVideoSetPeriod.mainVideoInfo != null){
				mPeriodTextView.setText(mVideoSetPeriod.mainVideoInfo.getVideoName());
				mTextInfoItemView.setText(mVideoSetPeriod.mainVideoInfo.description);
				setCurrVideoInfo(mVideoSetPeriod.mainVideoInfo);
			}
		}else if(savedInstanceState != null){
			mPeriodId = savedInstanceState.getString("id");
		}
		
		
		// An adapter with no data is set right away so the header shows during loading. The load
		// result replaces it.
		mVideoListAdapter = new VideoListAdapter(getActivity(), 1, null, null);
		mListView.setAdapter(mVideoListAdapter);
		if(!TextUtils.isEmpty(mPeriodId)){
			getSetPeriodDetail(mPeriodId);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The saved id comes from mVideoSetPeriod, which the load result replaces. With no period
		// object, nothing is saved.
		if(mVideoSetPeriod != null){
			outState.putString("id", mVideoSetPeriod.periodId);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mSetPeriodDetailOperation);
		super.onDestroy();
	}

	@Override
	public void onTabSelected() {
	}

	private void down() {
	}
	
	/** 设置当前播放视频信息 */
	public void setCurrVideoInfo(VelvanorVideoInfo videoInfo){
		// The host may call this at any time, so the call is ignored while the fragment is not
		// attached.
		if(!isAdded()){
			return ;
		}
		// A known singer is appended after a dash, e.g. "Song-Singer". A null singer leaves the
		// video name alone.
		if(videoInfo.singerName == null){
			mVideoNameTextView.setText(videoInfo.getVideoName());
		}else{
			mVideoNameTextView.setText(videoInfo.getVideoName() + "-" + videoInfo.singerName);
		}
	}
	
	private void getSetPeriodDetail(String periodId){
		// The intro and the count hint are hidden while loading. Only a successful load with
		// content shows them again.
		mTextInfoItemView.setVisibility(View.GONE);
		mMainHintView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		
		mSetPeriodDetailOperation = VideoSetPeriodDetailOperation.create(periodId);
		mSetPeriodDetailOperation.addOperationListener(this);
		mSetPeriodDetailOperation.start();
	}

	private void getSetPeriodDetailFinished(OperationResult result) {
		if (result != null && result.succ) {
			if (result.data instanceof VideoSetPeriod) {
				mVideoSetPeriod = (VideoSetPeriod)result.data;
				// A null part list becomes empty, so the size checks and the adapter never see
				// null.
				if(mVideoSetPeriod.videoPartList == null){
					mVideoSetPeriod.videoPartList = new ArrayList<VelvanorVideoInfo>();
				}
				if(mVideoSetPeriod.mainVideoInfo != null){
					mPeriodTextView.setText(mVideoSetPeriod.mainVideoInfo.getVideoName());
					// An empty description leaves the intro hidden.
					if(!TextUtils.isEmpty(mVideoSetPeriod.mainVideoInfo.description)){
						mTextInfoItemView.setText(mVideoSetPeriod.mainVideoInfo.description);
						mTextInfoItemView.setVisibility(View.VISIBLE);
					}					
					// The main video is prepended only when other parts exist, e.g. 3 parts give 4
					// rows with the main video at index 0. A period with no parts shows no rows.
					if(mVideoSetPeriod.videoPartList.size() > 0){
						mVideoSetPeriod.videoPartList.add(0, mVideoSetPeriod.mainVideoInfo);
					}
				}
				// The new adapter replaces the empty one and also receives the list's scroll
				// events.
				mVideoListAdapter = new VideoListAdapter(getActivity(), 1, null, mVideoSetPeriod.videoPartList);
				mListView.setAdapter(mVideoListAdapter);
				mListView.setOnScrollListener(mVideoListAdapter);
				
				mLoadingView.setVisibility(View.GONE);
				// The count hint is shown only when the list has rows.
				if(mVideoSetPeriod.videoPartList.size() > 0){
					mMainHintView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Failures appear on the header's loading view, whose failure face retries with
			// mPeriodId. Success with data that is not a VideoSetPeriod changes nothing.
			showError(mLoadingView, result);
		}
	}

	/** 设置视频列表回调 */
	public void setOnVideoDetailItemClickListener(VideoDetailAdapter.OnVideoDetailItemClickListener l) {
		mItemClickListener = l;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Results from any other operation are ignored.
		if (mSetPeriodDetailOperation == operation) {
			getSetPeriodDetailFinished(result);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
