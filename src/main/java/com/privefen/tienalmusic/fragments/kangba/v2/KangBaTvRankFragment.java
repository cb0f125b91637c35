/*
 * Shows a ranked video list for one period, with a zoomable header, a period picker dialog,
 * sharing and a discussion count. onBaseFragmentLoad requests the default ranking.
 * onHttpOperationFinished tells the two operations apart by identity and routes each result to its
 * handler. The first successful ranking stores the period list and header images, builds the
 * adapter, sets the period label and then starts the discussion-count request; later rankings only
 * reset the adapter's list. Choosing a period in the dialog records its code, relabels both action
 * bars and requests that period again, and the failure-face retry reuses the recorded code.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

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
import com.privefen.tienalmusic.adapters.KangBaPeriodsV2Adapter;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.KangBaPeriodsV2;
import com.privefen.tienalmusic.data.KangBaRankInfoV2;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.ListItemDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaTvRankOperation_v2;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class KangBaTvRankFragment extends BaseListZoomFragment implements HttpOperationListener,
	CustomAdapterHelper, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Created once, on the first successful ranking that has a list; scroll events are forwarded
	 * to it below.
	 */
	private KangBaPollListAdapter mKangBaRankListAdapter = null;
	
	private KangBaTvRankOperation_v2 mKangBaTvRankOperation_v2 = null;
	private ListActionView mListActionView = null;
	private ListActionBar mListActionBar = null;
	private ListOperationHeaderView mOperationHeaderView = null;
	private ListItemDialog mPeriodsDlg = null;
	private DiscussNumOperation mDiscussNumOperation = null;
		
	/**
	 * Taken only from the first successful response; rankings fetched later for other periods do
	 * not replace it.
	 */
	private ArrayList<KangBaPeriodsV2> mPeriodsList = null;
	private KangBaRankInfoV2 mKangBaRankV2 = null;
	/**
	 * Code of the period last chosen or reported, reused by the failure retry; null asks for the
	 * ranking without a period code, as on first load.
	 */
	private String mCurrPeriodCode = null;

	public static KangBaTvRankFragment newInstance() {
		return new KangBaTvRankFragment();
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		setTitle(R.string.kangba_main_name);
		setOnItemClickListener(this);
		setLoadMoreMode(false);
		showTitleRightAction(false);
		setListViewDivider(R.drawable.list_divider_video_ranking);
		// A null code requests the default ranking; the response's currPeriodCode is then recorded
		// when the adapter is first built.
		getRanking(null);
	}
	
	private void getRanking(String periodsCode) {
		// Only one ranking request runs at a time; a second call just shows a wait toast.
		if(mKangBaTvRankOperation_v2 != null && mKangBaTvRankOperation_v2.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		showLoadingView(true);
		mKangBaTvRankOperation_v2 = KangBaTvRankOperation_v2.create(periodsCode);
		mKangBaTvRankOperation_v2.addOperationListener(this);
		mKangBaTvRankOperation_v2.start();
	}
	
	private void getDiscussNum() {
		// Module type 24 and id "1" are the same values discuss() and currModuleType use for this
		// screen.
		mDiscussNumOperation = DiscussNumOperation.create(24, "1");
		mDiscussNumOperation.addOperationListener(this);
		mDiscussNumOperation.start();
	}
	
	private void getDiscussNumFinished(OperationResult result) {
		// Only a positive count changes the button, so a zero count leaves its default label.
		if(result.succ) {
			int num = (Integer)result.data;
			if(num > 0) {
				setDiscussNum(num);
			}
		}
	}

	protected void setDiscussNum(int num) {
		if(num > 0 && mOperationHeaderView != null) {
			// Example: num 12 labels button 0 with the discuss string followed by "(12)".
			String text = getString(R.string.discuss) + "(" + num + ")";
			mOperationHeaderView.setButtonText(0, text);
		}
	}
	
	@Override
	protected View getOperationView() {
		// Created on first call; later calls return the same bar.
		if(mListActionBar == null) {
			mListActionBar = new ListActionBar(getActivity(), 1);
			initListActionBar(mListActionBar);
		}
		return mListActionBar;
	}
	
	@Override
	protected int getOperationBarHeight() {
		return getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
	}
	
	@Override
	protected View getHeaderBottomView() {
		// Created on first call and reused; setDiscussNum and getRankingFinished only reach it
		// after this has run.
		if(mOperationHeaderView == null) {
			mOperationHeaderView = new ListOperationHeaderView(getActivity());
		}
		return mOperationHeaderView;
	}
	
	@Override
	public View getCustomTopView(ListAdapter adapter, ViewGroup listv) {
		// Built lazily, so the program intro is filled in here only if a ranking has already
		// arrived; otherwise getRankingFinished sets it later.
		if(mListActionView == null) {
			initListActionView();
		}	
		return mListActionView;
	}
	
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mKangBaTvRankOperation_v2);
		cancelOperationIfRunning(mDiscussNumOperation);
		super.onDestroy();
	}

	private void initListActionView() {
		if(mListActionView == null) {
			mListActionView = new ListActionView(getActivity());
			ListInfoView infoView = mListActionView.getListInfoView();
			infoView.setTitle(getString(R.string.kangba_rank_rank_introduce));
			if(mKangBaRankV2 != null && mKangBaRankV2.programInfo != null)
				infoView.setInfoText(mKangBaRankV2.programInfo.intro);
			initListActionBar(mListActionView.getListActionBar());
		}
	}
	/**
	 * Shows the current period title, or an empty text before any ranking arrives. The 0 passed to
	 * addActionButton is the value onClick compares with the clicked view's id to open the period
	 * dialog.
	 */
	private void initListActionBar(ListActionBar actionBar) {
		if(mKangBaRankV2 != null) 
			actionBar.setInfoText(mKangBaRankV2.currPeriodTitle);
		else
			actionBar.setInfoText("");
		actionBar.addActionButton(0, getString(R.string.periods_select), 
				R.drawable.ic_periods, this);
	}
	
	/**
	 * Both action bars can show the period, and each is updated only if it has been created.
	 */
	private void setPeriods(String periodsDesc) {
		if(mListActionBar != null)
			mListActionBar.setInfoText(periodsDesc);
		if(mListActionView != null && mListActionView.getListActionBar() != null) 
			mListActionView.getListActionBar().setInfoText(periodsDesc);
	}
	
	/**
	 * The base class handles the scroll first, then the adapter gets the same event once it
	 * exists.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if(mKangBaRankListAdapter != null) {
			mKangBaRankListAdapter.onScroll(view, firstVisibleItem, 
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if(mKangBaRankListAdapter != null) {
			mKangBaRankListAdapter.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	protected int getListViewHeightBasedOnChildren() {
		return Integer.MAX_VALUE;
	}

	private void getRankingFinished(OperationResult result) {
		if(result != null && result.succ && result.data instanceof KangBaRankInfoV2) {
			mKangBaRankV2 = (KangBaRankInfoV2)result.data;
			// Header images and the period list are read once, from the first successful response.
			if(mPeriodsList == null) {
				if(mKangBaRankV2.programInfo != null) {
					mOperationHeaderView.setCommonVelvanorCreator(mKangBaRankV2.programInfo.headerImgUrl);
					setHeaderImagePath(mKangBaRankV2.programInfo.imgUrl);
				}
				mPeriodsList = mKangBaRankV2.periodsList;
			}
			if(mKangBaRankV2.curRankList != null) {
				if(mKangBaRankListAdapter == null) {
					mKangBaRankListAdapter = new KangBaPollListAdapter(getActivity(), 
							2, this, mKangBaRankV2.curRankList, 8);
					// The period title and code are recorded only when the response names a
					// current period.
					if(mKangBaRankV2.currPeriodCode != null) {
						setPeriods(mKangBaRankV2.currPeriodTitle);
						mCurrPeriodCode = mKangBaRankV2.currPeriodCode;
					}
					if(mKangBaRankV2.programInfo != null) {
						if(mListActionView != null) mListActionView.getListInfoView()
							.setInfoText(mKangBaRankV2.programInfo.intro);
						// The share action is shown only when the program has a non-empty share
						// URL.
						showTitleRightAction(!TextUtils.isEmpty(mKangBaRankV2.programInfo.shareUrl));
					}
					setAdapter(mKangBaRankListAdapter);
					// The discussion count is requested once, right after the first adapter is
					// attached.
					getDiscussNum();
				} else {				
					mKangBaRankListAdapter.resetVideoList(mKangBaRankV2.curRankList);
				}
				showLoadingView(false);
				// An empty ranking still hides the loading view, and a no-data toast is shown.
				if(mKangBaRankV2.curRankList.size() == 0) velvanorToast(R.string.search_no_data);
			} else {
				// A successful response without a rank list shows the no-data state.
				showLoadingViewNoData();
			}
		} else {
			// On failure, an existing list is cleared and the error is shown with the loading view
			// hidden; before any list exists, the error is shown through the base class.
			if(mKangBaRankListAdapter != null) {
				mKangBaRankListAdapter.clearData();
				showError(null, result);
				showLoadingView(false);
			} else {
				showError(result);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The position is shifted down by one before the adapter lookup, matching one extra
		// leading row in the list.
		Object obj = mKangBaRankListAdapter.getItem(pos - 1);
		if(obj instanceof VelvanorVideoInfo) {
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			VelvanorVideoInfo video = (VelvanorVideoInfo)obj;
			// The description is written onto the list item itself, as a fixed prefix, then the
			// item's ranking, then a fixed suffix, before the item is put into the intent.
			video.kangBaDescribe = "\u5eb7\u5df4\u536b\u89c6\u85cf\u6b4c\u6392\u884c\u699c\uff1a\u7b2c" + video.ranking 
					+ "\u540d";
			intent.putExtra("VideoInfo", video);
			intent.putExtra("ModeType", 8);
			startActivity(intent);
		}
	}
	
	private void showPeriodsDlg() {
		if(mPeriodsList != null) {
			// The dialog and its adapter are built once, from the period list held at that time;
			// the highlight starts at index 0.
			if(mPeriodsDlg == null) {
				mPeriodsDlg = new ListItemDialog(getActivity(), R.string.tv_history_rank, null);
				final KangBaPeriodsV2Adapter adapter = new KangBaPeriodsV2Adapter(
						getActivity(), mPeriodsList, 0);
				adapter.setCurSelectIndex(0);
				mPeriodsDlg.setAdapter(adapter);
				mPeriodsDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The code and labels are updated before getRanking, which returns with
						// only a toast if a ranking request is still running.
						adapter.setCurSelectIndex(pos);
						adapter.notifyDataSetChanged();
						KangBaPeriodsV2 period = mPeriodsList.get(pos);
						mPeriodsDlg.dismiss();
						mCurrPeriodCode = period.code;
						setPeriods(period.getFullTitle());
						getRanking(period.code);
					}					
				});
			}
			// Avoids calling show on a dialog that is already visible.
			if(!mPeriodsDlg.isShowing()) 
				mPeriodsDlg.show();
		}
	}

	@Override
	public void share() {
		// Sharing needs a loaded ranking whose program has a share URL; otherwise only a toast is
		// shown.
		if(mKangBaRankV2 == null || mKangBaRankV2.programInfo == null
				|| TextUtils.isEmpty(mKangBaRankV2.programInfo.shareUrl)) {
			toast(R.string.share_no_url);
			return ;
		}
		WebShareDialog shareDlg = new WebShareDialog(getActivity());
		ShareInfo info = new ShareInfo();
		// The share title is a fixed prefix followed by the current period title.
		info.shareTitle = "\u5eb7\u5df4\u536b\u89c6\u85cf\u6b4c\u6392\u884c\u699c\uff1a" + mKangBaRankV2.currPeriodTitle;			
		info.shareUrl = mKangBaRankV2.programInfo.shareUrl;
		info.shareImgUrl = mKangBaRankV2.programInfo.shareImgUrl;
		info.moduleType = currModuleType();
		shareDlg.setShareInfo(info);
		shareDlg.show();
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation ope,
			OperationResult result) {
		// Results from operations that are no longer held in these fields match neither branch and
		// are dropped.
		if(ope == mKangBaTvRankOperation_v2) {
			getRankingFinished(result);
		} else if(ope == mDiscussNumOperation) {
			getDiscussNumFinished(result);
		}
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		// The retry asks again for the last chosen or reported period.
		getRanking(mCurrPeriodCode);
	}

	@Override
	public void onClick(View v) {
		// Only the view whose id is 0, the period button, is handled.
		if(v.getId() == 0) showPeriodsDlg();
	}
	
	/**
	 * Opens the discussion screen for module 24 and id "1", the same target as the count request;
	 * the image is empty when there is no program info.
	 */
	private void discuss() {
		if(mKangBaRankV2 != null) {
			DiscussObject obj = new DiscussObject();
			obj.moduleType = 24;
			obj.id = "1";
			obj.imgUrl = mKangBaRankV2.programInfo != null? mKangBaRankV2.programInfo.imgUrl : "";
			obj.title = getTitle();
			obj.subTitle = "";
			obj.isVip = true;
			Intent intent = new Intent(getActivity(), DiscussActivity.class);
			intent.putExtra("DiscussObject", obj);
			startActivity(intent);
		}
	}
	
	@Override
	public int currModuleType() {
		// 24 is the module type shared with the discussion request and the share info.
		return 24;
	}

}
