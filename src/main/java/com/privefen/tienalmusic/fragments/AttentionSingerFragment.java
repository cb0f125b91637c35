/*
 * Fetches a singer list for `VelvanorApplication.USERID` over HTTP and shows it in a list, with a
 * loading view in front while the request runs. `onFirstActivityCreated` binds the views and calls
 * `getSingerList`, which hides the list, shows loading and starts the operation.
 * `onHttpOperationFinished` passes that operation's result to `getSingerListFinished`, which fills
 * the list or shows a no-data hint or an error. Tapping the loading view's failure face retries
 * the same request, and `onDestroy` cancels a request still running. Item clicks open
 * `SingerFragment` for the tapped singer.
 */
package com.privefen.tienalmusic.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.SingerListAdapter;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.singer.SingerFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.attention.UserAttentionSingerListOperation;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class AttentionSingerFragment extends TitleFragment implements HttpOperationListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView mListView = null;
	private VelvanorHttpOperation mAttentionSingerListOperation = null;
	private SingerListAdapter mSingerListAdapter = null;
	private ArrayList<VelvanorSingerInfo> mSingerList = null;
	private LoadingView mLoadingView = null;
	
	public AttentionSingerFragment() {
		
	}

	public static AttentionSingerFragment newInstance() {
		return new AttentionSingerFragment();
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_attention_singer_list;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (ListView) getActivity().findViewById(R.id.attention_singerlist_listview);
		mListView.setOnItemClickListener(this);
		mLoadingView = (LoadingView) getActivity().findViewById(R.id.attention_singerlist_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSingerList();
			}
		});
		getSingerList();
	}
	
	private void getSingerList() {
		// While a request is still running, a repeat call only shows a toast, so two requests
		// never overlap and the field keeps pointing at the running one.
		if (mAttentionSingerListOperation != null && mAttentionSingerListOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mListView.setVisibility(View.GONE);
		// Each call replaces the field with a new operation, and `onHttpOperationFinished`
		// compares against this reference, so only the latest request's result is handled.
		mAttentionSingerListOperation = UserAttentionSingerListOperation.create(VelvanorApplication.USERID);
		mAttentionSingerListOperation.addOperationListener(this);
		mAttentionSingerListOperation.start();
	}
	
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mAttentionSingerListOperation);
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Identity comparison: a callback from any other operation this fragment might listen to
		// is ignored.
		if (operation == mAttentionSingerListOperation) {
			getSingerListFinished(result);
		}
	}

	
	private void getSingerListFinished(OperationResult result) {
		if (result != null && result.succ) {
			if (result.data instanceof ArrayList<?>) {
				// Only the `ArrayList` type is checked, not its element type; the cast trusts the
				// operation to return `VelvanorSingerInfo` items.
				mSingerList = (ArrayList<VelvanorSingerInfo>) result.data;
				if (mSingerList.size() > 0) {
					// The first non-empty result creates the adapter and wires it as the list's
					// scroll listener; later results only call `notifyDataSetChanged` on the
					// existing adapter.
					if (mSingerListAdapter == null) {
						mSingerListAdapter = new SingerListAdapter(getActivity(), mSingerList);
						mListView.setAdapter(mSingerListAdapter);
						mListView.setOnScrollListener(mSingerListAdapter);
					} else {
						mSingerListAdapter.notifyDataSetChanged();
					}
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
			// Reached for an empty list, and also when the first result's data is not an
			// `ArrayList`, leaving `mSingerList` null; both show the no-data hint.
			if (mSingerList == null || mSingerList.size() == 0) {
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		} else {
			// A null result or one with `succ` false goes to the shared error display on the
			// loading view.
			showError(mLoadingView, result);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mSingerListAdapter != null) {
			mSingerListAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mSingerListAdapter != null) {
			mSingerListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as an index into `mSingerList`, the list handed to
		// the adapter.
		launchFragment(SingerFragment.newInstance(mSingerList.get(position)), "SingerFragment");
	}
	
	
}
