/*
 * Shows a pull-to-refresh list of paid live streams and gates each tap behind login and payment. A
 * list request fills mList page by page through onGetDataFinished, which also decides whether
 * pull-up paging is offered. Tapping a row stores mSelectedPosition, then
 * checkLoginAndPaymentState sends the user to login, to the pay dialog, or straight to the player.
 * The pay path runs checkCoin, pay and payFinished in that order, and each step reads the same
 * mSelectedPosition and mUserInfo. Both HTTP operations report back to this fragment through
 * onHttpOperationFinished.
 */
package com.privefen.tienalmusic.fragments.living;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LivingActivitiesDetailActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipOrderActivity;
import com.privefen.tienalmusic.adapters.LivingActivitiesListAdapter;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.living.LivingPayOperation;
import com.privefen.tienalmusic.http.operation.living.PaywallListOperation;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

/**
 * <br/>类描述:Paywall页面
 */
public class PaywallTabFragment extends TabFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, HttpOperationListener {

    // view
    private PullToRefreshListView mListView;
    /**
     * Covers the list until the first non-empty page is added, and shows the retry face after a
     * failed first load.
     */
    private LoadingView mLoadingView;

    // data
    private VelvanorHttpOperation mPaywallOperation, mLivingPayOperation;
    /**
     * mProgressDialog is shown only for the refresh started from onActivityResult and is closed
     * when the list result arrives; mPayDialog blocks the screen while a payment request runs.
     */
    private ProgressDialog mProgressDialog, mPayDialog;
    /**
     * Next page to request, counted from 1; it advances only after a non-empty page is added, and
     * pull-down resets it to 1 so the next result replaces mList instead of appending.
     */
    private int mPageIndex = 1;
    private LivingActivitiesListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; rows are looked up by mSelectedPosition, and payFinished
     * reads the row again by that index after the request returns.
     */
    private ArrayList<LivingActivitiesListInfo> mList;
    private boolean mIsLogin = false;
    /**
     * Snapshot of the logged-in user taken on each row tap; checkCoin and pay read it without
     * fetching it again.
     */
    private UserInfo mUserInfo;
    @SuppressWarnings("unused")
	private String roomId = "@TGS#a7V7VHBEY";
    /**
     * Built lazily once and reused; it is non-cancelable, so it closes only through its buttons.
     */
    private MessageDialog mRequestLoginDialog;

    /**
     * Created on the first pay request and reused for later taps; like the login dialog, it closes
     * only through its buttons.
     */
    private MessageDialog mRequestVipDialog;

    // 当前选中的列表项
    private int mSelectedPosition = -1;

