/*
 * Sets up a pull-to-refresh list with a recommendation adapter and a loading view, finding both in
 * the activity's view tree. The refresh callbacks and the HTTP listener have empty bodies, so no
 * data is requested here, and the adapter starts with null data.
 */
package com.privefen.tienalmusic.fragments.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.RecommendToYouAdapter;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.views.LoadingView;

public class RecommendToYouFragment extends TitleFragment implements HttpOperationListener {

	private static final String INDEX = "index";
	
	private PullToRefreshListView mRefreshListView;
	private LoadingView mLoadingView;

	public static RecommendToYouFragment newInstance() {
		return new RecommendToYouFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mRefreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.recommendToYou_listView);
		mLoadingView = (LoadingView) getActivity().findViewById(R.id.recommendToYou_loadingView);

		// Only pulling down from the top of the list starts a refresh gesture; pulling up at the
		// end does nothing.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		// Tapping the failure face only shows a short toast and does not retry any request.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Toast.makeText(getActivity(), "正在加载", Toast.LENGTH_SHORT).show();
			}
		});

		// The adapter is built with a null data argument and is never replaced in this class.
		mRefreshListView.getRefreshableView().setAdapter(new RecommendToYouAdapter(getContext(), null));
	}



	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_recommend_to_you;
	}

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation baseHttpOperation, OperationResult operationResult) {

	}
}
