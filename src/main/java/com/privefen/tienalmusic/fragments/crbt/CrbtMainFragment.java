/*
 * Builds the ring-tone home screen: a ListView with a fixed header, an optional footer, a tall
 * spacer footer and an adapter over mDataList, filled by a MainCrbtOperation whose result comes
 * back through onHttpOperationFinished. mApiType, read once from the application, picks how
 * ordering, "my ring tones" and "my ring box" work: type 2 uses web pages or a stored tone ID,
 * type 3 may first look up a tone ID or fetch an auth token, and any other value uses
 * RingbackManagerInterface and a phone-number prompt. Previews play through a CrbtMediaPlayer that
 * is stopped before navigating away, on track-change messages and in onDestroy. After the first
 * page request, initCMCC starts an SMS login check for API type 1.
 */
package com.privefen.tienalmusic.fragments.crbt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.cmsc.cmmusic.init.SmsLoginInfoRsp;
import com.privefen.tienalmusic.CrbtBoxDetailActivity;
import com.privefen.tienalmusic.CrbtListActivity;
import com.privefen.tienalmusic.CrbtOrderActivity;
import com.privefen.tienalmusic.MyCrbtActivity;
import com.privefen.tienalmusic.MyRingBoxActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.UnicomAuthTokenActivity;
import com.privefen.tienalmusic.WebActivity;
import com.privefen.tienalmusic.adapters.RingMainPageAdapter;
import com.privefen.tienalmusic.adapters.data.MainHint;
import com.privefen.tienalmusic.adapters.views.RingBoxItemView;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.crbt.MainCrbtOperation;
import com.privefen.tienalmusic.http.result.CrbtMainResult;
import com.privefen.tienalmusic.http.unicom.UnicomQueryRingByKeyOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.CrbtMediaPlayer;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.CrbtMainHeaderView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 彩铃模块的主页面
 */
public class CrbtMainFragment extends TitleFragment implements HttpOperationListener, OnDataClickListener, AdapterView.OnItemClickListener, WeakHandler.WeakHandlerHolder {
	
	/**
	 * Request code for UnicomAuthTokenActivity; onActivityResult matches it to open MyCrbtActivity
	 * once a token exists.
	 */
	private static final int AUTHTOKEN_REQUEST = 0x2b;
	
	private ListView mListView = null;
	private RingMainPageAdapter mRingMainPageAdapter = null;
	private MainCrbtOperation mMainCrbtOperation = null;
	private LoadingView mLoadingView = null;
	private CrbtMainHeaderView mHeaderView = null;
	/**
	 * The same list object is held by RingMainPageAdapter, so it is cleared and refilled in place
	 * and must be followed by notifyDataSetChanged.
	 */
	private ArrayList<Object> mDataList = null;
	private WeakHandler mWeakHandler = null;
	private CrbtMediaPlayer mCrbtMediaPlayer = null;
	private String mImageUrl = null;
	/**
	 * Overwritten in onFirstActivityCreated; 2 and 3 select their own branches in orderCrbt,
	 * myCrbt, launchMyCrbtActivity and myRingBox, and every other value takes the default branch.
	 */
	private int mApiType = 1;
	/**
	 * Kept so onHttpOperationFinished can recognise its result by identity and onDestroy can
	 * cancel it.
	 */
	private UnicomQueryRingByKeyOperation mUnicomQueryRingByKeyOperation = null;
	private ProgressDialog mProgressDialog = null;
	private View.OnClickListener mOnTitleBackListener = null;