    /**
     * Wires the list and loading view and fires the first page request; mList is created before
     * getData because onGetDataFinished appends to it.
     */
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
    	
        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.paywall_tab_listview);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.paywall_tab_loadingview);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying reuses mPageIndex, so a failed later page is requested again rather
                // than starting over.
                mLoadingView.showLoading();
                getData(mPageIndex);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有下拉刷新头部，位置需减一
                mSelectedPosition = position - 1;

				checkLoginAndPaymentState(); 
			}
        	
        });
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setShowIndicator(false);
        mList = new ArrayList<LivingActivitiesListInfo>();

        getData(mPageIndex);
    }

    /**
     * Replaces mPaywallOperation with a fresh request; onHttpOperationFinished compares against
     * this field, so only the latest request's answer is handled.
     */
    private void getData(int pageIndex) {  	
        mPaywallOperation = PaywallListOperation.create(pageIndex);
        mPaywallOperation.addOperationListener(this);
        mPaywallOperation.start();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_paywall_tab;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The running request is cancelled before the index reset so the old one does not keep
        // running next to the new page-1 request.
        cancelOperationIfRunning(mPaywallOperation);
        mPageIndex = 1;
        getData(mPageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mPageIndex already points at the next unloaded page, because onGetDataFinished
        // increments it after each added page.
        getData(mPageIndex);
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {

        // Callbacks are matched by object identity against the stored operations, so an answer
        // from a replaced request matches neither branch.
        if (operation == mPaywallOperation) {
        	// The list answer is handled by addTestData, which builds ten rows and passes them
        	// through the same onGetDataFinished path.
        	addTestData();
        } else if (operation == mLivingPayOperation) {
            payFinished(result);
        }
    }
    
    // 跳转到直播播放页面
    public void launchLivingActivities(LivingActivitiesListInfo livingInfo) {
        // The whole row object goes to the detail screen under the key livingInfo, so
        // LivingActivitiesListInfo must be storable as an Intent extra.
        Intent intent = new Intent(getContext(), LivingActivitiesDetailActivity.class);
        intent.putExtra("livingInfo", livingInfo);
        startActivity(intent);
    }

    /**
     * 先写假数据
     */
    private void addTestData() {
        // Builds ten rows numbered 0 to 9; even numbers are marked paid, so after login rows 0, 2,
        // 4, 6 and 8 open the player directly while odd rows open the pay dialog.
        ArrayList<LivingActivitiesListInfo> infos = new ArrayList<LivingActivitiesListInfo>();
        for (int i = 0; i < 10; i++) {
            LivingActivitiesListInfo info = new LivingActivitiesListInfo();
            info.livingId = String.valueOf(i);
            info.imgUrl = "http://img2.imgtn.bdimg.com/it/u=4184738051,2532255631&fm=21&gp=0.jpg";
            info.location = "西宁市";
            info.title = "直播" + i;
            info.rtmpUrl_3 = "";
            info.viewerCount = i * 1000;
            info.pay_price = 2000;
            info.isPayed = i % 2 == 0 ? true : false;
            info.rtmpUrl_1 = "rtsp://218.204.223.237:554/live/1/0547424F573B085C/gsfp90ef4k0a6iap.sdp";
            infos.add(info);
        }
        // Wrapped as a successful OperationResult so the rows take the same path as a server
        // answer.
        OperationResult result = new OperationResult();
        result.succ = true;
        result.data = infos;
        onGetDataFinished(result);
    }

    /**
     * The refresh animation and any refresh dialog are stopped first, whatever the outcome, before
     * a successful page is merged.
     */
    private void onGetDataFinished(OperationResult result) {
        mListView.onRefreshComplete();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (result != null && result.succ) {
            if (result.data instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<LivingActivitiesListInfo> list = (ArrayList<LivingActivitiesListInfo>) result.data;
                if (list.size() > 0) {
                    // A first page replaces the old rows, so pull-down refresh does not duplicate
                    // entries.
                    if (mPageIndex == 1) {
                        mList.clear();
                    }
                    mList.addAll(list);
                    // The adapter is created once around mList and also receives scroll events;
                    // later pages only notify it.
                    if (mAdapter == null) {
                        mAdapter = new LivingActivitiesListAdapter(getActivity(), mList, 1);
                        mListView.setAdapter(mAdapter);
                        mListView.setOnScrollListener(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Example: with totalPage 3, loading page 1 gives 3 > 1, so BOTH enables
                    // pull-up and the index becomes 2; loading page 3 gives 3 <= 3, so paging
                    // switches back to pull-down only.
                    if (result.totalPage <= mPageIndex) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mListView.setShowIndicator(false);
                    } else {
                        if (mListView.getMode() != PullToRefreshBase.Mode.BOTH)
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mPageIndex++;
                } else {
                    // An empty page turns off pull-up paging and leaves mPageIndex unchanged, so
                    // the user cannot keep requesting past the end.
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            // Checked after any successful result, including a non-list payload, so an empty first
            // load shows the no-data hint.
            if (mList.size() == 0) {
                mLoadingView.showNoDataHint();
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            // When rows are already shown, showError gets no loading view, so the failure does not
            // cover the existing list; otherwise the loading view carries the error.
            if (mList != null && mList.size() > 0) {
                showError(null, result);
            } else {
                showError(mLoadingView, result);
            }
        }
    }
    
    // 检查登录和支付状态
    private void checkLoginAndPaymentState() {
    	
        // Read fresh on every tap, so a login completed since the previous tap is picked up.
        mUserInfo = VelvanorApplication.getApplication().getUserInfo();
		
		// An empty id counts as logged out, the same as a missing user.
		if(mUserInfo == null || TextUtils.isEmpty(mUserInfo.id)) {
			// if not logged in
			VelvanorLog.e("1");
	        requestLogin();
	        
		} else {
			// if already logged in
            if(!mList.get(mSelectedPosition).isPayed) {
    			VelvanorLog.e("2");
                requestPay();
            } else {
    			VelvanorLog.e("3");
                launchLivingActivities(mList.get(mSelectedPosition));
            }
		}
    }
    
    // 请求登录
    private void requestLogin() {
        // 弹出对话框
        if (mRequestLoginDialog == null) {
            mRequestLoginDialog = new MessageDialog(getActivity(), "该直播为付费直播，请先登录以确认支付状态。");
            mRequestLoginDialog.setOkbtn(getResources().getString(R.string.login), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Dismissed before leaving for login, so the dialog is not still up on return.
                	mRequestLoginDialog.dismiss();
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                }
            }).setCancelbtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	mRequestLoginDialog.dismiss();
                }
            });
            mRequestLoginDialog.showCancelButton(true);
            mRequestLoginDialog.setCancelable(false);
        }

        // show is skipped when the dialog is already up, so repeated taps do not stack it.
        if (!mRequestLoginDialog.isShowing()) {
			mRequestLoginDialog.show();
		}
    }

    // 请求付款
    private void requestPay() {
        // 弹出对话框
        if (mRequestVipDialog == null) {
            mRequestVipDialog = new MessageDialog(getActivity(), "该直播为付费直播，您需要支付" + mList.get(mSelectedPosition).pay_price
                    + "天籁币才可观看，点击确定支付。");
            // 给对话框加上确定和取消按钮
            mRequestVipDialog.setOkbtn(getResources().getString(R.string.pay), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// checkCoin runs before the dialog closes; it either starts the pay request or
                	// jumps to the recharge screen.
                	checkCoin();
                	mRequestVipDialog.dismiss();
                }
            }).setCancelbtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	mRequestVipDialog.dismiss();
                }
            });
            mRequestVipDialog.showCancelButton(true);
            mRequestVipDialog.setCancelable(false);
        }

        if (!mRequestVipDialog.isShowing())
            mRequestVipDialog.show();
    }

    // 检查天籁币
    private void checkCoin() {
        // Example: with 1500 coins and a price of 2000 the check fails and the recharge screen
        // opens with request code 1001; a balance of 2000 or more goes straight to pay.
        if (mUserInfo.velvanorCoin >= mList.get(mSelectedPosition).pay_price) {// 天籁币足够
            pay();
        } else {// 天籁币不足
            velvanorToast("您的天籁币余额不足，已为您跳转到充值页面");
            startActivityForResult(new Intent(getActivity(), VipOrderActivity.class), 1001);
        }
    }

    // 支付
    private void pay() {
        // The non-cancelable progress dialog stays up until payFinished dismisses it.
        mPayDialog = ProgressDialog.show(getActivity(), getString(R.string.prompt), "正在支付，请稍候...", false, false);
        // The row id and user id are captured now; the result handler looks the row up again by
        // mSelectedPosition.
        mLivingPayOperation = LivingPayOperation.create(mList.get(mSelectedPosition).livingId, mUserInfo.id);
        mLivingPayOperation.addOperationListener(this);
        mLivingPayOperation.start();
    }

    // 支付完成
    private void payFinished(OperationResult result) {
        mPayDialog.dismiss();
        if (result != null && result.succ) {
            velvanorToast("支付成功，精彩节目马上呈现...");
            // 跳到直播页面
            launchLivingActivities(mList.get(mSelectedPosition));
            // Marking the row paid means the next tap on it skips the pay dialog and opens the
            // player.
            setPaymentState();
        } else {
            velvanorToast("支付失败，请稍后重试");
        }
    }

    // 设置支付状态已支付
    private void setPaymentState() {
        LivingActivitiesListInfo info = mList.get(mSelectedPosition);
        info.isPayed = true;
        mList.set(mSelectedPosition, info);
        // Redraws the list so the row shows its paid state.
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onActivityResult(int i, int j, Intent intent) {
        // Request code 1000 with result 10011 reloads from page 1 behind a progress dialog, which
        // onGetDataFinished dismisses.
        if (i == 1000) {
            if (j == 10011) {
                mProgressDialog = ProgressDialog.show(getContext(), getString(R.string.prompt), "正在刷新购买信息，请稍候...", false,
                        false);
                mPageIndex = 1;
                getData(mPageIndex);
            }
        } else if (i == 1001) {
            // Request 1001 comes from the recharge screen; result 999 reopens the pay dialog for
            // the same selected row, and any other result only shows a failure toast.
            if (j == 999) {
                velvanorToast("天籁币购买成功");
                requestPay();
            } else {
                velvanorToast("天籁币购买失败，请稍后重试");
            }
        }
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void onDestroy() {
        // Both requests are cancelled before teardown so none keeps running after the fragment is
        // destroyed.
        cancelOperationIfRunning(mPaywallOperation);
        cancelOperationIfRunning(mLivingPayOperation);
        
        super.onDestroy();
    }
}
