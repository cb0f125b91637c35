/*
 * Loads an activity description over HTTP and, once it arrives, fills in the title, the header
 * image and a three-page tab pager of ranking fragments. onFirstActivityCreated wires up the share
 * button and the loading view's retry, then starts the request. onHttpOperationFinished accepts
 * only the reply to the request held in mDescribeOperation and passes it to setActivityInfo, which
 * either builds the pager or shows a failure face. The loaded intro is kept in mActivityIntro,
 * which also decides whether the share button can open a share dialog.
 */
package com.privefen.tienalmusic.fragments.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.adapters.data.ZcyActivityIntro;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.zcy.ZcyActivityDescribeOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;

import java.util.ArrayList;

public class RecommendRankingFragment extends TitleFragment implements ViewPager.OnPageChangeListener, VelvanorTitleView.OnTitleItemClickListener, HttpOperationListener {
	
	/**
	 * Tab titles, parallel to fragmentClasses: entry i of both arrays describes page i, so both
	 * must keep the same length and order, and initFragment loops over this array's length.
	 */
	private static final int[] TITLE_IDS = new int[] {
		R.string.zcy_my_recommend,
		R.string.recommend_ranking_weekend,
		R.string.recommend_ranking_list
	};
	
	/**
	 * Each class must extend TabFragment, since initFragment casts the instantiated object to that
	 * type.
	 */
	private static final Class<?>[] fragmentClasses = new Class<?>[] {
		RankingMyFragment.class,
		RankingWeekendFragment.class,
		RankingListFragment.class
	};
	
	private static final String INDEX = "index";

	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mPagerAdapter;
	private PagerSlidingTabStrip mSlidingTab;
	
	private ImageView mImageView;
	
	private ArrayList<TabFragment> mFragmentList;
	
	private LoadingView mLoadingView;
	
	private ZcyActivityIntro mActivityIntro;
	
	private ZcyActivityDescribeOperation mDescribeOperation;
	
	public static RecommendRankingFragment newInstance() {
		return new RecommendRankingFragment();
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		getVelvanorTitleView().setRightImageAction(R.drawable.ic_title_share);
		getVelvanorTitleView().setOnTitleItemClickLinstener(this);
		
		mViewPager = (ViewPager)getActivity().findViewById(R.id.recommend_ranking_container_pager);
		mSlidingTab = (PagerSlidingTabStrip)getActivity().findViewById(R.id.recommend_ranking_container_sliding_tabs);
		mImageView = (ImageView)getActivity().findViewById(R.id.recommend_ranking_iv);
		
		mLoadingView = (LoadingView)getActivity().findViewById(R.id.recommend_ranking_loadingview);
		// A tap on the failure face repeats the request, and the new operation replaces
		// mDescribeOperation, so a late reply from the previous one is ignored.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivityDescribe();
			}
		});
		
		getActivityDescribe();
		
		// Only a recreated fragment has a saved page index, written by onSaveInstanceState under
		// INDEX.
		if(savedInstanceState != null) {
			int index = savedInstanceState.getInt(INDEX);
			mViewPager.setCurrentItem(index);
		}
		
	}

	private void initFragment() {
		// Reuses a child fragment already registered under the tag that makeFragmentName builds
		// for this pager and position, as after recreation, and instantiates a new one only when
		// none is found; mFragmentList must already be allocated, which setActivityInfo does just
		// before the call.
		for(int i=0; i<TITLE_IDS.length; i++) {
			TabFragment f = (TabFragment) getChildFragmentManager().findFragmentByTag(
					makeFragmentName(R.id.recommend_ranking_container_pager, 
							i));
			if (f == null) {
				f = (TabFragment) Fragment.instantiate(getActivity(), fragmentClasses[i].getName(), null);
			}
			if (f != null) {
				f.setTitle(getString(TITLE_IDS[i]));
				f.setTabParentFragment(this);
				mFragmentList.add(f);
			}
		}
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_recommand_ranking;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		int itemIndex = mViewPager.getCurrentItem();
		outState.putInt(INDEX, itemIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTitleRightClick() {
		// Sharing needs a loaded intro, so before the reply arrives, after a failure, or when
		// ShareInfo.create yields null, a toast is shown instead.
		ShareInfo shareInfo = mActivityIntro != null ? ShareInfo.create(mActivityIntro) : null;
		if(shareInfo != null) {
			WebShareDialog webShareDialog = new WebShareDialog(getActivity());
	        webShareDialog.setShareInfo(shareInfo);
	        webShareDialog.show();
		} else {
			velvanorToast(R.string.ranking_unable_share);
		}
	}
	
	private void getActivityDescribe() {
		mLoadingView.showLoading();
		mDescribeOperation = ZcyActivityDescribeOperation.create();
		mDescribeOperation.addOperationListener(this);
		mDescribeOperation.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Dropping the current request makes any later result fail the check in
		// onHttpOperationFinished.
		mDescribeOperation = null;
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// This is an identity check against the latest request: after a retry, the reply to the
		// earlier operation no longer matches and is dropped.
		if(operation == mDescribeOperation) {
			mLoadingView.hideLoading();
			setActivityInfo(result);
		}
	}
	
	private void setActivityInfo(OperationResult result) {
		// There are three outcomes: success with data builds the pager, success with null data
		// shows the generic error, and failure shows the server's message when result.error is
		// set, else the generic error.
		if(result.succ) {
			mActivityIntro = (ZcyActivityIntro) result.data;
			if(mActivityIntro != null) {
				getVelvanorTitleView().setTitle(mActivityIntro.introName);
				Glide.with(this).load(mActivityIntro != null ? mActivityIntro.headImg : null).into(mImageView);
				
				mSlidingTab.setShouldExpand(true);
				mFragmentList = new ArrayList<TabFragment>();
				initFragment();
				mPagerAdapter = new TabFragmentPagerAdapter<>(getChildFragmentManager(), mFragmentList);
				mViewPager.setAdapter(mPagerAdapter);
				mSlidingTab.setViewPager(mViewPager);
				mSlidingTab.setOnPageChangeListener(this);
			} else {
				mLoadingView.showFailureFace(R.string.unknown_error);
			}
		} else {
			if(result.error != null) {
				mLoadingView.showFailureFace(result.error.msg);
			} else {
				mLoadingView.showFailureFace(R.string.unknown_error);
			}
		}
	}

	/**
	 * @return the mActivityIntro
	 */
	public ZcyActivityIntro getActivityIntro() {
		return mActivityIntro;
	}
	
}