	public static CrbtMainFragment newInstance() {
		return new CrbtMainFragment();
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mApiType = VelvanorApplication.getApplication().getOpenApiType();
		mWeakHandler = new WeakHandler(this);
		// Track-change events arrive as message what 0, which handleMessage routes to
		// onTrackChanged.
		registerTrackChangedReceiver(mWeakHandler, 0);
		mListView = (ListView)getRootView().findViewById(R.id.crbt_main_listview);
		mHeaderView = new CrbtMainHeaderView(getActivity());
		mHeaderView.setOnDataClickListener(this);
		mHeaderView.showMigu(false);
		// The header is added as not selectable, yet it still takes position 0, which is why
		// onItemClick subtracts one.
		mListView.addHeaderView(mHeaderView, null, false);

		// This footer reports clicks through onDataClick with type 99, handled there by opening a
		// web page.
		if (VelvanorApplication.getApplication().getOpenApiType() == 1){
			RingBoxItemView footerView = new RingBoxItemView(getContext());
			footerView.setMigu(this);
			mListView.addFooterView(footerView);
		}

		//在mListView底部添加一个view,这个view高度很大，作用是让Tienal悬浮的PlayerController显示在Listview的最底部
		View view = new View(getActivity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, VelvanorApplication.getMainPadding()*3);
		view.setLayoutParams(lp);
		mListView.addFooterView(view,null,false);
		mListView.setOnItemClickListener(this);
		setTitleBackgroundColorRes(R.color.translucence_title);
		mDataList = new ArrayList<>();
		mRingMainPageAdapter = new RingMainPageAdapter(getActivity(), true, mDataList);
		mRingMainPageAdapter.setOnDataClickListener(this);
		mListView.setAdapter(mRingMainPageAdapter);
		mListView.setOnScrollListener(mRingMainPageAdapter);
		// The list stays hidden until a successful load; getCrbtMainPage shows the loading view in
		// its place.
		mListView.setVisibility(View.GONE);
		mLoadingView = (LoadingView) getRootView().findViewById(R.id.crbt_main_loadingview);
		// Tapping the failure face simply reissues the page request.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCrbtMainPage();
			}
		});
		getCrbtMainPage();
		//启动应用时初始化中国移动的sso登录认证
		initCMCC();
	}

	public void setOnTitleBackListener(View.OnClickListener onTitleBackListener) {
		mOnTitleBackListener = onTitleBackListener;
	}
	
	/**
	 * A listener set through setOnTitleBackListener replaces the default back handling entirely
	 * and receives a null view.
	 */
	@Override
	public void onTitleBackClick() {
		if (mOnTitleBackListener != null) {
			mOnTitleBackListener.onClick(null);
		} else {
			super.onTitleBackClick();
		}
	}
	
	/**
	 * The player is created on the first preview and reused afterwards, so stopPlayIfPlaying does
	 * nothing until something has been previewed.
	 */
	private void playRing(VelvanorToneInfo item) {
		if (mCrbtMediaPlayer == null) {
			mCrbtMediaPlayer = new CrbtMediaPlayer(mRingMainPageAdapter, getActivity());
		}
		mCrbtMediaPlayer.play(item);
	}

	private void stopPlayIfPlaying() {
		if (mCrbtMediaPlayer != null) {
			mCrbtMediaPlayer.stopPlay();
		}
	}
	
	@Override
	public void onDestroy() {
		// Both pending requests are cancelled and playback stopped before the base class tears
		// down.
		cancelOperationIfRunning(mMainCrbtOperation);
		cancelOperationIfRunning(mUnicomQueryRingByKeyOperation);
		stopPlayIfPlaying();
		super.onDestroy();
	}

	private void getCrbtMainPage() {
		mLoadingView.showLoading();
		mLoadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		// Each call replaces the field with a new operation; since onHttpOperationFinished
		// compares by identity, a result from an earlier request is ignored.
		mMainCrbtOperation = MainCrbtOperation.create();
		mMainCrbtOperation.addOperationListener(this);
		mMainCrbtOperation.start();
	}
	
	private void getCrbtMainPageFinished(OperationResult result) {
		// Success needs both the succ flag and a CrbtMainResult payload; anything else goes to the
		// failure branch and leaves the list hidden.
		if (result.succ && result.data instanceof CrbtMainResult) {
			CrbtMainResult mainResult = (CrbtMainResult)result.data;
			mDataList.clear();
			// The recommend hint row is added only when boxes exist, e.g. three boxes give four
			// rows (hint plus three); a null or empty list leaves mDataList empty and the header
			// shows its no-data state.
			if (mainResult.ringBoxList != null && mainResult.ringBoxList.size() > 0) {
				MainHint item = new MainHint();
				item.hint = getString(R.string.setting_crbt_recommend);
				item.hasMore = false;
				mDataList.add(item);
				mDataList.addAll(mainResult.ringBoxList);
			}
			mImageUrl = mainResult.imageUrl;
			mLoadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mHeaderView.showNoData(mDataList.size() == 0);
			mHeaderView.setImageUrl(mImageUrl);
			mRingMainPageAdapter.notifyDataSetChanged();
		} else {
			// The server message is shown on the failure face and as a toast; without one,
			// unknown_error is used for both.
			if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
				mLoadingView.showFailureFace(result.error.msg);
				velvanorToast(result.error.msg);
			}
			else {
				mLoadingView.showFailureFace(getString(R.string.unknown_error));
				velvanorToast(R.string.unknown_error);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表顶部有一个header view，所以这里要-1
		final Object item = mDataList.get(position - 1);
		// Other row types, such as the MainHint, do nothing here; onDataClick handles MainHint
		// data.
		if (item instanceof VelvanorToneInfo) {
			playRing((VelvanorToneInfo)item);
		}
		else if (item instanceof RingBox) {
			launchCrbtBoxDetailActivity((RingBox)item);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Results are routed by comparing the finished operation with the current fields.
		if (operation == mMainCrbtOperation) {
			getCrbtMainPageFinished(result);
		}
		else if (operation == mUnicomQueryRingByKeyOperation) {
			// The tone item attached with setObject in orderCrbt is read back here.
			getUnicomRingIdFinished(result, (VelvanorToneInfo)mUnicomQueryRingByKeyOperation.getObject());
		}
	}

	@Override
	public void onDataClick(View view, int type, Object data) {
		// Header clicks: type 1 opens the user's ring boxes, type 2 the user's own ring tones; other
		// type values are ignored.
		if (view == mHeaderView) {
			switch(type){
				case 1:
					myRingBox();
					break;
				case 2:
					myCrbt();
					break;
			}
		} else if (data instanceof MainHint) {
			launchCrbtListActivity();
		} else if (data instanceof VelvanorToneInfo) {
			orderCrbt((VelvanorToneInfo)data);
		}
		else if (view instanceof RingBoxItemView) {
			switch (type){
				// Only type 99 is acted on; it opens WebActivity with migu_title and the URL from
				// HttpUnit.createMiguUrl.
				case 99:
						WebData webData = new WebData();
						webData.webTitle = getResources().getString(R.string.migu_title);
						webData.webUrl = HttpUnit.createMiguUrl();
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("WebData",webData);
						startActivity(intent);
					break;
			}
		}
	}
	
	/**
	 * Type 3 looks up a missing uToneID by tone and singer name before ordering; type 2 needs an
	 * existing tToneID or shows no_crbt_id; every other type buys directly with cToneID, and a
	 * null result or null code is silently ignored.
	 */
	private void orderCrbt(VelvanorToneInfo item) {
		if (mApiType == 3) {
			if (TextUtils.isEmpty(item.uToneID)) {
				// The dialog cannot be cancelled, so it stays until getUnicomRingIdFinished
				// dismisses it.
				mProgressDialog = ProgressDialog.show(getActivity(), "提示", "请稍后...", false, false);
				mUnicomQueryRingByKeyOperation = UnicomQueryRingByKeyOperation.create(item.toneName, item.singerName);
				mUnicomQueryRingByKeyOperation.setObject(item);
				mUnicomQueryRingByKeyOperation.addOperationListener(this);
				mUnicomQueryRingByKeyOperation.start();
			} else {
				launchOrderCrbtActivity(item);
			}
		}
		else if (mApiType == 2) {
			if (!TextUtils.isEmpty(item.tToneID)) {
				launchOrderCrbtActivity(item);
			}else {
				toast(R.string.no_crbt_id);
			}
		} else {
			RingbackManagerInterface.buyRingBack(getActivity(), item.cToneID, new CMMusicCallback<OrderResult>() {
				@Override
				public void operationResult(OrderResult result) {
					if (result != null && result.getResCode() != null) {
						// A code of "000000" shows order_succ; every other non-null code is handed
						// to Common.orderRingCallback.
						if (result.getResCode().equals("000000")) {
							CrbtMainFragment.this.velvanorToast(R.string.order_succ);
						} else {
							Common.orderRingCallback(result, CrbtMainFragment.this.getActivity());
						}
					}
				}
			});
		}
	}
	
	private void launchOrderCrbtActivity(VelvanorToneInfo item) {
		Intent intent = new Intent(getActivity(), CrbtOrderActivity.class);
		intent.putExtra("VelvanorToneInfo", item);
		startActivity(intent);
	}
	
	private void myCrbt() {
		stopPlayIfPlaying();
		// Both branches stop playback again on their own, so the call above only matters if that
		// changes.
		if (mApiType == 2) {//电信进入WebView，链接写死
			myRingBox_t(getResources().getString(R.string.crbt_mine));
		}
		else{//三网，进入app
			launchMyCrbtActivity();
		}
	}
	
	private void launchMyCrbtActivity() {
		stopPlayIfPlaying();
		// For type 3 a missing or expired token sends the user to UnicomAuthTokenActivity first;
		// onActivityResult then rechecks and opens MyCrbtActivity.
		if (mApiType == 3) {
			UnicomAuthToken authToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
			if (authToken == null || authToken.isExpiration()) {
				startActivityForResult(new Intent(getActivity(), UnicomAuthTokenActivity.class), AUTHTOKEN_REQUEST);
				return;
			}
		}
		Intent intent = new Intent(getActivity(), MyCrbtActivity.class);
		startActivity(intent);
	}
	
	private void launchCrbtListActivity() {
		stopPlayIfPlaying();
		Intent intent = new Intent(getActivity(), CrbtListActivity.class);
		// The header image URL from the last successful load, or null if none has loaded yet.
		intent.putExtra("ImageUrl", mImageUrl);
		startActivity(intent);
	}
	
	private void launchCrbtBoxDetailActivity(RingBox item) {
		stopPlayIfPlaying();
		Intent intent = new Intent(getActivity(), CrbtBoxDetailActivity.class);
		intent.putExtra("RingBox", item);
		startActivity(intent);
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what 0, the code registered in onFirstActivityCreated, is handled.
		switch (msg.what) {
			case 0:
				onTrackChanged();
				break;
			default:
				break;
		}
	}
	
	private void onTrackChanged() {
		// The message can arrive after the fragment is detached, so playback is stopped only while
		// attached.
		if (isAdded()) {
			stopPlayIfPlaying();
		}
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_crbt_main;
	}
	
	/**
	 * A saved phone number opens the ring box page at once; otherwise an InputDialog opens,
	 * prefilled with the stored user's number when there is one.
	 */
	private void myRingBox_m() {
		final VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance();
		String num = setting.getPhoneNum();
		if (!TextUtils.isEmpty(num)) {
			starMyRingBoxActivity(num);
			return ;
		}
		UserInfo user = setting.getUserInfo();
		if (user != null) {
			num = user.phoneNum;
		}
		final InputDialog dialog = new InputDialog(getActivity(), getString(R.string.input_my_phonenum_hint), num);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = dialog.getText();
				// The number is saved and the dialog closed only if checkPhoneNun accepts it;
				// otherwise the dialog stays open with a toast so the user can correct it.
				if (Common.checkPhoneNun(num)) {
					setting.setPhoneNum(num);
					dialog.dismiss();
					starMyRingBoxActivity(num);
				} else {
					CrbtMainFragment.this.velvanorToast(R.string.input_my_phonenum_error);
				}
			}
		}).setCancelListener(null);
		dialog.setEditTextHint(getString(R.string.input_my_phonenum_hint));
		dialog.show();
		
	}
	
	/**
	 * Same flow and same saved number as myRingBox_m, so a number entered in one is reused by the
	 * other.
	 */
	private void myRingBox_u() {
		final VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance();
		String num = setting.getPhoneNum();
		if (!TextUtils.isEmpty(num)) {
			starMyRingBoxActivity(num);
			return ;
		}
		UserInfo user = setting.getUserInfo();
		if (user != null) {
			num = user.phoneNum;
		}
		final InputDialog dialog = new InputDialog(getActivity(), getString(R.string.input_my_phonenum_hint), num);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = dialog.getText();
				if (Common.checkPhoneNun(num)) {
					setting.setPhoneNum(num);
					dialog.dismiss();
					starMyRingBoxActivity(num);
				} else {
					CrbtMainFragment.this.velvanorToast(R.string.input_my_phonenum_error);
				}
			}
		}).setCancelListener(null);
		dialog.setEditTextHint(getString(R.string.input_my_phonenum_hint));
		dialog.show();
		
	}
	
	/**
	 * The title depends on the caller: my_ring_box from myRingBox, crbt_mine from myCrbt; the URL
	 * comes from HttpUnit.getTelecomMyRingUrl.
	 */
	private void myRingBox_t(String title) {
		stopPlayIfPlaying();
		WebData webdata = new WebData();
		webdata.webTitle = title;
		webdata.webUrl = HttpUnit.getTelecomMyRingUrl();
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("WebData",webdata);
		startActivity(intent);
	}
	
	/**
	 * Type 2 opens the web page, type 3 and all other types prompt for or reuse a phone number.
	 */
	private void myRingBox() {
		if (mApiType == 2) {
			myRingBox_t(getResources().getString(R.string.my_ring_box));
		} else if (mApiType == 3) {
			myRingBox_u();
		} else {
			myRingBox_m();
		}
	}
	
	private void starMyRingBoxActivity(String num) {
		Intent intent = new Intent(getActivity(), MyRingBoxActivity.class);
		intent.putExtra("phoneNum", num);
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other results are ignored; on RESULT_OK the token is read again and, if
		// still missing or expired, a toast replaces navigation.
		if (requestCode == AUTHTOKEN_REQUEST && resultCode == Activity.RESULT_OK) {
			UnicomAuthToken authToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
			if (authToken == null || authToken.isExpiration()) {
				toast(R.string.unicom_get_user_authToken_failed);
				return;
			}
			Intent intent = new Intent(getActivity(), MyCrbtActivity.class);
			startActivity(intent);
		}
	}

	private void getUnicomRingIdFinished(OperationResult result, VelvanorToneInfo item) {
		// The progress dialog from orderCrbt is dismissed on both success and failure.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result.succ && result.data instanceof VelvanorToneInfo) {
			VelvanorToneInfo info = (VelvanorToneInfo)result.data;
			// Copying the looked-up ID into the list item means a later orderCrbt on the same item
			// skips the lookup and opens the order page directly.
			item.uToneID = info.uToneID;
			item.tonePreListenAddress = info.tonePreListenAddress;
			launchOrderCrbtActivity(info);
		} else {
			showError(null, result);
		}
	}

	/**
	 * 初始化三网模式下的中国移动SSO，先进行初始化，再进行预登陆
	 */
	private void initCMCC() {
		// Runs only for API type 1 and only when initCheck returns anything other than "0".
		if(VelvanorApplication.getApplication().getOpenApiType() == 1 && !InitCmmInterface.initCheck(getContext()).equals("0")){
			// smsAuthLoginValidate is called on a background thread rather than the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SmsLoginInfoRsp result = UserManagerInterface.smsAuthLoginValidate(getContext());
					if(result != null){
						// Only a code of "999005" leads to smsAuthLogin; a null result or any
						// other code ends here without feedback.
						if(result.getResCode().equals("999005")){
							UserManagerInterface.smsAuthLogin(getContext(),new CMMusicCallback<Result>() {
								@Override
								public void operationResult(Result result) {
									// The callback may arrive after the fragment is detached, so
									// it returns before touching resources or context.
									if (!isAdded()) {
										return;
									}
									if(result != null && result.getResCode().equals("000000")){
										VelvanorToast.makeText(getContext(),getResources().getString(R.string.login_succ));
									}else {
										VelvanorToast.makeText(getContext(),getResources().getString(R.string.login_fail));
									}
								}
							});
						}
					}
				}
			}).start();
		}
	}
}
