/*
 * Shows the current monthly poll ranking as one list fetched in a single request, with a header
 * holding the programme intro and the period title. onFirstActivityCreated wires the loading view,
 * list and header and starts getMonthPoll; the failure face retries the same call.
 * getMonthPollFinished fills the header, builds a new adapter and shows the share title action
 * only when the response has a share URL. share then reads that URL from the stored response.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.data.KangBaPollInfoV2;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaNetMonthPollOperation_v2;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class KangBaMonthPollFragment extends TitleFragment implements AdapterView.OnItemClickListener,HttpOperationListener{
	

	public static KangBaMonthPollFragment newInstance(){
		return new KangBaMonthPollFragment();
	}
	
	
	/**
	 * Header view added to the list, so list positions run one ahead of adapter rows.
	 */
	private ListActionView mListActionView = null;
	private KangBaPollListAdapter mKangBaPollListAdapter = null;
	private KangBaNetMonthPollOperation_v2 mKangBaNetMonthPollOperation_v2 = null;
	private LoadingView mLoadingView;
	private ListView mListView;
	/**
	 * Last successful response, read later by share; null until a fetch succeeds.
	 */
	private KangBaPollInfoV2 mKangBaPollInfoV2 = null;
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_kb_month_poll;
	}


	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mLoadingView = (LoadingView) getRootView().findViewById(R.id.kb_month_poll_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				getMonthPoll();
			}
		});
		
		mListView = (ListView) getRootView().findViewById(R.id.kb_month_poll_listview);
		setListDivider(mListView, R.drawable.list_divider_video_140);
		mListView.setOnItemClickListener(this);
		setListDivider(mListView, R.drawable.list_divider_full_width);
		
		mListActionView = new ListActionView(getActivity());
		// Added here, before setAdapter is called in getMonthPollFinished, which ListView on older
		// platform versions requires for header views.
		mListView.addHeaderView(mListActionView);
		mListActionView.getListActionBar().showActionButton(false);
		getVelvanorTitleView().setRightImageAction(R.drawable.ic_title_share);
		getVelvanorTitleView().showRightAction(false);
		
		getMonthPoll();
		
		// Hides the share action after the request starts; getMonthPollFinished turns it on when
		// the response carries a share URL.
		showTitleRightAction(false);
	}

	@Override
	public void onTitleRightClick() {
		share();
	}
	
	
	/**
	 * A request already running only triggers a wait toast. Otherwise the list is hidden behind
	 * the loading spinner until the result arrives.
	 */
	private void getMonthPoll(){
		if(mKangBaNetMonthPollOperation_v2!=null && mKangBaNetMonthPollOperation_v2.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mListView.setVisibility(View.GONE);
		mKangBaNetMonthPollOperation_v2 = KangBaNetMonthPollOperation_v2.create();
		mKangBaNetMonthPollOperation_v2.addOperationListener(this);
		mKangBaNetMonthPollOperation_v2.start();
	}
	
	private void setPeriods(String periods) {
		// Skips the period text if the header's action bar is absent.
		if (mListActionView.getListActionBar() != null) {
			mListActionView.getListActionBar().setInfoText(periods);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position minus one skips the header, so position 1 is the first ranked entry.
		Object item = mKangBaPollListAdapter.getItem(position - 1);
		if (item instanceof VelvanorVideoInfo) {
			Intent i = new Intent(getActivity(), VideoDetailActivity.class);
			VelvanorVideoInfo info = (VelvanorVideoInfo)item; 
			// Writes into the item held by the adapter before it goes into the intent; the text
			// puts info.ranking between the fixed prefix and suffix.
			info.kangBaDescribe = "康巴卫视藏歌排行榜：第" + info.ranking + "名";
			i.putExtra("VideoInfo", info);
			i.putExtra("ModeType", 12);
			startActivity(i);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(operation == mKangBaNetMonthPollOperation_v2){
			getMonthPollFinished(result);
		}
		
	}
	
	
	private void getMonthPollFinished(OperationResult result){
		// Needs a successful result whose data is a KangBaPollInfoV2; anything else, including a
		// null result, goes to the error face.
		if(result!=null && result.succ && result.data instanceof KangBaPollInfoV2) {
			mKangBaPollInfoV2 = (KangBaPollInfoV2)result.data;
			if(mKangBaPollInfoV2.programInfo != null){
				mListActionView.getListInfoView().setInfoText(mKangBaPollInfoV2.programInfo.intro);
				showTitleRightAction(!TextUtils.isEmpty(mKangBaPollInfoV2.programInfo.shareUrl));
			}
			if(mKangBaPollInfoV2.pollList !=null){
				// A new adapter is built on every successful fetch and replaces any earlier one.
				mKangBaPollListAdapter = new KangBaPollListAdapter(getActivity(), 1, null, mKangBaPollInfoV2.pollList, 12);
				if(mKangBaPollInfoV2.periodsV2!=null){
					setPeriods(mKangBaPollInfoV2.periodsV2.getFullTitle());
				}
				mListView.setAdapter(mKangBaPollListAdapter);
				mListView.setOnScrollListener(mKangBaPollListAdapter);
				// An empty list still shows the list and header, with a no-data toast.
				if(mKangBaPollInfoV2.pollList.size() == 0){
					velvanorToast(R.string.search_no_data);
				}
				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				// A null poll list, unlike an empty one, leaves only the no-data hint visible.
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}else{
			showError(mLoadingView, result);
		}
	}

	public void share() {
		if (mKangBaPollInfoV2 != null && mKangBaPollInfoV2.programInfo != null && !TextUtils.isEmpty(mKangBaPollInfoV2.programInfo.shareUrl)) {
			WebShareDialog dialog = new WebShareDialog(getActivity());
			ShareInfo info = new ShareInfo();
			info.shareTitle = "康巴卫视藏歌榜：本月月榜";
			info.shareUrl = mKangBaPollInfoV2.programInfo.shareUrl;
			info.shareImgUrl = mKangBaPollInfoV2.programInfo.shareImgUrl;
			info.moduleType = 12;
			dialog.setShareInfo(info);
			dialog.show();
		} else {
			toast(R.string.share_no_url);
		}
	}
	
	public void showTitleRightAction(boolean show){
		// Guarded because the title view may be absent when this runs.
		if(getVelvanorTitleView()!=null){
			getVelvanorTitleView().showRightAction(show);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the latest fetch if it is still running, before the base class tears down.
		cancelOperationIfRunning(mKangBaNetMonthPollOperation_v2);
		super.onDestroy();
	}
}
