/*
 * Shows a paged list of partners fetched over HTTP, loading page 1 when first created and further
 * pages when the user pulls up at the end of the list. getPartnerList starts one
 * PartnerListOperation at a time, and its result comes back through onHttpOperationFinished to
 * getPartnerListFinished. That method appends to the shared mPartnerList, advances mPageIndex and
 * switches between the LoadingView and the list. Tapping a row opens either KangBaMainFragment or
 * PartnerDetailFragment, depending on the partner's moduleType.
 */
package com.privefen.tienalmusic.fragments.partner;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.PartnerListAdapter;
import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.kangba.KangBaMainFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.partner.PartnerListOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class PartnerListFragment extends TitleFragment implements HttpOperationListener, OnItemClickListener {
	private PullToRefreshListView mListView = null;
	private VelvanorHttpOperation mPartnerListOperation = null;
	private PartnerListAdapter mPartnerListAdapter = null;
	private ArrayList<Partner> mPartnerList = null;
	private LoadingView mLoadingView = null;
	/**
	 * Highest page already appended to the list. It starts at 1 and only grows in
	 * getPartnerListFinished, so a pull-up always asks for mPageIndex + 1.
	 */
	private int mPageIndex = 1;

	public static PartnerListFragment newInstance() {
		return new PartnerListFragment();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_partner_list;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (PullToRefreshListView) getActivity().findViewById(R.id.partner_list_listview);
		mListView.setOnItemClickListener(this);
		// Only pulling at the end is allowed, and that pull means "load the next page".
		// getPartnerListFinished later switches to DISABLED once every row is loaded.
		mListView.setMode(Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPartnerList(mPageIndex + 1);
			}
		});
		mLoadingView = (LoadingView) getActivity().findViewById(R.id.partner_list_loadingview);
		// The failure face retries mPageIndex itself rather than the next page, so after a failed
		// first load it asks for page 1 again.
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPartnerList(mPageIndex);
			}
		});
		setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_full_width);
		// The list must exist before the first request, because getPartnerListFinished reads its
		// size and appends to it.
		mPartnerList = new ArrayList<Partner>();
		getPartnerList(mPageIndex);
	}

	private void getPartnerList(int page) {
		// Only one request runs at a time; a second call while one is running shows a wait toast
		// and is dropped.
		if (mPartnerListOperation != null && mPartnerListOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		// Only the first page hides the list behind the loading view; later pages keep the list
		// visible and rely on the pull indicator.
		if (page == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		mPartnerListOperation = PartnerListOperation.create(page);
		mPartnerListOperation.addOperationListener(this);
		mPartnerListOperation.start();
	}

	@Override
	public void onDestroy() {
		// Cancelled here so that a finished request does not call back into a destroyed fragment.
		cancelOperationIfRunning(mPartnerListOperation);
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// The identity check ignores results from any operation other than the latest one started.
		if (operation == mPartnerListOperation) {
			getPartnerListFinished(result);
		}
	}

	private void getPartnerListFinished(OperationResult result) {
		// The pull indicator is reset for every outcome, including failures and null results.
		mListView.onRefreshComplete();
		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ArrayList) {
					ArrayList<Partner> partnerList = (ArrayList<Partner>) result.data;
					if (partnerList.size() > 0) {
						// a non-empty list means this result is a following page
						if (mPartnerList.size() > 0) {
							// Example: page 1 arrives while the list is empty, so mPageIndex stays
							// 1 and the next pull asks for 2; when page 2 arrives non-empty, the
							// list already has rows and mPageIndex becomes 2.
							mPageIndex++;
						}
						mPartnerList.addAll(partnerList);
						if (mPartnerListAdapter == null) {
							// The adapter is built once over mPartnerList itself, so later pages
							// only need notifyDataSetChanged after addAll. It also serves as the
							// list's scroll listener.
							mPartnerListAdapter = new PartnerListAdapter(getActivity(), mPartnerList);
							mListView.setOnScrollListener(mPartnerListAdapter);
							mListView.setAdapter(mPartnerListAdapter);
						} else {
							mPartnerListAdapter.notifyDataSetChanged();
						}
						// For example, totalRow 25 with 20 rows loaded keeps PULL_FROM_END; once
						// 25 are loaded, pulling is disabled.
						if (result.totalRow <= mPartnerList.size()) {
							mListView.setMode(Mode.DISABLED);
						} else if (mListView.getMode() != Mode.PULL_FROM_END) {
							mListView.setMode(Mode.PULL_FROM_END);
						}
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				// With nothing loaded yet, reached when the server returns an empty page or data
				// that is not an ArrayList; an empty later page leaves the existing rows shown.
				if (mPartnerList.size() == 0) {
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else if (result.error != null) {
				// On failure the list's visibility is left as it was; the server message goes both
				// to the failure face and to a toast.
				mLoadingView.showFailureFace(result.error.msg);
				velvanorToast(result.error.msg);
			} else {
				mLoadingView.showFailureFace(R.string.unknown_error);
				velvanorToast(R.string.unknown_error);
			}
		} else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			velvanorToast(R.string.unknown_error);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Partner partner = mPartnerList.get(position);
		launchPartnerDetailFragment(partner);
	}

	private void launchPartnerDetailFragment(Partner partner) {
		// Partners with moduleType 33 open the KangBa main screen instead of a partner detail
		// page.
		if (partner.moduleType == 33) {
			launchKangBaMainFragment();
		} else {
			launchFragment(PartnerDetailFragment.newInstance(partner), "PartnerDetailFragment");
		}
	}

	private void launchKangBaMainFragment() {
		launchFragment(KangBaMainFragment.newInstance(), "KangBaMainFragment");
	}
}
