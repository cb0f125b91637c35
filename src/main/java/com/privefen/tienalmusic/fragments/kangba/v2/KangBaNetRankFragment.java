/*
 * Loads a ranking of videos for one broadcast period and shows it under a header bar that carries
 * the period title and a period picker. onFirstActivityCreated wires the views and requests the
 * ranking with a null period code. getRanking starts a network operation, and its callback goes
 * through onHttpOperationFinished to getRankingFinished. The first successful result builds the
 * adapter and records the periods list, the intro, the current period code and whether sharing is
 * shown. Picking a period in the dialog stores its code and requests again, and later results only
 * replace the adapter's rows.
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
import com.privefen.tienalmusic.adapters.KangBaPeriodsV2Adapter;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.data.KangBaPeriodsV2;
import com.privefen.tienalmusic.data.KangBaRankInfoV2;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.ListItemDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaNetRankOperation_v2;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class KangBaNetRankFragment extends TitleFragment implements AdapterView.OnItemClickListener, HttpOperationListener, View.OnClickListener{
	
	private LoadingView mLoadingView;
	private ListView mListView;
	private ListActionView mListActionView = null;
	
	/**
	 * Filled once, from the first successful result whose periodsList is non-null. showPeriodsDlg
	 * does nothing while it is still null.
	 */
	private ArrayList<KangBaPeriodsV2> mPeriodsList = null;
	
	private ListItemDialog mPeriodsDlg = null;
	
	/**
	 * Null until the first result supplies a code or the user picks a period. The failure-face
	 * retry and the initial load both send this value, so before any success a retry asks for the
	 * default period again.
	 */
	private String mCurrPeriodCode = null;
	
	private KangBaPollListAdapter mKangBaRankListAdapter = null;
	
	private KangBaNetRankOperation_v2 mKangBaNetRankOperation_v2 = null;
	
	private KangBaRankInfoV2 mKangBaNetRankV2 = null;
	
	public static KangBaNetRankFragment newInstance(){
		return new KangBaNetRankFragment();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_kb_net_rank;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mLoadingView = (LoadingView)getRootView().findViewById(R.id.kb_net_rank_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getRanking(mCurrPeriodCode);
			}
		});
		mListView = (ListView) getRootView().findViewById(R.id.kb_net_rank_listview);
		setListDivider(mListView, R.drawable.list_divider_video_140);
		mListView.setOnItemClickListener(this);
		setListDivider(mListView, R.drawable.list_divider_full_width);
		mListActionView = new ListActionView(getActivity());
		// The header takes list position 0, so onItemClick subtracts one to reach the adapter
		// index.
		mListView.addHeaderView(mListActionView);
		mListActionView.getListActionBar().addActionButton(-1, 
				getString(R.string.periods_select), R.drawable.ic_periods, this);
		getVelvanorTitleView().setRightImageAction(R.drawable.ic_title_share);
		getVelvanorTitleView().showRightAction(false);
		getRanking(null);
		// Sharing stays hidden until getRankingFinished sees a non-empty shareUrl in programInfo.
		showTitleRightAction(false);
	}
	
	@Override
	public void onTitleRightClick() {
		share();
	}
	
	private void getRanking(String period_code){
		// Allows one ranking request at a time. A call made while one is running only shows a wait
		// toast and sends nothing.
		if(mKangBaNetRankOperation_v2 != null && mKangBaNetRankOperation_v2.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		// The list stays hidden until getRankingFinished gets a non-null rank list. On failure or
		// no data only the loading view remains.
		mListView.setVisibility(View.GONE);
		mKangBaNetRankOperation_v2 = KangBaNetRankOperation_v2.create(period_code);
		mKangBaNetRankOperation_v2.addOperationListener(this);
		mKangBaNetRankOperation_v2.start();
	}
	
	private void setPeriods(String periodStr){
		if(mListActionView.getListActionBar() != null){
			mListActionView.getListActionBar().setInfoText(periodStr);
		}
	}
	
	@Override
	public void onClick(View v) {
		showPeriodsDlg();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the action header view
		Object o = mKangBaRankListAdapter.getItem(position - 1);
		if(o instanceof VelvanorVideoInfo){
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			VelvanorVideoInfo vi = (VelvanorVideoInfo) o;
			// Builds the description from the row's rank, so ranking 3 gives a text ending in 第3名.
			vi.kangBaDescribe = "康巴卫视藏歌排行榜：第" + vi.ranking + "名";
			intent.putExtra("VideoInfo", (VelvanorVideoInfo) o);
			intent.putExtra("ModeType", 11);
			startActivity(intent);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		// Matches by identity against the latest operation, so a callback from any other operation
		// is ignored.
		if(op == mKangBaNetRankOperation_v2){
			getRankingFinished(result);
		}
	}
	
	private void getRankingFinished(OperationResult opResult){
		if(opResult != null && opResult.succ && (opResult.data instanceof KangBaRankInfoV2)){
			mKangBaNetRankV2 = (KangBaRankInfoV2) opResult.data;
			// Runs only while mPeriodsList is null. Period switches therefore never refresh the
			// periods list or the intro text.
			if(mPeriodsList == null && mKangBaNetRankV2.periodsList != null){
				mPeriodsList = mKangBaNetRankV2.periodsList;
				
				if(mKangBaNetRankV2.programInfo != null){
					mListActionView.getListInfoView().setInfoText(mKangBaNetRankV2.programInfo.intro);
				}
			}
			
			if(mKangBaNetRankV2.curRankList != null){
				// Only the first list result sets the period title, the stored code and the share
				// button. After that the title comes from setPeriods in the dialog handler.
				if(mKangBaRankListAdapter == null){
					mKangBaRankListAdapter = new KangBaPollListAdapter(getActivity(), 2, null, 
							mKangBaNetRankV2.curRankList, 11);
					if(mKangBaNetRankV2.currPeriodCode != null){
						setPeriods(mKangBaNetRankV2.currPeriodTitle);
						mCurrPeriodCode = mKangBaNetRankV2.currPeriodCode;
					}
					mListView.setAdapter(mKangBaRankListAdapter);
					mListView.setOnScrollListener(mKangBaRankListAdapter);
					if(mKangBaNetRankV2.programInfo != null){
						showTitleRightAction(!TextUtils.isEmpty(mKangBaNetRankV2.programInfo.shareUrl));
					}
				}else{
					mKangBaRankListAdapter.resetVideoList(mKangBaNetRankV2.curRankList);
				}
				// An empty list is still displayed, with a no-data toast over it.
				if(mKangBaNetRankV2.curRankList.size() == 0){
					this.velvanorToast(R.string.search_no_data);
				}
				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}else{
			showError(mLoadingView, opResult);
		}
	}
	
	public void share(){
		// Uses the most recent result, so it stays available after a failed refresh if an earlier
		// load succeeded.
		if(mKangBaNetRankV2 != null && mKangBaNetRankV2.programInfo != null 
				&& !TextUtils.isEmpty(mKangBaNetRankV2.programInfo.shareUrl)){
			WebShareDialog dlg = new WebShareDialog(getActivity());
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.shareTitle = "康巴卫视藏歌榜：最近一期网络揭榜";
			shareInfo.shareUrl = mKangBaNetRankV2.programInfo.shareUrl;
			shareInfo.shareImgUrl = mKangBaNetRankV2.programInfo.shareImgUrl;
			shareInfo.moduleType = 12;
			dlg.setShareInfo(shareInfo);
			dlg.show();
		}else{
			this.toast(R.string.share_no_url);
		}
	}
	
	public void showTitleRightAction(boolean show){
		if(getVelvanorTitleView() != null){
			getVelvanorTitleView().showRightAction(show);
		}
	}
	
	@Override
	public void onDestroy(){
		// Cancels the pending ranking request before the fragment is torn down, so
		// getRankingFinished is not called on a destroyed fragment.
		cancelOperationIfRunning(mKangBaNetRankOperation_v2);
		super.onDestroy();
	}
	
	private void showPeriodsDlg(){
		if(mPeriodsList != null){
			// The dialog and its adapter are built once and reused. The highlight starts at index
			// 0 whatever mCurrPeriodCode holds.
			if(mPeriodsDlg == null){
				mPeriodsDlg = new ListItemDialog(getActivity(), R.string.tv_history_rank, null);
				final KangBaPeriodsV2Adapter adapter = new KangBaPeriodsV2Adapter(getActivity(), mPeriodsList, 0);
				adapter.setCurSelectIndex(0);
				mPeriodsDlg.setAdapter(adapter);
				
				mPeriodsDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						adapter.setCurSelectIndex(position);
						adapter.notifyDataSetChanged();
						
						KangBaPeriodsV2 p = mPeriodsList.get(position);
						// The code is stored before the request, so a failure retry asks for the
						// chosen period. If a request is still running, getRanking only toasts,
						// and the title and code change without a new load.
						mCurrPeriodCode = p.code;
						mPeriodsDlg.dismiss();
						setPeriods(p.getFullTitle());
						getRanking(p.code);
					}
				});
			}
			if(!mPeriodsDlg.isShowing()){
				mPeriodsDlg.show();
			}
		}
	}
}
